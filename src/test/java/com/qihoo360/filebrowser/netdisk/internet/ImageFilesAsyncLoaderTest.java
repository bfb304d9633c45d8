package com.qihoo360.filebrowser.netdisk.internet;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilesAsyncLoaderTest {

    @Test
    public void images_loadThumbnailsTaggedByPathAndPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "DCIM");
        folder.mkdirs();
        File picture = new File(folder, "p.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // AsyncTask.execute() shares one serial executor across the process, so a task left
        // running by an earlier test class could hold this load back; give this test its own.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
        ImageFilesAsyncLoader loader = new ImageFilesAsyncLoader(context);
        String path = picture.getAbsolutePath();
        loader.loadSubImage(context, path, path, 3, false, new ImageFilesAsyncLoader.ImageLoadedByPathCallback() {
            @Override
            public void imageLoadedByPath(Bitmap imageBitmap, String imagePath, int position, String tag) {
                loaded.put(tag, imageBitmap);
            }
        });
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        Bitmap thumb = loaded.get(path + 3);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(50, 50));
    }
}
