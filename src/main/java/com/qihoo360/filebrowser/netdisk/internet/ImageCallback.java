package com.qihoo360.filebrowser.netdisk.internet;

import android.graphics.Bitmap;

public interface ImageCallback {

    void imageLoaded(Bitmap imageBitmap, String serverPath, int position, String fileName);
}
