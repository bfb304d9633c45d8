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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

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

        // The load runs on an executor of its own, so the test knows when its result is posted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
        ImageFilesAsyncLoader loader = new ImageFilesAsyncLoader(context);
        String path = picture.getAbsolutePath();
        loader.loadSubImage(context, path, path, 3, false, new ImageFilesAsyncLoader.ImageLoadedByPathCallback() {
            @Override
            public void imageLoadedByPath(Bitmap imageBitmap, String imagePath, int position, String tag) {
                loaded.put(tag, imageBitmap);
            }
        });
        executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        // The cache holds thumbnails weakly: a collection before the result is delivered loses none.
        System.gc();
        ShadowLooper.idleMainLooper();
        executor.shutdown();

        Bitmap thumb = loaded.get(path + 3);
        assertEquals(100, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertEquals(Color.RED, thumb.getPixel(50, 50));
    }
}
