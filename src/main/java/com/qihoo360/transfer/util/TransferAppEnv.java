package com.qihoo360.transfer.util;

/**
 * 换机运行环境常量。
 */
public class TransferAppEnv {
    /** 调试日志开关 */
    public static boolean bAppdebug = false;

    /** 短信等数据的编码 */
    public static final String CHARSET = "UTF-8";
}
