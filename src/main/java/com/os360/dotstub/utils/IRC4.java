package com.os360.dotstub.utils;

/**
 * RC4 stream cipher over a whole message; the same key stream encrypts and decrypts.
 */
public interface IRC4 {
    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);
}
