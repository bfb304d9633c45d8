package com.os360.dotstub.download;

/**
 * One download task: where it comes from, where it goes and how far it has got.
 */
public class DownloadInfo {
    private final String packageName;
    private final String url;
    private long total;
    private long progress;
    private String fileName;
    private String downPath;
    private String showName;
    private String iconUrl;
    private String versionName;
    private String versionCode;
    private String jsonData;
    private String sourcePath;
    private String md5;
    private int channel;
    private int source;

    public DownloadInfo(String packageName, String url) {
        this.packageName = packageName;
        this.url = url;
    }

    public String getPackageName() { return packageName; }

    public String getUrl() { return url; }

    public long getTotal() { return total; }

    public void setTotal(long total) { this.total = total; }

    public long getProgress() { return progress; }

    public void setProgress(long progress) { this.progress = progress; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public String getDownPath() { return downPath; }

    public void setDownPath(String downPath) { this.downPath = downPath; }

    public String getShowName() { return showName; }

    public void setShowName(String showName) { this.showName = showName; }

    public String getIconUrl() { return iconUrl; }

    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }

    public String getVersionName() { return versionName; }

    public void setVersionName(String versionName) { this.versionName = versionName; }

    public String getVersionCode() { return versionCode; }

    public void setVersionCode(String versionCode) { this.versionCode = versionCode; }

    public String getJsonData() { return jsonData; }

    public void setJsonData(String jsonData) { this.jsonData = jsonData; }

    public String getSourcePath() { return sourcePath; }

    public void setSourcePath(String sourcePath) { this.sourcePath = sourcePath; }

    public String getMd5() { return md5; }

    public void setMd5(String md5) { this.md5 = md5; }

    public int getChannel() { return channel; }

    public void setChannel(int channel) { this.channel = channel; }

    public int getSource() { return source; }

    public void setSource(int source) { this.source = source; }
}
