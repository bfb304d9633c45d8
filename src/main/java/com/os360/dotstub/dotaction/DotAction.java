package com.os360.dotstub.dotaction;

/**
 * 动作接口
 *
 */
public interface DotAction {

    /**
     * 执行查询动作
     *
     * @param packageName
     */
    public void query(String packageName);

    /**
     * 执行显示气泡动作
     *
     * @param packageName
     */
    public void show(String packageName);

    /**
     * 执行下载点击动作
     *
     * @param packageName
     */
    public void downClick(String packageName);

    /**
     * 执行取消下载动作
     *
     * @param packageName
     */
    public void cancel(String packageName);

    /**
     * 设置动作开始下载
     *
     * @param packageName
     */
    public void downLoadStart(String packageName);

    /**
     * 设置动作开始下载，带下载来源
     *
     * @param packageName
     * @param source
     */
    public void downLoadStartExtend(String packageName, int source);

    /**
     * 设置动作下载重试
     *
     * @param progress
     */
    public void downLoadRetry(int progress);

    /**
     * 设置动作下载完成
     *
     * @param packageName
     */
    public void downLoadComplete(String packageName);

    /**
     * 设置动作下载失败
     *
     * @param packageName
     */
    public void downLoadFail(String packageName, String reason);

    /**
     * 设置动作开始安装
     *
     * @param packageName
     */
    public void installStart(String packageName);

    /**
     * 设置动作安装完成
     *
     * @param packageName
     */
    public void installed(String packageName);

    /**
     * 设置安装失败
     *
     * @param packageName
     */
    public void installFail(String packageName, String reason);

    /**
     * 执行应用激活动作
     *
     * @param packageName
     */
    public void appActive(String packageName);
}
