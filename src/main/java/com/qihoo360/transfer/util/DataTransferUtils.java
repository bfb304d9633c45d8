/*
 * Starts and stops the transfer service; a scan of running services means a start is issued only
 * when the service is not already found.
 */
package com.qihoo360.transfer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.feichuan.services.FeichuanTransferService;

import java.util.List;

public class DataTransferUtils {

    public boolean isServiceWork(Context mContext, String fullServiceName) {
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(40);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(fullServiceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * 启动数据传输服务。
     */
    public void startService(Context context) {
        try {
            //启动service之前判断下service是否正在运行
            if (!isServiceWork(context, "com.qihoo360.feichuan.services.FeichuanTransferService")) {
                Intent mIntent = new Intent(context, FeichuanTransferService.class);
                // On the not-running path a stop is issued before the start; any exception is
                // printed and swallowed, so callers get no signal of failure.
                context.stopService(mIntent);
                context.startService(mIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止数据传输服务。
     */
    public void stopService(Context context) {
        try {
            Intent mIntent = new Intent(context, FeichuanTransferService.class);
            context.stopService(mIntent);
        } catch (Throwable t) {
            t.printStackTrace();

        }
    }
}
