package com.os360.dotstub.install;

/**
 * Holder passed to InstallManager.install. IntstallHelper.execute fills webMd5 only for channel 2
 * downloads.
 */
public class InstallInfo {
    /**
     * 包名
     */
    public String pkgName;

    /**
     * 安装文件路径
     */
    public String filePath;

    /**
     * md5
     */
    public String webMd5;

    /**
     * 下载地址
     */
    public String downUrl;

    /**
     * 下载渠道
     */
    public int fromChannel;

    /**
     * 源文件路径
     */
    public String orgFilePath;

    /**
     * 本地文件 md5
     */
    public String fileMd5;

    /**
     * file length
     */
    public long fileLength;
}
