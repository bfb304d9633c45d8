package com.norrinix.common.utils;

/**
 * The loader's log under the name that its screens use; the same lines as FighterLog.
 */
public class LogUtils extends FighterLog {
}
