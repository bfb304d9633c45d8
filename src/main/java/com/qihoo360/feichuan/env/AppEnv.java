package com.qihoo360.feichuan.env;

/**
 * 飞传运行环境常量。
 */
public class AppEnv {
    /** 调试日志开关 */
    public static boolean bAppdebug = false;

    /** 本机 HTTP 文件服务端口，网页分享地址 http://ip:2360 用的就是它 */
    public static final int HTTP_PORT = 2360;
}
