/*
 * Takes start intents carrying an APK file path, queues each onto one background HandlerThread,
 * and there opens the system package installer for that file through an ACTION_VIEW activity.
 * onCreate builds the looper and handler that onStartCommand posts to, and onDestroy quits that
 * looper. Each message carries its start id, and dispatchMessage calls stopSelf with it after
 * handling, so the service stops once the most recent request has been processed.
 */
package com.norrinix.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.norrinix.common.utils.FighterLog;

import java.io.File;

/**
 * 安装APK的Service
 */
public class InstallApkService extends Service {

  private static final String TAG = "InstallApkService";
  private ServiceHandler mServiceHandler;
  private Looper mServiceLooper;

  public static final String ACTION_INSTALL_APK = "com.norrinix.service.INSTALL_APK";
  public static final String FILE_PATH = "file_path";

  @Override
  public void onCreate() {
    FighterLog.debug(TAG, "onCreate");
    // A single background-priority thread handles requests one at a time, in arrival order, away
    // from the main thread.
    HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
    thread.start();
    mServiceLooper = thread.getLooper();
    mServiceHandler = new ServiceHandler(this, mServiceLooper);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    FighterLog.debug(TAG, "onStartCommand, flags: " + flags + " startId: " + startId);
    Message message = mServiceHandler.obtainMessage();
    // The start id rides in arg1 so dispatchMessage can pass it to stopSelf(int), which stops the
    // service only if no later start has arrived since.
    message.arg1 = startId;
    message.obj = intent;
    mServiceHandler.sendMessage(message);
    // If the process is killed, the service is not restarted and queued requests are lost.
    return START_NOT_STICKY;
  }

  @Override
  public void onDestroy() {
    // Quitting ends the background thread, and any message still queued is discarded.
    mServiceLooper.quit();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Start-only service; binding is not supported.
    return null;
  }

  final class ServiceHandler extends Handler {
    final InstallApkService service;

    public ServiceHandler(InstallApkService service, Looper looper) {
      super(looper);
      this.service = service;
    }

    @Override
    public void dispatchMessage(Message msg) {
      // stopSelf runs after every message, including those that return early on an empty path or a
      // missing file, so failed requests still let the service stop.
      super.dispatchMessage(msg);
      service.stopSelf(msg.arg1);
    }

    @Override
    public final void handleMessage(Message msg) {
      Intent intent = (Intent) msg.obj;
      if (null != intent) {
        String filePath = null;
        try {
          // If reading the extra throws, filePath stays null and the empty check below rejects it.
          filePath = intent.getStringExtra(FILE_PATH);
        } catch (Exception e) {
          FighterLog.error(TAG, "getStringExtra Exception:" + e);
        }
        FighterLog.debug(TAG, "install apk, path: " + filePath);
        if (TextUtils.isEmpty(filePath)) {
          FighterLog.error(TAG, " install apk failed because file path is empty");
          return;
        }
        final File file = new File(filePath);
        if (!file.exists()) {
          FighterLog.error(TAG, " install apk failed because file " + filePath + " not exits");
          return;
        }
        FighterLog.debug(TAG, "myUid: " + Process.myUid() + " myPid: " + Process
            .myPid());
        final Intent intentPage = new Intent(Intent.ACTION_VIEW);
        // A Service context has no task of its own, so the activity must start in a new one.
        intentPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri = null;
        // From API 24, passing a file URI to another app throws, so a content URI is built from
        // the package name plus a fixed suffix. That authority must match a declared FileProvider,
        // and the read grant lets the installer open it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
          apkUri = FileProvider.getUriForFile(service,
              service.getApplicationContext().getPackageName() + ".reaper.provider.ReaperFileProvider"
              , file);
          intentPage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
          apkUri = Uri.fromFile(file);
        }
        // This MIME type is what makes the package installer resolve the intent.
        intentPage.setDataAndType(apkUri, "application/vnd.android.package-archive");
        service.startActivity(intentPage);
      }
    }
  }
}
