/*
 * Shows the transfer history, with sent and received files grouped under header rows, and keeps it
 * live while transfers run. onCreateView binds an empty adapter and starts a thread running
 * initData, which loads history, peers from the database and installed packages. That thread then
 * posts MSG_INIT_LIST, and initList on the handler's thread rebinds the adapter and registers for
 * transfer-progress and app-install callbacks. Progress callbacks find a row by scanning
 * history_items for a file md5 and pass its index to the adapter's targeted update methods. Edit
 * mode drives multi-selection and database deletion, and doButtonAction performs each row's button
 * action, from opening or installing a file to asking a peer to resend or re-queueing a download.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.ReceivedAlbumImageActivity;
import com.qihoo360.feichuan.activity.ReceivedOtherActivity;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.model.UserTotalProgress;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive;
import com.qihoo360.transfer.broadcast.IAppStatusManagerListener;
import com.qihoo360.xysdk.vendor.socket.util.CharsetUtil;
import com.dalrira.android.app.QKAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecvedHistroyFragment extends Fragment implements DataTransferCenter.SendOrRecvFileProgressCallback {
    private static String TAG = "RecvedHistroyFragment";
    /**
     * Replaced by a fresh adapter in initList once the background load has finished.
     */
    RecvedHistroyFragment$DownFileListAdapter downFileListAdapter;
    ListView downFileListView;
    /**
     * Replaced by DataCenter's list in initData and updateList and shared with the adapter;
     * because the adapter shows it unchanged, an index here equals a ListView position.
     */
    List<History_Item> history_items = new ArrayList<History_Item>();
    /**
     * Peer records from the database, used only for group header names and icons.
     */
    List<User> currentUsers = new ArrayList<User>();
    RelativeLayout history_title;
    Button clearHistory;
    RelativeLayout deleteBar;
    Button deleteButton;
    private Button cannelDeleteButton;
    /**
     * Read by the adapter on every bind; reset to false in onResume.
     */
    boolean editMode = false;
    /**
     * Installed packages; null until initData runs, then trimmed by updateSingleList when a
     * package is removed.
     */
    List<PackageInfo> pkgList;

    /**
     * The adapter uses the same values as literals 1002 and 1003, so they must stay in step.
     */
    private static final int APP_STATE_INSTALLED = 1002;

    private static final int APP_STATE_REMOVED = 1003;

    private static final int MSG_INIT_LIST = 2001;

    private static final int MSG_REFRESH_LIST = 2002;

    LinearLayout history_ll_bar_loading;// 载入中

    LinearLayout history_nodata;

    /**
     * Re-reads the list and redraws; runs for MSG_REFRESH_LIST.
     */
    void refreshList() {
        downFileListAdapter.updateList();
        downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * A no-argument Handler posts to the looper of the thread that created it, which lets the init
     * thread and transfer callbacks move work onto that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_LIST:
                    // Init is skipped when the view was destroyed before the background load
                    // finished.
                    if (getView() != null) initList();
                    break;
                case MSG_REFRESH_LIST:
                    refreshList();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Rebinds a fresh adapter, then registers this fragment both as a general progress callback
     * and as the history callback. onDestroyView removes the one stored as the history callback.
     * isEndLoad turns true only after all of this, which lets updateListView act.
     */
    void initList() {
        downFileListAdapter = new RecvedHistroyFragment$DownFileListAdapter(this, getActivity());
        downFileListView.setAdapter(downFileListAdapter);
        downFileListAdapter.updateList();
        downFileListAdapter.notifyDataSetChanged();
        AppStateBroadcastReceive.addManagerListener(iAppListener);// 安装和卸载state监听
        DataTransferCenter.getInstance().addSendOrRecvFileProgressCallback(this);
        Log.e(TAG, "initList add callback");
        DataTransferCenter.getInstance().setHistorySendOrRecvFileProgressCallback(this);
        isEndLoad = true;
    }

	
    /* 更新单个item状态 */
    void updateSingleList(String fileName, int state) {
		// Called from package install and remove events, which can arrive before initList.
		// Matching APP rows get fileInfo.state set, and only their button is restyled, without a
		// full rebind.
		// A removed package also leaves pkgList, which getView reads to mark rows installed.
		if (state == APP_STATE_REMOVED && pkgList != null) {
			for (int i = pkgList.size() - 1; i >= 0; i--) {
				if (TextUtils.equals(pkgList.get(i).packageName, fileName)) pkgList.remove(i);
			}
		}
		if (downFileListAdapter == null) return;
        if (downFileListAdapter.getCount() <= 0) return;
        for (int i = 0; i < downFileListAdapter.getCount(); i++) {
            History_Item item = downFileListAdapter.getItem(i);
            if (item != null && item.fileInfo != null && !TextUtils.isEmpty(item.fileInfo.fileName)
                    && TextUtils.equals(item.fileInfo.fileType, "APP") && TextUtils.equals(item.fileInfo.fileName, fileName)) {
                // Both fields are set because getView treats either one being 1002 as installed.
                item.fileInfo.state = state;
                item.state = state;
                downFileListAdapter.updateBtnState(i, state);
            }
        }
    }

    /**
     * Runs on the background thread from onCreateView. History is reloaded from the database only
     * when DataCenter has none in memory. The package list merges getInstalledPackages with
     * getInstalledApplications: an application missing from the first list has its PackageInfo
     * fetched and appended, and lookup failures are ignored. APP items whose fileName equals a
     * package name get item.state set to installed; fileInfo.state is left alone.
     */
    void initData() {
        if (DataCenter.getInstance().getHistoryItems().size() <= 0) {
            DataCenter.getInstance().refreshAllHistoryItemFromDB();
        }
        currentUsers = DataCenter.getInstance().getDbOperator().getAllUserInfo();
        history_items = DataCenter.getInstance().getHistoryItems();
        PackageManager pManager = getActivity().getPackageManager();
        // Returning here leaves pkgList null, which the adapter checks before reading it.
        if (pManager == null) {
            return;
        }
        pkgList = pManager.getInstalledPackages(PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES
                | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        List<ApplicationInfo> appInfoList = pManager.getInstalledApplications(
                PackageManager.GET_SERVICES | PackageManager.GET_SIGNATURES
                        | PackageManager.GET_META_DATA | PackageManager.GET_PERMISSIONS);
        if (appInfoList != null && appInfoList.size() > 0 && pkgList != null && pkgList.size() > 0) {
            for (ApplicationInfo appInfo : appInfoList) {
                boolean flg = false;
                for (PackageInfo pkgInfo : pkgList) {
                    if (pkgInfo.packageName.equals(appInfo.packageName)) {
                        flg = true;
                        break;
                    }
                }
                if (!flg) {
                    try {
                        PackageInfo packageInfo = pManager.getPackageInfo(appInfo.packageName, 0);
                        pkgList.add(packageInfo);
                    } catch (Exception e) {
                    }
                }
            }
        }
        for (History_Item item : history_items) {
            if (item != null && item.fileInfo != null && TextUtils.equals(item.fileInfo.fileType, "APP")) {
                for (PackageInfo pkgInfo : pkgList) {
                    if (TextUtils.equals(item.fileInfo.fileName, pkgInfo.packageName)) {
                        item.state = APP_STATE_INSTALLED;
                    }
                }
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLayout = inflater.inflate(2130968763, container, false);
        history_ll_bar_loading = (LinearLayout) mLayout.findViewById(R.id.history_ll_bar_loading);
        downFileListView = (ListView) mLayout.findViewById(R.id.filelist);
        // Bound at once so the list exists; history_items is still the initial empty list at this
        // point.
        downFileListAdapter = new RecvedHistroyFragment$DownFileListAdapter(this, getActivity());
        downFileListView.setAdapter(downFileListAdapter);
        downFileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("downFileListView", "editMode " + editMode + " position == " + position);
                // Row clicks matter only in edit mode; outside it the row's action button is the
                // only control.
                if (editMode) {
                    History_Item item = history_items.get(position);
                    if (item != null) {
                        if (item.dataType == 0) {
                            //分组
                            boolean b = item.selected;
                            item.selected = !b;
                            updateGroupSelected(item);
                        } else {
                            //item
                            boolean b = item.selected;
                            item.selected = !b;
                            updateGroupSelectedByItem();
                        }
                    }
                }
            }
        });
        history_title = (RelativeLayout) mLayout.findViewById(R.id.history_title);
        history_title.setVisibility(View.GONE);
        clearHistory = (Button) mLayout.findViewById(R.id.clear_history);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button cycles by its current label. The initial label enters edit mode and
                // turns into "select all"; "select all" selects every row; the label checkSelected
                // sets when everything is selected clears the selection.
                if (clearHistory.getText().equals(getString(2131296516))) {
                    clearHistory.setText(getString(android.R.string.selectAll));
                    deleteBar.setVisibility(View.VISIBLE);
                    // The delete button's tag holds the selected file count, reset to 0 on
                    // entering edit mode.
                    deleteButton.setTag(0);
                    deleteButton.setText(getString(2131296485));
                    editMode = true;
                } else if (clearHistory.getText().equals(getString(android.R.string.selectAll))) {
                    setAllItemsSelected(true);
                } else if (clearHistory.getText().equals(getString(2131296530))) {
                    setAllItemsSelected(false);
                }
                downFileListAdapter.notifyDataSetChanged();
            }
        });
        deleteBar = (RelativeLayout) mLayout.findViewById(R.id.delete_bar);
        cannelDeleteButton = (Button) mLayout.findViewById(R.id.cannel_delete);
        cannelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode keeps each item's selected flag as it was.
                deleteBar.setVisibility(View.GONE);
                clearHistory.setText(getString(2131296516));
                editMode = false;
                downFileListAdapter.notifyDataSetChanged();
            }
        });
        deleteButton = (Button) mLayout.findViewById(R.id.confirm_delete);
        deleteButton.setTag(0);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prepareDelItems();
            }
        });
        history_nodata = (LinearLayout) mLayout.findViewById(R.id.layout_nodata);
        Thread initThread = new Thread() {
            @Override
            public void run() {
                super.run();
                initData();
                // Any init message still queued is dropped first, so only one MSG_INIT_LIST is
                // pending.
                mHandler.removeMessages(MSG_INIT_LIST);
                mHandler.sendEmptyMessage(MSG_INIT_LIST);
                
            }
        };
        initThread.start();
        return mLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        editMode = false;
        // The same rule as updateList: the title shows only with no peers and at least one history
        // item, and a null list counts as empty.
        if (UserCenter.getInstance().userList.size() > 0 || history_items == null || history_items.size() <= 0) {
            history_title.setVisibility(View.GONE);
        } else {
            history_title.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView remove callback");
        // Removes the callback object that the transfer center reports as the history callback,
        // which initList set to this fragment; clearing isEndLoad stops updateListView from
        // touching the adapter afterwards.
        DataTransferCenter.getInstance().removeSendOrRecvFileProgressCallback(
                DataTransferCenter.getInstance().getHistorySendOrRecvFileProgressCallback());
        isEndLoad = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Drops pending init and refresh messages so none runs after destroy, then unregisters the
        // install listener added in initList.
        mHandler.removeCallbacksAndMessages(null);
        AppStateBroadcastReceive.removeManagerListener(iAppListener);		
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 刷新全部listview
     */
    public void updateListView() {
        // Does nothing until initList has run, and again after onDestroyView.
        if (isEndLoad) downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * 下载某个文件之前更新UI
     */
    public void onPrepareItemUpdate(String fileMd5) {
        // index counts headers too, so it is the row position, but only file rows are compared.
        // With [header, fileA, fileB] and fileB's md5 the index is 2; with no match nothing
        // happens.
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileMd5)) {
                downFileListAdapter.updatePrepareItem(index, item);
                break;
            }
            index++;
        }
    }

    /**
     * 某个文件下载之后更新UI
     */
    @Override
    public void onDownFileAdded() {
        // The refresh goes through the handler, so it runs on the handler's thread.
        mHandler.sendEmptyMessage(MSG_REFRESH_LIST);
    }

    /**
     * 正在接收中
     */
    @Override
    public void onDownLoadProgress(String ip, String userId, String fileMd5, long totalSize, long currentSize, long speed) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileMd5)) {
                // A total of zero is skipped, which avoids a long division by zero; 750 of 1000
                // gives 75.
                if (totalSize > 0) {
                    item.fileInfo.speed = speed;
                    int prog = (int) (currentSize * 100 / totalSize);
                    downFileListAdapter.updateItem(index, currentSize, totalSize, prog, speed, item);
                }
                break;
            }
            index++;
        }
    }

    /**
     * 正在发送中...
     */
    @Override
    public void onSendProgress(String ip, String userId, String fileMd5, long totalSize, long currentSize, long speed) {
        int index = 0;
        int percent = 0;
        for (History_Item item : history_items) {
            // Here totalSize > 0 is part of the match, so a matching row with a zero total lets
            // the scan continue.
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileMd5) && totalSize > 0) {
                percent = (int) (currentSize * 100 / totalSize);
                item.fileInfo.speed = speed;
                downFileListAdapter.updateItem(index, currentSize, totalSize, percent, speed, item);
                break;
            }
            index++;
        }
    }

    /**
     * 正在发送（接收）文件夹，累加更新数目
     */
    @Override
    public void onDownLoadOrSendCountProgress(String ip, String userId, String fileMd5, int totalCount, String isdir) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileMd5)) {
                // The adapter redraws the counter from counts already stored on the item.
                downFileListAdapter.updateCountItem(index, item);
                break;
            }
            index++;
        }
    }

    /**
     * 缩略图下载完成
     */
    @Override
    public void onDownLoadThumbOK(String ip, String localPath, String fileMd5) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileMd5)) {
                // The path is stored before the redraw so later full binds also show the
                // thumbnail.
                item.fileInfo.fileThumbUrl = localPath;
                downFileListAdapter.updateFileThumbItem(index, item);
                break;
            }
            index++;
        }
    }

    /**
     * 接收或者发送文件失败
     */
    @Override
    public void onDownLoadFailed(String fileMd5) {
        int index = 0;
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.md5.equals(fileMd5)) {
                downFileListAdapter.updateDownLoadFaileItem(index, item);
                break;
            }
            index++;
        }
    }

    @Override
    public void onDownLoadOK(String fileMD5, String ip, String userId) {
    }

    /**
     * 下载完毕
     */
    @Override
    public void onDownloadDone() {
    }

    /**
     * 新创建下载任务
     */
    public void onReDownloadTaskAdded(List<String> fileMd5List) {
        // Each md5 gets its own linear scan of the list.
        for (String fileMd5 : fileMd5List) {
            onPrepareItemUpdate(fileMd5);
        }
    }

    /**
     * 更新分组状态
     */
    void updateGroupSelected(History_Item groupItem) {
        // Copies the header's flag to every file whose groupMd5 equals the header's md5, then
        // updates the delete and select labels.
        for (History_Item item : history_items) {
            if (item.dataType == 1 && item.fileInfo.groupMd5.equals(groupItem.groupInfo.md5)) {
                item.selected = groupItem.selected;
            }
        }
        checkSelected();
        downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * 更新单个文件状态
     */
    void updateGroupSelectedByItem() {
        // Each header becomes selected only when every file of its group is selected: 2 of 3
        // selected gives false. A header with no files becomes selected.
        List<History_Item> group_list = new ArrayList<History_Item>();
        List<History_Item> item_list = new ArrayList<History_Item>();
        for (History_Item item : history_items) {
            if (item.dataType == 0) {
                group_list.add(item);
            } else {
                item_list.add(item);
            }
        }
        for (History_Item group : group_list) {
            List<History_Item> tempItems = new ArrayList<History_Item>();
            for (History_Item item : item_list) {
                if (item.fileInfo.groupMd5.equals(group.groupInfo.md5)) {
                    tempItems.add(item);
                }
            }
            boolean selectFlg = true;
            for (History_Item item : tempItems) {
                if (!item.selected) {
                    selectFlg = false;
                    break;
                }
            }
            group.selected = selectFlg;
        }
        checkSelected();
        downFileListAdapter.notifyDataSetChanged();
    }

    /**
     * 设置全选或者取消全选
     */
    void setAllItemsSelected(boolean selected) {
        // Covers headers and files; the caller must redraw the list, as the clear button's handler
        // does.
        for (History_Item item : history_items) {
            item.selected = selected;
        }
        checkSelected();
    }

    /**
     * 统计选中数目
     */
    private void checkSelected() {
        // The count covers files only, but "all selected" also needs every header selected. One
        // header plus two files, all selected, gives a count of 2 and the deselect label. An empty
        // list counts as all selected.
        int count = 0;
        boolean selected = true;
        for (History_Item item : history_items) {
            if (item.selected && item.dataType == 1) count++;
        }
        for (History_Item item : history_items) {
            if (!item.selected) {
                selected = false;
                break;
            }
        }
        if (count > 0) {
            deleteButton.setTag(count);
            deleteButton.setText(getString(2131296485) + "(" + count + ")");
        } else {
            deleteButton.setTag(0);
            deleteButton.setText(getString(2131296485));
        }
        if (selected) {
            clearHistory.setText(getString(2131296530));
        } else {
            clearHistory.setText(getString(android.R.string.selectAll));
        }
    }

    /**
     * 移除已经选中的item
     */
    void delItems() {
        // Selected files are not deleted here; they get state 4 through updateFilesInfoState.
        // Selected headers are removed with deleteGroups, and both requests carry only md5 and,
        // for files, the state. Afterwards edit mode ends and the list is reloaded from the
        // database.
        List<History_GroupInfo> groups = new ArrayList<History_GroupInfo>();
        List<History_FileInfo> items = new ArrayList<History_FileInfo>();
        for (History_Item item : history_items) {
            if (item.selected) {
                if (item.dataType == 0) {
                    History_GroupInfo ginfo = new History_GroupInfo();
                    ginfo.md5 = item.groupInfo.md5;
                    groups.add(ginfo);
                } else {
                    History_FileInfo fileInfo = new History_FileInfo();
                    fileInfo.md5 = item.fileInfo.md5;
                    fileInfo.state = 4;
                    items.add(fileInfo);
                }
            }
        }
        DataCenter.getInstance().getDbOperator().updateFilesInfoState(items);
        DataCenter.getInstance().getDbOperator().deleteGroups(groups);
        deleteBar.setVisibility(View.GONE);
        clearHistory.setText(getString(2131296516));
        editMode = false;
        DataCenter.getInstance().refreshAllHistoryItemFromDB();
        downFileListAdapter.updateList();
        downFileListAdapter.notifyDataSetChanged();
    }


    void prepareDelItems() {

        // The "show" flag defaults to true; once false, deletion runs without the dialog.
        if (!getActivity().getSharedPreferences("show_del_dialog.xml", Context.MODE_PRIVATE)
                .getBoolean("show", true)) {
            delItems();
            return;
        }
        QKAlertDialog.Builder builder = new QKAlertDialog.Builder(getActivity());
        builder.setTitle(getString(2131296573), Gravity.CENTER);
        View layout = ((LayoutInflater) getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                2130968689, null);
        final ImageView imageView = (ImageView) layout.findViewById(R.id.check_box);

        // Ticking the box stores false for "show", so the dialog is skipped from then on;
        // unticking it stores true again.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                getActivity().getSharedPreferences("show_del_dialog.xml", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("show", !view.isSelected())
                        .apply();
            }
        });
        builder.setView(layout);
        builder.setMessage(getString(2131296528));
        builder.setPositiveButton(getString(2131296526),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delItems();
                    }
                });

        builder.show();

    }

    /**
     * The action is chosen by comparing the button label s with string resources; mID is not read.
     * path is sendPath for sent files and savePath for received ones, and isDel records whether
     * that file is currently missing.
     */
    void doButtonAction(int mID, String s, final History_FileInfo fileInfo) {
        String path = "";
        if (fileInfo.type.equals("send")) {
            path = fileInfo.sendPath;
        } else if (fileInfo.type.equals("recv")) {
            path = fileInfo.savePath;
        }
        Log.d("doButtonAction", path);
        File file = new File(path);
        if (file.exists()) {
            fileInfo.isDel = false;
        } else {
            fileInfo.isDel = true;
        }
        // The resume label. For a sent file whose source is gone, the row is marked state 5 and
        // drawn as failed. Otherwise the row is reset to state 0 and the peer at ownerIp is asked
        // to reload that md5.
        if (s.equals(getString(2131296486))) {
            if (fileInfo.type.equals("send")) {
                if (fileInfo.isDel == true) {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(2131296535), Toast.LENGTH_SHORT).show();
                    fileInfo.state = 5;
                    onDownLoadFailed(fileInfo.md5);
                } else {
                    fileInfo.state = 0;
                    onPrepareItemUpdate(fileInfo.md5);
                    DataTransferCenter.getInstance().sendReLoadFileMsg(fileInfo.ownerIp, fileInfo.md5);
                }
            } else {
                UserTotalProgress userProgress = new UserTotalProgress();
                // Album progress sums, over every child record, a framed header length plus the
                // file size. A frame is two fixed marker bytes, the int2bytes length and the UTF-8
                // JSON: with a 4-byte length and 120 JSON bytes the frame is 126 bytes, so a
                // 1000-byte child adds 1126. currentDownloadSize ends as the sum over all
                // children.
                if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
                    userProgress.totalDownloadSize = fileInfo.fileSize;
                    List<History_FileInfo> fileList = DataCenter.getInstance().getDbOperator().getFileInfosByParentMd5(fileInfo.md5);
                    if (fileList != null && fileList.size() > 0) {
                        long currentDownSize = 0;
                        for (History_FileInfo finfo : fileList) {
                            File item = new File(finfo.savePath);
                            boolean isdir;
                            if (item.isDirectory()) {
                                isdir = true;
                            } else {
                                isdir = false;
                            }
                            byte[] headerBytes = new byte[2];
                            headerBytes[0] = 31;
                            headerBytes[1] = 31;
                            StringBuffer sb = new StringBuffer();
                            sb.append("{");
                            if (isdir) {
                                sb.append("\"" + "isdir\":\"" + "true" + "\",");
                            } else {
                                sb.append("\"" + "isdir\":\"" + "false" + "\",");
                            }
                            sb.append("\"" + "filename\":\"" + finfo.fileName + "\",");
                            sb.append("\"" + "filelength\":\"" + finfo.fileSize + "\",");
                            sb.append("\"" + "filepath\":\"" + finfo.sendPath + "\",");
                            sb.append("\"" + "fileMd5\":\"" + finfo.md5 + "\"");
                            sb.append("}");
                            byte[] headerJson = CharsetUtil.stringToData(sb.toString(), "UTF-8");
                            byte[] len = Utils.int2bytes(headerJson.length);
                            byte[] send = new byte[headerBytes.length + len.length + headerJson.length];
                            System.arraycopy(headerBytes, 0, send, 0, 2);
                            System.arraycopy(len, 0, send, 2, len.length);
                            System.arraycopy(headerJson, 0, send, 2 + len.length, headerJson.length);
                            currentDownSize += send.length;
                            currentDownSize += finfo.fileSize;
                            userProgress.currentDownloadSize = currentDownSize;
                        }
                    }

                    fileInfo.state = 0;
                    DataCenter.getInstance().addFileToRecvList(fileInfo);
                } else {
                    // Other files take their current size from the savePath + "_temp" file;
                    // File.length gives 0 when it is absent.
                    File file1 = new File(fileInfo.savePath + "_temp");
                    userProgress.currentDownloadSize = file1.length();
                    userProgress.totalDownloadSize = fileInfo.fileSize;
                    fileInfo.state = 0;
                    DataCenter.getInstance().addFileToRecvList(fileInfo);
                }
                // The file is queued in DataCenter before this point. The peer then gets the size
                // message and the state list, local progress is set, the row shows its prepare
                // look, and the download queue restarts.
                DataTransferCenter.getInstance().sendReDownFileSizeMsg(fileInfo.ownerIp, userProgress);
                List<String> list = new ArrayList<String>();
                list.add(fileInfo.md5);
                DataTransferCenter.getInstance().sendSyncFileStateListMsg(fileInfo.ownerIp, list);
                DataTransferCenter.getInstance().updateProgress(fileInfo.ownerIp, userProgress);
                onPrepareItemUpdate(fileInfo.md5);
                DataTransferCenter.getInstance().reStartDownLoad();
            }
        } else {
            // Apart from apps, a missing file only shows a message; an installed app can still be
            // launched without its package file.
            if (!TextUtils.equals(fileInfo.fileType, "APP") && fileInfo.isDel == true) {
                Toast.makeText(getActivity().getApplicationContext(), getString(2131296535), Toast.LENGTH_SHORT).show();
                return;
            }
            if (fileInfo.fileType.equals("APP")) {
                try {
                    // Install opens the package file with ACTION_VIEW and the APK MIME type.
                    // Launch asks PackageManager for the launch intent of the package named by
                    // fileName; that call returns null for packages with no launcher entry, and
                    // the resulting exception is caught and shown as a message.
                    if (s.equals(getString(2131296488))) {
                        if (fileInfo.isDel == true) {
                            Toast.makeText(getActivity().getApplicationContext(),
                                    getString(2131296535), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.fromFile(new File(path));
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else if (s.equals(getString(2131296404))) {
                        try {
                            @SuppressWarnings("unused")
                            Intent intent = new Intent();
                            Intent packageIntent = getActivity().getPackageManager()
                                    .getLaunchIntentForPackage(fileInfo.fileName);
                            packageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(packageIntent);
                        } catch (Exception e) {
                            Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
                            Toast.makeText(getActivity().getApplicationContext(),
                                    s + getString(2131296545), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity().getApplicationContext(), s + getString(2131296545), Toast.LENGTH_SHORT).show();
                }
            } else if (fileInfo.fileType.equals("IMAGE")) {
                Bundle bundle = new Bundle();
                //传入 position
                bundle.putInt("position", 0);
                // The preview screen reads DataCenter.fileInfos, which is cleared to hold only
                // this file, which is why position 0 is passed.
                DataCenter.getInstance().fileInfos.clear();
                DataCenter.getInstance().fileInfos.add(fileInfo);

                Intent previewIntent = new Intent(getActivity(), BasePhotoPreviewActivity.class);
                previewIntent.putExtras(bundle);
                previewIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(previewIntent);
            } else if (fileInfo.fileType.equals("VIDEO")) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
                startActivity(intent);
            } else if (fileInfo.fileType.equals("MUSIC")) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(path)), "audio/*");
                startActivity(intent);
            } else if (fileInfo.fileType.equals("ALBUM") || fileInfo.fileType.equals("DIR_ALBUM")) {
                // The album screen receives the album name and the md5 used to look up its files.
                Intent intent = new Intent(getActivity(), ReceivedAlbumImageActivity.class);
                intent.putExtra("album", fileInfo.fileName);
                intent.putExtra("md5", fileInfo.md5);
                startActivity(intent);
            } else if (fileInfo.fileType.equals("OTHER")) {
                if (file.exists()) {
                    ReceivedOtherActivity.openFile(getActivity().getApplicationContext(), file);
                } else {
                    Toast.makeText(getActivity().getApplicationContext(),
                            getString(2131296535),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * One holder per inflated row, kept as the view tag. Header and file widgets live in the same
     * layout, and itemTitleLayout or itemLayout visibility chooses which part shows.
     */
    static class DownFileHolder {
        // 文件图标(封面或应用图标)
        ImageView img;
        ImageView imgbg;
        // 文件名
        TextView name;
        // 文件大小或下载状态(已下载和总大小或下载速度)
        TextView status;
        // 下载速度
        TextView speed;
        // 文件夹已传输数目
        TextView task_count_progress;
        ProgressBar progressBar;
        // 打开文件/安装应用/恢复传输
        Button action_btn;

        RelativeLayout itemLayout;
        RelativeLayout itemTitleLayout;
        //分组头部
        ImageView titleUserIcon;
        TextView titleSendType;
        TextView titleUserName;
        TextView titleTime;
        //发送完成的勾
        ImageView send_done;
        //选择按钮
        ImageView group_check;
        ImageView item_check;
        TextView delText;

    }

    /**
     * True between initList and onDestroyView.
     */
    private boolean isEndLoad = false;

    /**
     * Registered in initList and removed in onDestroy; each install or uninstall event goes to
     * updateSingleList with the matching state.
     */
    private IAppStatusManagerListener iAppListener = new IAppStatusManagerListener() {
        @Override
        public void onAppInstall(String pkAppName) {
            updateSingleList(pkAppName, APP_STATE_INSTALLED);
        }

        @Override
        public void onAppUninstall(String pkAppName) {
            updateSingleList(pkAppName, APP_STATE_REMOVED);
        }
    };

}
