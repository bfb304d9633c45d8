package com.norrinix.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encoding of the ad protocol (AES/CBC, Base64 text) and the id digests.
 */
public class CryptoUtils {
    public static final String AES_TYPE = "AES";

    public static final Map<String, String> KEY_MAP = new HashMap<>();
    public static final Map<String, String> IV_MAP = new HashMap<>();

    static {
        KEY_MAP.put(AES_TYPE, "reaper-ad-key-16");
        IV_MAP.put(AES_TYPE, "reaper-ad-iv--16");
    }

    public static String encrypt(String text, String type, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, type, key, iv);
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            FighterLog.e("CryptoUtils", "encrypt failed " + e);
            return null;
        }
    }

    public static String decrypt(String text, String type, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, type, key, iv);
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            FighterLog.e("CryptoUtils", "decrypt failed " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String type, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(type + "/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), type),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
