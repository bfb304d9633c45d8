package com.os360.dotstub.ui.launcherui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shows the kit's downloads and installs on the home screen: each step goes to the launcher as
 * a broadcast naming the package, its icon key and the step's value.
 */
public class LauncherUIHelper {
    /** Set while the launcher shows its own download screen; the kit then posts no notification. */
    public static boolean isOpenLuancher = false;
    static final String ACTION = "com.os360.dotstub.action.LAUNCHER_DOWNLOAD";
    private final Context context;

    public LauncherUIHelper(Context context) {
        this.context = context;
    }

    private void send(String step, String pkgName, String key, Intent extras) {
        Intent intent = extras != null ? extras : new Intent();
        intent.setAction(ACTION);
        intent.putExtra("step", step);
        intent.putExtra("pkgName", pkgName);
        intent.putExtra("key", key);
        context.sendBroadcast(intent);
    }

    public void downCreate(String pkgName, String showName, String key, Bitmap icon) {
        send("downCreate", pkgName, key, new Intent().putExtra("showName", showName).putExtra("icon", icon));
    }

    public void updateIcon(String pkgName, String key, Bitmap icon) {
        send("updateIcon", pkgName, key, new Intent().putExtra("icon", icon));
    }

    public void downProgress(String pkgName, String key, int progress) {
        send("downProgress", pkgName, key, new Intent().putExtra("progress", progress));
    }

    public void downSuspend(String pkgName, int launcherGP) {
        send("downSuspend", pkgName, pkgName, new Intent().putExtra("progress", launcherGP));
    }

    public void downComplete(String pkgName, String key) {
        send("downComplete", pkgName, key, null);
    }

    public void downFail(String pkgName, String key, String msg) {
        send("downFail", pkgName, key, new Intent().putExtra("msg", msg));
    }

    public void installStart(String pkgName, String key) {
        send("installStart", pkgName, key, null);
    }

    public void installFinish(String pkgName, String key) {
        send("installFinish", pkgName, key, null);
    }

    public void installFail(String pkgName, String key) {
        send("installFail", pkgName, key, null);
    }
}
