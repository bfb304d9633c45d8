package com.os360.dotstub.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.text.TextUtils;

import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands downloaded APKs to the system package installer, one session each, and reports the
 * installer's answer to the listener of that package.
 */
public class InstallManager {
    private static final String TAG = "InstallManager";
    private static final String ACTION_INSTALL_RESULT = "com.os360.dotstub.action.INSTALL_RESULT";
    private static final String EXTRA_PKG = "pkgName";
    private static InstallManager instance;

    /** Packages handed to the installer and not yet answered, with their listeners. */
    private final Map<String, ObservableListener> installing = new ConcurrentHashMap<String, ObservableListener>();
    /** Installer sessions and the package each installs. */
    private final Map<Integer, String> sessions = new ConcurrentHashMap<Integer, String>();
    private ObservableListener installListener;
    private boolean receiverRegistered;

    public interface ObservableListener {
        void success(String packageName);

        void fail(String packageName, String msg, int isNetError);

        void startInstalling(String packageName);

        void md5Status(InstallInfo installInfo);
    }

    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
        }
        return instance;
    }

    public void setInstallListener(ObservableListener listener) {
        installListener = listener;
    }

    public boolean isContanPkg(String packageName) {
        return packageName != null && installing.containsKey(packageName);
    }

    public void install(Context context, InstallInfo info, ObservableListener listener) {
        if (listener == null) {
            listener = installListener;
        }
        installing.put(info.pkgName, listener);
        listener.startInstalling(info.pkgName);
        File file = new File(info.filePath);
        Integer sessionId = null;
        try {
            info.fileLength = file.length();
            if (!TextUtils.isEmpty(info.webMd5)) {
                info.fileMd5 = MD5Util.getFileMD5Value(file);
                listener.md5Status(info);
            }
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            registerReceiver(app);
            PackageInstaller packageInstaller = app.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params =
                    new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setAppPackageName(info.pkgName);
            sessionId = packageInstaller.createSession(params);
            sessions.put(sessionId, info.pkgName);
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            try {
                OutputStream out = session.openWrite(info.pkgName, 0, file.length());
                try {
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[64 * 1024];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        session.fsync(out);
                    } finally {
                        in.close();
                    }
                } finally {
                    out.close();
                }
                Intent intent = new Intent(ACTION_INSTALL_RESULT).setPackage(app.getPackageName())
                        .putExtra(EXTRA_PKG, info.pkgName);
                PendingIntent pending = PendingIntent.getBroadcast(app, sessionId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pending.getIntentSender());
            } finally {
                session.close();
            }
            Log.e(TAG, "[install][commit]" + info.pkgName + "[session]" + sessionId);
        } catch (Exception e) {
            Log.e(TAG, "[install][Exception]" + e);
            installing.remove(info.pkgName);
            listener.fail(info.pkgName, "" + e, 0);
            if (sessionId != null && sessions.remove(sessionId) != null) {
                context.getPackageManager().getPackageInstaller().abandonSession(sessionId);
            }
        }
    }

    private synchronized void registerReceiver(Context context) {
        if (receiverRegistered) {
            return;
        }
        context.getPackageManager().getPackageInstaller().registerSessionCallback(sessionCallback,
                new android.os.Handler(android.os.Looper.getMainLooper()));
        IntentFilter filter = new IntentFilter(ACTION_INSTALL_RESULT);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(resultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(resultReceiver, filter);
        }
        receiverRegistered = true;
    }

    /** The installer's answer: the session ends installed or not. */
    private final PackageInstaller.SessionCallback sessionCallback = new PackageInstaller.SessionCallback() {
        public void onCreated(int sessionId) { }

        public void onBadgingChanged(int sessionId) { }

        public void onActiveChanged(int sessionId, boolean active) { }

        public void onProgressChanged(int sessionId, float progress) { }

        public void onFinished(int sessionId, boolean success) {
            String pkgName = sessions.remove(sessionId);
            ObservableListener listener = pkgName == null ? null : installing.remove(pkgName);
            Log.e(TAG, "[onFinished]" + pkgName + "[success]" + success);
            if (listener == null) {
                return;
            }
            if (success) {
                listener.success(pkgName);
            } else {
                listener.fail(pkgName, "install failed", 0);
            }
        }
    };

    /** The installer asks the user to confirm first: its screen is shown. */
    private final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String pkgName = intent.getStringExtra(EXTRA_PKG);
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            Log.e(TAG, "[onReceive]" + pkgName + "[status]" + status);
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                // The installer asks the user to confirm first.
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(confirm);
                }
                return;
            }
        }
    };
}
