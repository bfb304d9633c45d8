/*
 * Binds one clickable control view to the DotStub download machinery for a single package and
 * reports that package's state to a ViewDataCallbackAdapterListener. The constructor takes the
 * download and install builders from the DotStub singleton. bindControllerView then registers the
 * multi-task listener, installs the click handler, looks up the package's DataInfo and replays its
 * status through initView. Clicks branch on the stored status: idle-like states start a download,
 * or first show a network dialog, while active download states cancel it. Download callbacks are
 * posted to the UI thread through the Activity context, so setDataCallbackListener and
 * setDefaultDataStatus must run before bindControllerView to affect the first replay.
 */
package com.os360.dotstub.views.viewadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.security.KeyStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.ui.DownloadNetTipsDialog;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;

import java.util.Map;

public class ViewDataCallbackAdapter {
    private static final String TAG = "ViewDataCallbackAdapter";
    /**
     * View that receives the click handler; assigned only by bindControllerView.
     */
    private View controllerUpdateView;
    /**
     * Record for pkgName, filled by bindControllerView; while it is null the click handler and
     * every download callback return early.
     */
    DataInfo downloadDataInfo;
    /**
     * Optional status that, when set, replaces the status of the queried record during
     * bindControllerView.
     */
    private DataInfo.Status dataStatus;
    private String pkgName;


    Context context;
    /**
     * Read on each click, so changing it after binding still picks between the priority and the
     * normal download call.
     */
    boolean isPrivrity;

    ViewDataCallbackAdapterListener listener;

    DotStub.DownloadMultiTaskBuiler downloadBuiler;
    private DotStub.InstallBuiler installBuiler;
    NetStatuChangedBroadCast netStatus;

    /**
     * Only stores the context and package and fetches the shared builders; nothing is queried or
     * shown until bindControllerView is called.
     */
    public ViewDataCallbackAdapter(Context context, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
        downloadBuiler = DotStub.getInstance(context).getDownloadMTBuilder();
        installBuiler = DotStub.getInstance(context).getInstallBuiler();
        netStatus = new NetStatuChangedBroadCast();
    }

    public void setDataCallbackListener(ViewDataCallbackAdapterListener ls) {
        listener = ls;
    }

    public void setDefaultDataStatus(DataInfo.Status status) {
        dataStatus = status;
    }

    public void setPriorityFlag(boolean flag) {
        isPrivrity = flag;
    }

    /**
     * Ordering matters here: the callback listener and click handler are installed before the
     * record is queried, and initView runs only when the query returns a record.
     */
    public void bindControllerView(View view) {
        controllerUpdateView = view;
        downloadBuiler.buildCallbackListener(multiTaskListener);
        controllerUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                try {
                    if (listener != null) {
                        listener.onClick(downloadDataInfo.status);
                    }
                } catch (Throwable throwable) {
                    Log.e(TAG, "[onclick]" + throwable.getMessage());
                }
                if (downloadDataInfo == null) {
                    return;
                }
                // Not started, waiting, suspended or out-of-space all count as startable, so a
                // click resumes or retries the download.
                if (downloadDataInfo.status == DataInfo.Status.NONE
                        || downloadDataInfo.status == DataInfo.Status.DOWN_WAIT
                        || downloadDataInfo.status == DataInfo.Status.DOWN_SUSPEND
                        || downloadDataInfo.status == DataInfo.Status.OTHER_SPACE_NOT_ENOUGH) {
                    // A download is only started from a click when a listener is set; with no
                    // listener this branch does nothing.
                    if (listener != null) {
                        // When the network type value is above 1, the user is asked through the
                        // dialog instead of the download starting at once.
                        if (netStatus.getNetworkType() > 1) {
                            showNetTipsDialog(downloadDataInfo.packageName, downloadDataInfo.iconUrl,
                                    downloadDataInfo.showName);
                        } else {

                            // The builder call runs on a new thread rather than on the click
                            // thread.
                            new Thread(new Runnable() {
                                @Override public void run() {
                                    if (isPrivrity) {
                                        downloadBuiler.buildPackageName(downloadDataInfo.packageName)
                                                .excuteByPackageNamePriority(downloadDataInfo.packageName);
                                    } else {
                                        // The normal path passes false as the second argument,
                                        // unlike downStartByNet(true) from the dialog.
                                        downloadBuiler.buildPackageName(downloadDataInfo.packageName)
                                                .excuteByPackageName(downloadDataInfo.packageName, false);
                                    }
                                }
                            }).start();

                            new DotActor360OS(context).dot(DotActor360OS.DOT_CODE_BULL_INSTALLER_CLICK_DOWN_TIME);
                        }
                    }
                } else if (downloadDataInfo.status == DataInfo.Status.DOWN_START
                        || downloadDataInfo.status == DataInfo.Status.DOWN_PROGRESS) {
                    // A click during start or progress cancels the task for this package, then
                    // records dot event 801 on a background thread.
                    downloadBuiler.cancel(downloadDataInfo.packageName);
                    new Thread(new Runnable() {
                        @Override public void run() {
                            new DotActor360OS(context).dot(801);
                            Log.e(TAG, "[cancle_down]");
                        }
                    }).start();
                } else if (downloadDataInfo.status == DataInfo.Status.DOWN_COMPLETE
                        || downloadDataInfo.status == DataInfo.Status.INSTALL_FAIL) {

                } else if (downloadDataInfo.status == DataInfo.Status.INSTALL_ING
                        || downloadDataInfo.status == DataInfo.Status.INSTALL_START) {

                }
            }
        });
        //获取更新状态件
        downloadDataInfo = DotStub.getInstance(context).getDataBuilder().querryByPackageNameReturnDataInfo(pkgName);
        // The default status wins over whatever the query returned, e.g. a record stored as
        // DOWN_PROGRESS but with dataStatus NONE is replayed as NONE.
        if (dataStatus != null && downloadDataInfo != null) {
            downloadDataInfo.status = dataStatus;
        }
        // With no record, initView is skipped, so the listener gets no initial callback.
        if (downloadDataInfo == null) {
            Log.e(TAG, "[initDownloadInfo][downloadDataInfo is null]");
        } else {
            initView();
        }
    }


    /**
     * Configures the shared ImageLoader singleton: thread priority NORM_PRIORITY - 2 (5 - 2 = 3),
     * one cached size per image in memory, and a disk cache of 10 * 1024 * 1024 = 10485760 bytes.
     */
    public void doInitImageLoader() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheSize(10 * 1024 * 1024);
        ImageLoader.getInstance().init(config.build());
    }

    private void updateControllerItemView(String packageName, DataInfo.Status status) {
    }

    private void updateControllerItemView(String packageName, DataInfo downloadInfo) {
    }

    final void updateControllerItemView(DataInfo downloadInfo) {
    }

    /**
     * Each callback ignores events until a record is bound, then picks an updateControllerItemView
     * overload by whether the event's package matches the bound one, and posts the work to the UI
     * thread.
     */
    private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {
        @Override public void update(Map<String, DataInfo> map) {
        }

        @Override public void updateStatus(final DataInfo downloadViewInfo) {
            if (downloadDataInfo == null) {
                return;
            }
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null
            // package name on only one side takes the mismatch branch.
            if (!TextUtils.equals(downloadViewInfo.packageName, downloadDataInfo.packageName)) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateControllerItemView(downloadViewInfo.packageName, downloadViewInfo);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateControllerItemView(downloadViewInfo);
                    }
                });
            }
        }

        @Override public void updateProgress(final DataInfo downloadViewInfo) {
            if (downloadDataInfo == null) {
                return;
            }
            if (!TextUtils.equals(downloadViewInfo.packageName, downloadDataInfo.packageName)) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateControllerItemView(downloadViewInfo.packageName, downloadViewInfo);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateControllerItemView(downloadViewInfo);
                    }
                });
            }
        }

        // In the matching branch the bound record's package name is passed instead of the callback
        // argument; both are equal there.
        @Override public void updateStatus(final String packageName, final DataInfo.Status status, int currId) {
            if (downloadDataInfo == null) {
                return;
            }
            if (!TextUtils.equals(packageName, downloadDataInfo.packageName)) {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateControllerItemView(packageName, status);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        updateControllerItemView(downloadDataInfo.packageName, status);
                    }
                });
            }
        }
    };

    /**
     * Dialog showing the app icon and name; choosing mobile data starts the download with allow
     * set to true, while choosing to wait for Wi-Fi cancels this package's task.
     */
    final void showNetTipsDialog(final String packageName, String appIconUrl, String appShowName) {
        DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(context);
        dialog.buildAppIconUrl(appIconUrl).buildAppShowName(appShowName);
        // Returning true for every key marks each key event as handled, including the back key, so
        // keys do not dismiss the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return true;
                }
            }
        });
        dialog.setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {
            @Override public void userNetDataListener() {
                downStartByNet(true);
            }

            @Override public void waitWiFiListener() {
                DotStub.getInstance(KeyStore.getApplicationContext())
                        .getDownloadMTBuilder()
                        .cancel(packageName);
            }
        });
        dialog.show();
    }

    /**
     * AlertDialog form of the network prompt: the allow button starts the download with allow set
     * to true, while the deny button and cancel do nothing.
     */
    private void showNetTipsDialog(final String packageName) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getString(R.string.dialog_title));
        alert.setMessage(context.getString(R.string.dialog_mobile_tips_text));
        alert.setPositiveButton(R.string.dialog_allow, new DialogInterface.OnClickListener() {
            @Override protected Object clone() throws CloneNotSupportedException {
                return super.clone();
            }

            @Override public void onClick(DialogInterface dialog, int whichButton) {
                downStartByNet(true);
            }
        });

        alert.setNegativeButton(R.string.dialog_not_allow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
            }
        });
        AlertDialog noticeAlert = alert.create();
        // Touching outside cannot dismiss it, so the user has to pick a button.
        noticeAlert.setCanceledOnTouchOutside(false);
        noticeAlert.show();
        // setAllCaps exists from API 14, hence the version check; -2 and -1 are AlertDialog's
        // negative and positive button ids.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            noticeAlert.getButton(-2).setAllCaps(false);
            noticeAlert.getButton(-1).setAllCaps(false);
        }
    }

    /**
     * All four start methods read downloadDataInfo, so they need a record bound by
     * bindControllerView; this one uses the flag set through allow4GDown.
     */
    public void downStart() {
        downloadBuiler.excuteByPackageName(downloadDataInfo.packageName, allow4GDownFlag);
    }

    public void downStartPriority() {
        downloadBuiler.excuteByPackageNamePriority(downloadDataInfo.packageName, allow4GDownFlag);
    }

    public void downStartByNet(boolean allow) {
        downloadBuiler.excuteByPackageName(downloadDataInfo.packageName, allow);
    }

    public void downStartByNetPriority(boolean allow) {
        downloadBuiler.excuteByPackageNamePriority(downloadDataInfo.packageName, allow);
    }

    /**
     * False until allow4GDown is called; read only by downStart and downStartPriority.
     */
    private boolean allow4GDownFlag = false;

    public void allow4GDown(boolean flag) {
        allow4GDownFlag = flag;
    }

    /**
     * Translates the record's status into one listener callback; NONE and DOWN_FAIL produce no
     * callback, and with no listener nothing is reported.
     */
    private void initView() {
        DataInfo.Status st = downloadDataInfo.status;
        if (st == DataInfo.Status.NONE) {
        } else if (st == DataInfo.Status.DOWN_WAIT) {
            if (listener != null) {
                listener.onPreStart();
            }
        } else if (st == DataInfo.Status.DOWN_START) {
            if (listener != null) {
                listener.onPreStart();
            }
        } else if (st == DataInfo.Status.DOWN_PROGRESS) {
            // Example: progressSize 5242880 and fileSize 20971520 give 524288000 / 20971520 = 25
            // percent; the multiply is done in long so progressSize * 100 cannot overflow int, and
            // a fileSize of 0 or less gives 0.
            String progress =
                    Utils.calcSize(downloadDataInfo.progressSize) + "/" + Utils.calcSize(downloadDataInfo.fileSize);
            int currProgress = downloadDataInfo.fileSize > 0
                    ? (int) (((long) downloadDataInfo.progressSize * 100) / ((long) downloadDataInfo.fileSize)) : 0;
            if (listener != null) {
                listener.onProgressMB(progress, currProgress);
            }
        } else if (st == DataInfo.Status.DOWN_SUSPEND) {
            if (listener != null) {
                listener.onSuspend();
            }
        } else if (st == DataInfo.Status.DOWN_COMPLETE) {
            if (listener != null) {
                listener.onDownComplete();
            }
        } else if (st == DataInfo.Status.DOWN_FAIL) {
        } else if (st == DataInfo.Status.INSTALL_START || st == DataInfo.Status.INSTALL_ING) {
            if (listener != null) {
                listener.onInstallStart();
            }
        } else if (st == DataInfo.Status.INSTALL_COMPLETE) {
            if (listener != null) {
                listener.onInstallComplete();
            }
        } else if (st == DataInfo.Status.INSTALL_FAIL) {
            if (listener != null) {
                listener.onInstallFail();
            }
        } else if (st == DataInfo.Status.INSTALL_OPENED) {
            if (listener != null) {
                listener.onInstallActive();
            }
        } else if (st == DataInfo.Status.INSTALL_NOT_OPENED) {
            if (listener != null) {
                listener.onInstallNotActive();
            }
        } else if (st == DataInfo.Status.OTHER_SPACE_NOT_ENOUGH) {

            if (listener != null) {
                listener.errDownSpaceNotEnough(downloadDataInfo.fileSize);
            }
        }
    }

    /**
     * Replays the current record's status to the listener; like initView, it needs a bound record.
     */
    final void updateView() {
        initView();
    }


    /**
     * The context must be an Activity, or the cast throws; with a null context the runnable is
     * silently dropped.
     */
    final void runOnUiThread(Runnable runnable) {
        if (context != null) {
            ((Activity) context).runOnUiThread(runnable);
        }
    }
}
