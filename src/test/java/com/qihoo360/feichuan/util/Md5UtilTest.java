package com.qihoo360.feichuan.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Md5UtilTest {

    @Test
    public void md5OfFileMatchesKnownDigest() throws Exception {
        File file = File.createTempFile("md5", ".txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("The quick brown fox jumps over the lazy dog".getBytes("UTF-8"));
        out.close();
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", Md5Util.md5(file));
        assertEquals("9e107d9d372bb6826bd81d3542a419d6", Md5Util.md5("The quick brown fox jumps over the lazy dog"));
        file.delete();
    }
}
