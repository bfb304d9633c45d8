/*
 * Internal-storage strategy: roots all cache files in one fixed absolute directory and gives the
 * base class its limits of 500 icon, 100 thumbnail and 200 other files.
 */
package com.qihoo360.feichuan.ui.engine;

import java.io.File;

class FileOperatorContext$RomFileOperator extends AbstractFileOperator {
    public FileOperatorContext$RomFileOperator(FileOperatorContext mFileOperatorContext) {
        super(mFileOperatorContext);
    }

    private static final String tag = "RomFileOperator";

    @Override
    protected File getRootDir() {
        return getDir();
    }

    @Override
    protected String getFileOperatorTag() {
        return tag;
    }

    @Override
    protected int getIconFileMax() {
        return 500;
    }

    @Override
    protected int getThumbnailFileMax() {
        return 100;
    }

    @Override
    protected int getOtherFileMax() {
        return 200;
    }

    /**
     * Builds a new File for the fixed path on each call; the directory is neither created nor
     * checked here.
     */
    private File getDir() {
        File file = new File("/data/data/com.qihoo.appstore/cache");
        return file;
    }
}
