package com.qihoo360.feichuan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder whose file has a Chinese name comes back out of its zip under the same name. */
    @Test
    public void zippedChineseNamesUnzipUnchanged() throws Exception {
        File folder = tmp.newFolder("photos");
        byte[] text = "trip".getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream file = new FileOutputStream(new File(folder, "\u65c5\u884c.txt"))) {
            file.write(text);
        }
        File zip = new File(tmp.getRoot(), "photos.zip");
        assertTrue(FileUtils.zipFile(folder, zip));

        File out = tmp.newFolder("out");
        FileUtils.upZipFile(zip, out.getPath());
        File back = new File(out, "photos/\u65c5\u884c.txt");
        assertTrue(back.exists());
        assertEquals(text.length, back.length());
    }
}
