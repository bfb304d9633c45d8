/*
 * Lazily created singleton that forwards every FileCacheManager call to whichever file operator
 * FileOperatorContext holds at that moment, SD card or internal storage. The operator is fetched
 * anew on each call, so a strategy change through updateFileOperateStrategy applies from the next
 * call without touching this object. Each call catches any Exception, prints its stack trace and
 * reports failure as false, or null for reads, so callers see only the failure value and not its
 * cause.
 */
package com.qihoo360.feichuan.ui.engine;

import android.graphics.Bitmap;

public class FileCacheManagerImpl implements FileCacheManager {
    private static FileCacheManagerImpl instance;
    public static String tag = "FileCacheManagerImpl";
    private FileOperatorContext mFileOperatorContext;

    /**
     * Synchronized so concurrent first calls build only one instance.
     */
    public synchronized static FileCacheManagerImpl getInstance() {
        if (instance == null) {
            instance = new FileCacheManagerImpl();
        }
        return instance;
    }

    private FileCacheManagerImpl() {
        // Getting the context here creates it on first use, which chooses the initial storage
        // strategy.
        mFileOperatorContext = FileOperatorContext.getInstance();
    }

    @Override
    public boolean saveIconToFile(final String path, Bitmap icon) {
        try {
            return mFileOperatorContext.getFileOperator().saveIconToFile(path, icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean saveThumbnailToFile(final String path, Bitmap bitmap) {
        try {
            return mFileOperatorContext.getFileOperator().saveThumbnailToFile(path, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Bitmap readAppItemIcon(String fileName) {
        try {
            return mFileOperatorContext.getFileOperator().readAppItemIcon(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String readOtherFileContent(String fileName) {
        try {
            return mFileOperatorContext.getFileOperator().readOtherFileContent(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap readThumbnailBitmap(String fileName) {
        try {
            return mFileOperatorContext.getFileOperator().readThumbnailBitmap(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bitmap readScaledThumbnailBitmap(String fileName, int scaledSize) {
        // The interface names the first parameter txt; here it is passed on as the file name.
        try {
            return mFileOperatorContext.getFileOperator().readScaledThumbnailBitmap(fileName, scaledSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean clearAllFile() {
        try {
            return mFileOperatorContext.getFileOperator().clearAllFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean existsIconBitmap(String acename) {
        try {
            return mFileOperatorContext.getFileOperator().existsIconBitmap(acename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void checkClearFile(boolean force) {
        try {
            mFileOperatorContext.getFileOperator().checkClearFile(force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Boolean saveOtherFileContentToFile(String pathEncrypt, String otherFile) {
        try {
            return mFileOperatorContext.getFileOperator().saveOtherFileContentToFile(pathEncrypt, otherFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
