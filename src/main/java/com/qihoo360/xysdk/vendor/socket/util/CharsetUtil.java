package com.qihoo360.xysdk.vendor.socket.util;

import java.io.UnsupportedEncodingException;

/**
 * Text to bytes and back in a named charset; an unknown charset name falls back to UTF-8.
 */
public class CharsetUtil {
    public static final String UTF_8 = "UTF-8";

    public static byte[] stringToData(String string, String charsetName) {
        if (string == null) {
            return null;
        }
        try {
            return string.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            return string.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static String dataToString(byte[] data, String charsetName) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(data, java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
