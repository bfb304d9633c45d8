package com.qihoo360.filebrowser.netdisk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.qihoo360.filebrowser.netdisk.utils.ImageFileUtils;

/**
 * Decodes a picture's thumbnail and posts it to a handler as message 1, the path and bitmap in
 * its data.
 */
public class ImageFactory {

    public static final int CACHE_SIZE_SMALL = 200;
    public static final String DATA_FILE_PATH = "file_path";
    public static final String DATA_FILE_BITMAP = "file_bitmap";

    private static final ImageFactory instance = new ImageFactory();

    public static ImageFactory getInstance() {
        return instance;
    }

    public void getBitmap(Context context, String filePath, int size, Handler handler) {
        Bitmap bitmap = ImageFileUtils.getInstance().getIcon(filePath, size);
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putString(DATA_FILE_PATH, filePath);
        data.putParcelable(DATA_FILE_BITMAP, bitmap);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
