package com.os360.dotstub.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class RC4FactoryTest {

    @Test
    public void encryptsToTheRc4KeyStreamAndDecryptsBack() {
        IRC4 rc4 = RC4Factory.create("Key");
        byte[] plain = "Plaintext".getBytes(StandardCharsets.UTF_8);
        byte[] coded = rc4.encrypt(plain);
        StringBuilder hex = new StringBuilder();
        for (byte b : coded) {
            hex.append(String.format("%02X", b & 0xff));
        }
        // the published RC4 test vector for key "Key"
        assertEquals("BBF316E8D940AF0AD3", hex.toString());
        assertArrayEquals(plain, RC4Factory.create("Key").decrypt(coded));
    }
}
