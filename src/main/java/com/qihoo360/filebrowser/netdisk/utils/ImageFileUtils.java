package com.qihoo360.filebrowser.netdisk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Decodes pictures into thumbnails.
 */
public class ImageFileUtils {

    private static final ImageFileUtils instance = new ImageFileUtils();

    public static ImageFileUtils getInstance() {
        return instance;
    }

    /**
     * Decodes path, sampled down by powers of two until it fits maxWidth x maxHeight.
     */
    public Bitmap zoomImageWithoutScale(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Decodes path scaled to fit maxWidth x maxHeight, keeping its proportions.
     */
    public Bitmap zoomImage(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = zoomImageWithoutScale(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
    }

    /**
     * An uploaded picture's thumbnail: the one kept on disk for it, else one made from the file.
     */
    public Bitmap zoomUploadedImage(Context context, String path, int maxWidth, int maxHeight) {
        Bitmap thumb = FileUtils.getDiskBitmap(FileUtils.getThumbnailPath(context, path));
        return thumb != null ? thumb : zoomImage(path, maxWidth, maxHeight);
    }

    /**
     * A square thumbnail, width pixels on a side, cut from the middle of the picture.
     */
    public Bitmap getIcon(String path, int width) {
        Bitmap bitmap = zoomImageWithoutScale(path, width, width);
        if (bitmap == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(bitmap, width, width);
    }

    /**
     * A folder's cover: the first four thumbnails of paths in a two-by-two grid.
     */
    public Bitmap getFolderBackgroundBitmap(Context context, List<String> paths) {
        int cell = 100;
        Bitmap background = Bitmap.createBitmap(cell * 2, cell * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        for (int i = 0; i < paths.size() && i < 4; i++) {
            Bitmap icon = getIcon(paths.get(i), cell);
            if (icon != null) {
                canvas.drawBitmap(icon, (i % 2) * cell, (i / 2) * cell, null);
            }
        }
        return background;
    }
}
