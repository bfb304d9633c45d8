/*
 * External-storage strategy: takes its root from SDCardUtils.getSDCardRootDir() and gives the base
 * class limits of 1000 icon, 200 thumbnail and 100 other files, twice the internal icon and
 * thumbnail limits but half its other-file limit.
 */
package com.qihoo360.feichuan.ui.engine;

import com.qihoo360.transfer.util.SDCardUtils;

import java.io.File;

class FileOperatorContext$SdCardfFileOperator extends AbstractFileOperator {
    public FileOperatorContext$SdCardfFileOperator(FileOperatorContext fileOperatorContext) {
        super(fileOperatorContext);
    }

    private static final String tag = "SdCardfFileOperator";

    @Override
    protected File getRootDir() {
        return SDCardUtils.getSDCardRootDir();
    }

    @Override
    protected String getFileOperatorTag() {
        return tag;
    }

    @Override
    protected int getIconFileMax() {
        return 1000;
    }

    @Override
    protected int getThumbnailFileMax() {
        return 200;
    }

    @Override
    protected int getOtherFileMax() {
        return 100;
    }
}
