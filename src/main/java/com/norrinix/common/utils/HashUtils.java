package com.norrinix.common.utils;

/**
 * Names for the loader's files: the hex MD5 digest (32 characters) of a text.
 */
public class HashUtils {
    public static String hash(String text) {
        return CryptoUtils.md5(text);
    }
}
