package com.qihoo360.transfer.util;

/**
 * 电池状态：是否在充电、电量百分比。
 */
public class BatteryState {
    public boolean isCharging;
    public float batteryLevel;
}
