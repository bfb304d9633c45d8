package com.qihoo360.feichuan.ui.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AsynLoadImageViewTest {

    @Test
    public void picturesThumbnailIsMadeCachedAndShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File picture = new File(activity.getFilesDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AsynLoadImageView view = new AsynLoadImageView(activity);
        view.setImageInfo(picture.getPath(), activity, null, 40, 30, false, -1);
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(view.getDrawable());
        File thumb = ImageUtils.getFileFromThumb(Md5Util.md5(picture.getPath() + "_40X30"));
        assertTrue(thumb.exists());
        Bitmap cached = BitmapFactory.decodeFile(thumb.getPath());
        assertEquals(40, cached.getWidth());
        assertEquals(30, cached.getHeight());
    }
}
