package com.os360.dotstub.utils;

/**
 * Makes the RC4 cipher that the market requests and answers are sent in (body bytes, keyed by
 * the UTF-8 bytes of the Config key).
 */
public class RC4Factory {

    public static IRC4 create(String key) {
        return new RC4(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static class RC4 implements IRC4 {
        private final byte[] key;

        RC4(byte[] key) {
            this.key = key;
        }

        @Override
        public byte[] encrypt(byte[] data) {
            int[] s = new int[256];
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
            byte[] out = new byte[data.length];
            for (int n = 0, i = 0, j = 0; n < data.length; n++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
            }
            return out;
        }

        @Override
        public byte[] decrypt(byte[] data) {
            return encrypt(data);
        }
    }
}
