package com.os360.dotstub.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.os360.dotstub.DotStub.DataBuilder.DataInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One status-bar notification per download, with its name and progress; a tap opens the
 * download list.
 */
public class DownloadNotification {
    private static final String CHANNEL_ID = "dotstub_download";
    private final Context context;
    private final NotificationManager manager;
    private final Map<String, DataInfo> infos = new LinkedHashMap<String, DataInfo>();

    public DownloadNotification(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()),
                    NotificationManager.IMPORTANCE_LOW));
        }
    }

    public synchronized void addNotification(DataInfo info) {
        if (info != null && info.packageName != null) {
            infos.put(info.packageName, info);
        }
    }

    public synchronized void deleteNotication(DataInfo info) {
        if (info != null && info.packageName != null) {
            infos.remove(info.packageName);
            manager.cancel(info.packageName, 0);
        }
    }

    public synchronized void updateNotification() {
        Intent intent = new Intent().setClassName(context, "com.os360.dotstub.ui.DownloadActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        for (DataInfo info : infos.values()) {
            int percent = info.fileSize > 0 ? (int) (info.progressSize * 100 / info.fileSize) : 0;
            boolean done = info.status == DataInfo.Status.DOWN_COMPLETE;
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
            builder.setSmallIcon(done ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
                    .setContentTitle(info.showName)
                    .setContentText(percent + "%")
                    .setProgress(100, percent, false)
                    .setOngoing(!done)
                    .setContentIntent(pending);
            manager.notify(info.packageName, 0, builder.build());
        }
    }

    public synchronized void cancelAll() {
        infos.clear();
        manager.cancelAll();
    }
}
