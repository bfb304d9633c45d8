/*
 * Lists saved restore-history entries and lets the user restore or delete them. initData turns
 * each stored history record into one header and up to three typed rows. It links them by a group
 * index that always matches the header's position in headerList. A restore finds the saved export
 * file, on internal storage first and then on the first removable SD card. It then runs
 * RecoverUtils while a progress dialog is shown. A delete removes the whole entry and shifts later
 * group indexes down, then refreshes the adapter through the handler.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.transfer.R;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.transfer.message.SmsRestoreHelper;
import com.qihoo360.transfer.util.DataUtils;
import com.qihoo360.transfer.util.RecoverUtils;
import com.qihoo360.transfer.util.RecoverListener;
import com.dalrira.android.app.QKAlertDialog;
import com.dalrira.android.widget.QkProgressView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 备份历史
 */
@SuppressLint("NewApi")
public class RestoreHistoryActivity extends BaseActivity {
    private RelativeLayout menu_back;
    private TextView menu_title;
    private final String TAG = "RestoreHistoryActivity";
    QKAlertDialog recvDialog;
    QkProgressView linearprogress;
    TextView tv_left_pb, tv_right_percent;
    private RecoverUtils rcvUtil;

    /**
     * One header per history entry that has at least one non-empty type. Its index is the
     * groupIndex the adapter uses, so removals must shift later tags and group indexes down.
     */
    List<HeaderInfo> headerList = new ArrayList<HeaderInfo>();
    // ListView中含有CONTACT，CALLLOG,SMS数据源模型
    private ArrayList<ItemInfo> dataGroupList = new ArrayList<ItemInfo>();
    // 备份历史列表
    private StickyListHeadersListView dataListView;
    // 适配类
    private RestoreHistoryActivity$ItemAdapter itemAdapter;
    /**
     * Message code that makes the handler call refreshData, so the adapter updates on the
     * handler's thread.
     */
    private final int MSG_REFRESH_LIST_VIEW = 1001;

    /**
     * Created during field setup on the thread that builds the activity, so refreshData runs on
     * that thread's looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_LIST_VIEW) {
                refreshData();
            }
            super.handleMessage(msg);
        }
    };


    private void initNavBarView() {
        menu_back = (RelativeLayout) findViewById(R.id.menu_back);
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        menu_title = (TextView) findViewById(R.id.menu_title);
        menu_title.setText(R.string.historyPabBarTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the window feature to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.restore_history_main_layout);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        no_data_img = (ImageView) findViewById(R.id.no_data_img);
        ll_no_data = (TextView) findViewById(R.id.no_data_tv);
        initNavBarView();
        // initListView runs while dataGroupList is still empty, so the no-data view shows at
        // first. The refresh message sent by initData then fills the adapter and hides it.
        initListView();
        initData();
    }

    private TextView ll_no_data;
    private ImageView no_data_img;

    private void initListView() {
        if (dataGroupList != null && dataGroupList.size() > 0) {
            showNoDataView(false);
        } else {
            showNoDataView(true);
        }
        // The activity serves both as owner and as Context, and the adapter gets the list that is
        // empty at this point.
        itemAdapter = new RestoreHistoryActivity$ItemAdapter(this, this);
        itemAdapter.setDataAndRefresh(dataGroupList);
        dataListView = (StickyListHeadersListView) findViewById(R.id.restoreDataListView);
        dataListView.setAdapter(itemAdapter);
    }

    private void showNoDataView(boolean needShow) {
        if (needShow) {
            no_data_img.setVisibility(View.VISIBLE);
            ll_no_data.setVisibility(View.VISIBLE);
            ll_no_data.setText(R.string.no_data_txt);
        } else {
            no_data_img.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
        }
    }

    /**
     * 读取恢复历史数据
     */
    private void initData() {
        // Builds the headers and rows from the stored history list. A null or empty list leaves
        // both empty, but the refresh message is still sent.
        List<RestoreHistoryActivity$HisRestoreInfo> dataList = DataUtils.readHistoryList();
        if (dataList != null && dataList.size() > 0) {
            int groupIndex = 0;
            for (RestoreHistoryActivity$HisRestoreInfo hisItem : dataList) {
                HeaderInfo header = new HeaderInfo();
                header.titleText = hisItem.phoneName + " " + getTimeFromUnix(hisItem.hisTime);
                // tag starts equal to the header's index in headerList. deleteItem keeps it that
                // way by shifting tags down.
                header.tag = groupIndex;
                header.key = hisItem.hisTime;

                if (hisItem.contactCount > 0) {
                    ItemInfo contactItem = new ItemInfo();
                    contactItem.groupIndex = groupIndex;
                    contactItem.type = TYPE_CONTACT;
                    contactItem.count = hisItem.contactCount;
                    contactItem.key = hisItem.hisTime;
                    // header.count counts the non-empty data types (at most 3), not records. The
                    // title later reads e.g. "name time  (2)".
                    header.count++;
                    dataGroupList.add(contactItem);
                }
                if (hisItem.callLogCount > 0) {
                    ItemInfo callLogItem = new ItemInfo();
                    callLogItem.groupIndex = groupIndex;
                    callLogItem.type = TYPE_CALLLOG;
                    callLogItem.count = hisItem.callLogCount;
                    callLogItem.key = hisItem.hisTime;
                    header.count++;
                    dataGroupList.add(callLogItem);
                }
                if (hisItem.smsCount > 0) {
                    ItemInfo smsItem = new ItemInfo();
                    smsItem.groupIndex = groupIndex;
                    smsItem.type = TYPE_SMS;
                    smsItem.count = hisItem.smsCount;
                    smsItem.key = hisItem.hisTime;
                    header.count++;
                    dataGroupList.add(smsItem);
                }

                // Entries with no data are skipped and do not use up a group index. For example,
                // entries A (5 contacts), B (all zero) and C (3 SMS) become groups 0 and 1, and B
                // gets no header.
                if (hisItem.contactCount > 0 || hisItem.callLogCount > 0 || hisItem.smsCount > 0) {
                    headerList.add(header);
                    groupIndex++;
                }

            }
        }
        // The refresh is posted, not called directly, so it runs after onCreate returns.
        mHandler.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);
    }

    /**
     * One history entry's header. key is the entry's time string, which names its storage folder
     * and removes it from history.
     */
    class HeaderInfo {
        String titleText;
        int count;
        int tag;
        String key;
    }

    /**
     * One row. type is a TYPE_* code, groupIndex points into headerList, and key is copied from
     * the header so the export files can be found.
     */
    class ItemInfo {
        int type;
        int groupIndex;
        long count;
        String key;
    }


    /**
     * Takes a time in seconds as text and appends "000" to get milliseconds: "1500000000" becomes
     * 1500000000000 ms. Text that does not parse gives an empty result instead of an exception.
     */
    public static String getTimeFromUnix(String dateTime) {
        long dateUnix = 0L;
        Date date;
        //转换为毫秒
        try {
            dateUnix = Long.parseLong(dateTime + "000");
            date = new Date(dateUnix);
        } catch (Throwable e) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Parses the text as a long, and returns 0 if it is not a number.
     */
    public static long getIndexSort(String dateTime) {
        long dateUnix;
        try {
            dateUnix = Long.parseLong(dateTime);
        } catch (Throwable e) {
            return 0;
        }
        return dateUnix;
    }


    /**
     * Codes shared with the adapter's switch, which sets each row's title and icon.
     */
    private final int TYPE_CONTACT = 101;
    private final int TYPE_CALLLOG = 102;
    private final int TYPE_SMS = 103;

    /**
     * Looks first under external storage, in TransferData/his/<key>/. Contacts use contactexport,
     * call logs use calllogexport and SMS use mmssmsexport.zip. Any other type returns at once.
     */
    final void showRestoreProgress(ItemInfo dataItem) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "TransferData"
                + File.separator + "his" + File.separator + dataItem.key + File.separator;
        String type;
        File file = null;
        switch (dataItem.type) {
            case TYPE_CONTACT:
                type = "CONTACT";
                file = new File(path + "contactexport");
                break;
            case TYPE_CALLLOG:
                type = "CALLLOG";
                file = new File(path + "calllogexport");
                break;
            case TYPE_SMS:
                type = "SMS";
                file = new File(path + "mmssmsexport.zip");
                break;
            default:
                return;
        }

        // Falls back to the same layout on the first removable SD card. If neither has the file, a
        // short toast appears and no dialog is shown.
        if (file == null || !file.exists()) {
            file = getFileFromSdCard(dataItem);
            if (file == null || !file.exists()) {
                Toast.makeText(RestoreHistoryActivity.this, R.string.file_deleted, Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The SD-card path replaces the default one as the file's parent folder, this time
                // without a trailing separator.
                path = file.getParent();
            }
        }

        View progressDlg = LayoutInflater.from(RestoreHistoryActivity.this).inflate(R.layout.progress_recv_layout,
                null);
        linearprogress = (QkProgressView) progressDlg.findViewById(R.id.seekbar_pregress_id);
        tv_left_pb = (TextView) progressDlg.findViewById(R.id.tv_left_pb);
        tv_right_percent = (TextView) progressDlg.findViewById(R.id.tv_right_percent);
        // The progress starts at 0 of the row's count. The bar works in percent, with a maximum of
        // 100.
        tv_left_pb.setText("0/" + dataItem.count);
        tv_right_percent.setText("0%");
        linearprogress.setMax(100);
        linearprogress.setProgress(0);
        linearprogress.setHasAnimation(false);

        // 创建 QKAlertDialog
        recvDialog = new QKAlertDialog.Builder(this).setTitle(R.string.is_recover).setView(progressDlg)
                .setCancelable(false)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // The dialog cannot be cancelled, so this button is the only way out. After
                    // onRecoverEnd it is relabelled OK but keeps this handler, so it still stops
                    // the task and, for SMS, runs goSetSmsToDefault.
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // 停止恢复任务
                        if (rcvUtil != null) {
                            rcvUtil.stopRecover();
                        }
                        arg0.dismiss();

                        if (dataItem.type == TYPE_SMS) {
                            goSetSmsToDefault();
                        }
                    }
                }).create();

        // A new RecoverUtils is made for each restore. The recoverListener is shared, and it
        // writes into the dialog views set up just above.
        if (!isFinishing() && !recvDialog.isShowing()) {
            recvDialog.show();
            // 启动恢复任务
            rcvUtil = new RecoverUtils(getApplicationContext());
            rcvUtil.setNeedSaveProgress(false);
            rcvUtil.setCurTypeAndPath(type, path);
            rcvUtil.addListener(recoverListener);
            rcvUtil.startRecover();
        }
    }

    /**
     * 恢复（备份）进度信息回调接口
     */
    private RecoverListener recoverListener = new RecoverListener() {

        // Runs on the UI thread because the callback may come from another thread. It turns the
        // cancel button into a blue OK and changes the title to finished.
        @Override
        public void onRecoverEnd() {
            RestoreHistoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recvDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                            getResources().getColor(R.color.blue_txt));
                    recvDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(android.R.string.ok);
                    recvDialog.setTitle(R.string.recover_finish);
                }
            });

        }

        @Override
        public void onRecoverProgress(int dateType, int allCount, String curItemTitle, final int progress, int totalCount,
                String filePath) {
            // Progress events with an empty item title are ignored.
            if (TextUtils.isEmpty(curItemTitle)) {
                return;
            }
            RestoreHistoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Integer percent, rounded down: progress 3 of totalCount 12 gives 300/12 =
                    // 25%.
                    tv_right_percent.setText(progress * 100 / totalCount + "%");
                    linearprogress.setProgress(progress * 100 / totalCount);
                    linearprogress.setHasAnimation(true);
                    tv_left_pb.setText(progress + "/" + totalCount);
                }
            });
        }
    };

    /**
     * Only on KITKAT and later. If doCancelDefaultSmsReceive returns false, it starts the
     * default-SMS-setting activity with the name of the stored default SMS app. NEW_TASK is added
     * to that intent.
     */
    final void goSetSmsToDefault() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!SmsRestoreHelper.doCancelDefaultSmsReceive(this)) {
                String oldSmsApp = SmsRestoreHelper.getSmsDefaultApp(this);
                Intent goOldIntent = new Intent("com.qihoo360.transfer.intent.action.defaultSmsSet");
                goOldIntent.putExtra("savedSmsApp", oldSmsApp);
                goOldIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(goOldIntent);
            }
        }
    }

    /**
     * Uses only the first path from the list of SD-card paths without the inner storage. It
     * returns null for an empty list, a blank path, an unknown type or a missing file.
     */
    private File getFileFromSdCard(ItemInfo dataItem) {
        List<String> sdCardPathList = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
        if (sdCardPathList != null && sdCardPathList.size() > 0) {
            String sdCardPath = sdCardPathList.get(0);
            if (TextUtils.isEmpty(sdCardPath)) {
                return null;
            }
            String path = sdCardPath + File.separator + "TransferData"
                    + File.separator + "his" + File.separator + dataItem.key + File.separator;
            File file;
            switch (dataItem.type) {
                case TYPE_CONTACT:
                    file = new File(path + "contactexport");
                    break;
                case TYPE_CALLLOG:
                    file = new File(path + "calllogexport");
                    break;
                case TYPE_SMS:
                    file = new File(path + "mmssmsexport.zip");
                    break;
                default:
                    return null;
            }
            if (!file.exists()) {
                return null;
            } else {
                return file;
            }
        } else {
            return null;
        }
    }

    /**
     * 经过删除、恢复刷新ListView数据
     */
    final void refreshData() {
        // The adapter copies the list, so this must run after every change to dataGroupList for
        // the list view to show it.
        itemAdapter.setDataAndRefresh(dataGroupList);
        if (dataGroupList != null && dataGroupList.size() > 0) {
            showNoDataView(false);
        } else {
            showNoDataView(true);
        }
    }

    /**
     * Deletes the whole history entry that the row belongs to, not just that row. The stored
     * record is removed by header key, then headers and rows are re-indexed so each groupIndex
     * still matches its header's position.
     */
    public void deleteItem(ItemInfo itemInfo) {
        if (headerList == null) {
            return;
        }
        if (headerList.size() > 0) {
            for (int i = 0; i < headerList.size(); i++) {
                HeaderInfo header = headerList.get(i);
                // The header is matched by tag, not by list position. Only the first match is
                // removed.
                if (itemInfo.groupIndex == header.tag) {
                    DataUtils.removeHistoryItem(header.key);
                    headerList.remove(i);
                    break;
                }
            }
            // Headers after the removed one move down by one. For example, deleting group 1 out of
            // 0, 1 and 2 turns tag 2 into 1.
            for (int i = 0; i < headerList.size(); i++) {
                HeaderInfo header = headerList.get(i);
                if (itemInfo.groupIndex < header.tag) {
                    header.tag--;
                }
            }

            if (dataGroupList != null && dataGroupList.size() > 0) {
                // Walks backwards so that removing an item does not shift the items still to be
                // checked.
                for (int i = dataGroupList.size() - 1; i >= 0; i--) {
                    ItemInfo item = dataGroupList.get(i);
                    if (itemInfo.groupIndex == item.groupIndex) {
                        dataGroupList.remove(i);
                    }
                }
                // Rows of later groups get the same down-shift as their headers, so getHeaderView
                // keeps finding the right header.
                for (int j = 0; j < dataGroupList.size(); j++) {
                    ItemInfo item = dataGroupList.get(j);
                    if (itemInfo.groupIndex < item.groupIndex) {
                        item.groupIndex--;
                    }
                }
                // The refresh is only sent when there were rows to update.
                mHandler.sendEmptyMessage(MSG_REFRESH_LIST_VIEW);
            }
        }
    }


    /**
     * Asks for confirmation first. Only the delete button calls deleteItem, and cancel just closes
     * the dialog.
     */
    public void showDelDataTips(final ItemInfo itemInfo) {
        QKAlertDialog.Builder mQKBuilder = new QKAlertDialog.Builder(this);
        mQKBuilder.setTitle(getString(R.string.dialog_delete));
        mQKBuilder.setMessage(R.string.deleteHistoryRecord);
        mQKBuilder.setPositiveButton(R.string.dlg_delete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteItem(itemInfo);
                dialog.dismiss();
            }
        });
        mQKBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        QKAlertDialog mQKDialog = mQKBuilder.create();

        // 禁用点击外部关闭
        mQKDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog, for example with the back key, does nothing more. No delete
        // happens.
        mQKDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        mQKDialog.show();
    }

}
