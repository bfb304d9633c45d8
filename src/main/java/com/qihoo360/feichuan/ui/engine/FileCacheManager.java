/*
 * Contract for storing icons, thumbnails and other string content as files, reading them back,
 * optionally at a scaled size, and clearing the stored files.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;

public interface FileCacheManager {

    public boolean saveIconToFile(final String path, Bitmap icon);

    public boolean saveThumbnailToFile(final String path, Bitmap bitmap);

    public Bitmap readAppItemIcon(String fileName);

    public String readOtherFileContent(String fileName);

    public Bitmap readThumbnailBitmap(String fileName);

    public Bitmap readScaledThumbnailBitmap(String txt, int scaledSize);

    public boolean clearAllFile();

    public Boolean saveOtherFileContentToFile(String pathEncrypt, String otherFile);

    public boolean existsIconBitmap(String acename);

    /**
     * 
     * @param force :force to check
     */
    public void checkClearFile(boolean force);
}
