/*
 * Lets the user browse local storage, tick files and hand them to the net-disk proxy as one batch
 * upload. Listing runs on a MyAsyncTask that fills tempData off the UI thread; onPostExecute then
 * copies it into data, which the BaseListViewAdapter shows, and resets all selection state. Each
 * check change keeps three structures in step (selectedList of paths, selectedBeanList of beans,
 * checkedItems keyed by path) and relabels the upload button. Upload stamps server paths on a
 * worker thread, then posts a message whose handler starts the batch and finishes. The back key
 * walks currentPath and parentPath up to the virtual root "/NetdiskLocalRootPath", where storage
 * volumes are listed.
 */
package com.qihoo360.feichuan.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.controller.NetDiskCallback;
import com.qihoo360.filebrowser.netdisk.controller.ProxyListener;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.SortUtils;
import com.qihoo360.filebrowser.netdisk.utils.SystemUtils;
import com.qihoo360.filebrowser.netdisk.view.BaseListViewAdapter;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Lint's new-API warning is suppressed for the whole class; calls such as setStatusBarColor and
 * setSystemUiVisibility sit behind run-time SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class NetDiskUploadSelectListActivity extends Activity implements View.OnClickListener {

    /**
     * Folder that the back key moves to. An empty value together with currentPath at the virtual
     * root makes backToLast close the screen.
     */
    String parentPath = "";
    /**
     * Folder being listed: either a real absolute path or the sentinel "/NetdiskLocalRootPath",
     * which lists the storage volumes. It may be null when the PATH extra is absent.
     */
    String currentPath = "";
    HorizontalScrollView qpathHscrollView;
    ListView baseListView;
    LinearLayout loadingLayout;
    /**
     * Prefix for every uploaded file's server path. The file name is appended with no separator,
     * so the value must end in "/" to form a folder path. It becomes null if the SELECTPATH extra
     * is absent.
     */
    String targetServerPathRoot = "/";
    /**
     * Rows the adapter shows. It is replaced only in onPostExecute on the UI thread, never by the
     * loaders directly.
     */
    ArrayList<CommonFileInfoBean> data = new ArrayList<CommonFileInfoBean>();
    /**
     * Scratch list the background loaders fill. It is cleared at the start of each load and copied
     * into data when the load finishes.
     */
    ArrayList<CommonFileInfoBean> tempData = new ArrayList<CommonFileInfoBean>();
    /**
     * Chooses how uploadFileAsync builds the server path. It is never reassigned here, so the
     * first branch there is the one taken.
     */
    String bindType = "360";
    /**
     * The FILE_TYPE extra. 7 means folder browsing with a breadcrumb trail (loaded as type 0); 0
     * also browses by path; any other value lists one file category through
     * loadDataFromLocalByType.
     */
    int fileType = 0;
    /**
     * Breadcrumb container. setPath rebuilds its children on every navigation.
     */
    LinearLayout qlLayout;
    private BaseListViewAdapter mListAdapter;
    private static final int MESSAGE_UPLOAD_BATCH_FILE_SUCCESS = 1003;
    /**
     * The only load that is allowed to run. loadLocalDataTask cancels it before starting a new
     * one, so results from an older folder cannot overwrite newer ones.
     */
    private MyAsyncTask myAsyncTask;
    /**
     * Registered with ProxyListener in onCreate and removed in onDestroy. Both callbacks have
     * empty bodies, so proxy events cause no change here.
     */
    private NetDiskCallback callback = new NetDiskCallback() {

        @Override
        public void onUploadFileSuccess(String identity, Bundle result) {
        }

        @Override
        public void onFileUpdate(String identity, Bundle result) {

        }
    };
    /**
     * Bound to the main looper because it is created during construction; scrollToRight uses it
     * only for its delayed post.
     */
    private Handler mHandler = new Handler();

    /**
     * On API 23 and later, sets or clears only the LIGHT_STATUS_BAR bit and keeps the other
     * visibility flags. For example, vis of LAYOUT_FULLSCREEN|LAYOUT_STABLE with bDark true gains
     * the light-bar bit, giving dark icons on a light background. Older versions are left
     * unchanged.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setDarkStatusIcon(boolean bDark) {
        // android6.0以后可以对状态栏文字颜色和图标进行修改
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            if (decorView != null) {
                int vis = decorView.getSystemUiVisibility();
                if (bDark) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decorView.setSystemUiVisibility(vis);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdisk_base_select_list);

        // Registered before init so the callback is already attached when init starts loading and
        // counting.
        ProxyListener.getInstance(getApplicationContext()).addCallback(callback);

        init();
        //沉浸式状态栏
        setStatusBarTransparent();
        // Must run after setStatusBarTransparent. That method assigns the visibility flags
        // outright and would erase the light-status-bar bit if it ran second.
        setDarkStatusIcon(true);
    }

    /**
     * On Lollipop and later, lays the content out under a fully transparent status bar that the
     * window draws itself. On KitKat it falls back to the translucent-status flag. Earlier
     * versions get no change.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // The translucent flag would overlay a system scrim, so it is cleared before a custom
            // status-bar colour is applied.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            decorView.setOnSystemUiVisibilityChangeListener(null);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters first so no proxy callback arrives after releaseMemory has nulled the lists.
        ProxyListener.getInstance(getApplicationContext()).remove(callback);
        // releaseMemory also nulls mListAdapter, and onPostExecute checks that field before
        // touching data. A load that is still finishing therefore leaves the released lists alone.
        releaseMemory();
        if (myAsyncTask != null) {
            if (myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the task's
                // result never reaches the released fields.
                myAsyncTask.cancel(true);
            }
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Reads the launch extras, binds the views, sets up the adapter and its listeners, starts the
     * first listing, and starts a separate thread that counts files for ALL_DATA_COUNT.
     * getStringExtra yields null for missing extras, and later code tolerates that.
     */
    private void init() {
        Intent intent = getIntent();
        if (null != intent) {
            fileType = intent.getIntExtra("FILE_TYPE", 0);
            currentPath = intent.getStringExtra("PATH");
            rootPath = intent.getStringExtra("ROOTPATH");
            targetServerPathRoot = intent.getStringExtra("SELECTPATH");
        }

        baseListView = (ListView) findViewById(R.id.baselist);
        mUploadButton = (Button) findViewById(R.id.bottom_upload_button);
        mUploadButton.setOnClickListener(this);
        qlLayout = (LinearLayout) findViewById(R.id.qpath_layout);
        qpathHscrollView = (HorizontalScrollView) findViewById(R.id.qpath_hscroll);
        // Made visible here, then the fileType switch below decides its final state: shown only
        // for type 7.
        qpathHscrollView.setVisibility(View.VISIBLE);
        loadingLayout = (LinearLayout) findViewById(R.id.progress_layout);

        // The breadcrumb row stays in its layout state at the volume list and is revealed for any
        // real folder.
        if (!"/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) {
            qlLayout.setVisibility(View.VISIBLE);
        }

        switch (fileType) {
            case 7:
                qpathHscrollView.setVisibility(View.VISIBLE);
                // Builds the crumbs from the display form of currentPath before any listing has
                // loaded.
                setPath(getFullPath());
                break;

            default:
                qpathHscrollView.setVisibility(View.GONE);
        }

        baseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                clickListItem(position);
            }
        });

        mListAdapter = new BaseListViewAdapter(this, data);
        mListAdapter.setListView(baseListView);
        mListAdapter.setItemLayoutType(1);
        mListAdapter.setListType(3);
        mListAdapter.setOnItemImgButtonClickListener(new BaseListViewAdapter.OnItemImgButtonClickListener() {

            @Override
            public void onItemImgButtonClick(int position, View showAnim) {
                clickListItem(position);
            }
        });

        mListAdapter.setOnItemCheckedChangeListener(new BaseListViewAdapter.OnItemCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int position, View v, boolean checked) {
                checkedChanged(position, checked);
            }
        });

        // Marks each current entry unchecked, keyed by its local path, before the map is handed to
        // the adapter.
        int count = data.size();
        CommonFileInfoBean bean = null;
        for (int i = 0; i < count; i++) {
            bean = data.get(i);
            if (null != bean) {
                checkedItems.put(bean.getLocalPath(), false);
            }
        }
        mListAdapter.setCheckedItems(checkedItems);
        baseListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        baseListView.setAdapter(mListAdapter);
        baseListView.setVisibility(View.VISIBLE);
        baseListView.requestFocus();

        // Puts the adapter in its long-click mode from the start, while long clicks on the list
        // itself are switched off two lines below.
        enterMultiChoiceMode();

        baseListView.setLongClickable(false);
        // Type 7 is loaded as 0 so it lists the folder by path; any other nonzero fileType lists
        // that category.
        loadLocalDataTask(this, currentPath, fileType == 7 ? 0 : fileType);
        // Runs the counting off the UI thread and independently of the listing task. With no PATH
        // extra it counts from the external storage root, and it counts nothing when no SD card is
        // present.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(currentPath)) {
                    if (!FileUtils.isSDExist()) {
                        return;
                    }
                    currentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }

                initCount(currentPath);
            }

            // Depth-first walk. Readable directories come first, then the other entries, each
            // group sorted ascending by name. The walk recurses into each readable directory. Each
            // non-hidden entry with a positive MIME type is passed to getFileCountByPhone, and the
            // resulting pair is added to ALL_DATA_COUNT. A directory that cannot be read falls
            // into the file group and is judged by its MIME type like a file.
            private void initCount(final String rootPath) {
                File file = new File(rootPath);
                File[] files = file.listFiles();
                ArrayList<File> filePathList = new ArrayList<File>();
                ArrayList<File> dirList = new ArrayList<File>();
                // listFiles returns null for an unreadable or missing folder; the walk then has
                // nothing to add.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        File currentFile = files[i];
                        if (currentFile.isDirectory() && currentFile.canRead()) {
                            dirList.add(currentFile);
                        } else {
                            filePathList.add(currentFile);
                        }
                    }
                }

                FileUtils.sortFileByName2(dirList, FileUtils.ascCompareFile);
                FileUtils.sortFileByName2(filePathList, FileUtils.ascCompareFile);
                List<File> allFileList = new ArrayList<File>();
                allFileList.addAll(dirList);
                allFileList.addAll(filePathList);

                for (File fileItem : allFileList) {
                    // Uses the same test as the split above, so every readable directory is
                    // descended into and never counted itself.
                    if (fileItem.isDirectory() && fileItem.canRead()) {
                        initCount(fileItem.getAbsolutePath());
                        continue;
                    }

                    int mimeType = FileType.getInstance().getMIMETypeInt(fileItem.getPath());
                    // Dot-prefixed names and entries whose MIME type is not above zero are left
                    // out of the count.
                    if (!fileItem.getName().startsWith(".") && mimeType > 0) {
                        Pair<Integer, Long> oneFilePair =
                                CommonFileManager.getFileCountByPhone(fileItem.getAbsolutePath(), mimeType);
                        MyFileManagerActivityConstants.ALL_DATA_COUNT.addValue(oneFilePair);
                    }
                }
            }
        }).start();
    }

    /**
     * Rebuilds the breadcrumb bar. Each "/"-separated segment of the display path becomes a crumb,
     * tagged with the real folder it stands for. For display path "a/b/c" with currentPath
     * "/s/x/y", the tags are "/NetdiskLocalRootPath", "/s/x" (one trailing segment stripped) and
     * "/s/x/y". The last-segment test comes first, so a one-segment path is tagged with
     * currentPath, not the root.
     */
    public void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        qlLayout.removeAllViews();

        String[] paths = path.split("/");
        ArrayList<String> fullPath = new ArrayList<String>();
        int length = paths.length;
        // 子目录增加实际实体路径
        String currentPath = this.currentPath;
        for (int i = 0; i < length; i++) {

            if (i == length - 1) {
                fullPath.add(currentPath);
            } else if (i == 0) {
                fullPath.add("/NetdiskLocalRootPath");
            } else {
                String tempPath = currentPath;
                // Strips length-1-i trailing segments, so each earlier crumb maps to an ancestor
                // at the same depth from the end. A path with no "/" left stays as it is.
                for (int j = 0; j < length - 1 - i; j++) {
                    int length1 = tempPath.lastIndexOf('/');
                    if (-1 != length1) {
                        tempPath = tempPath.substring(0, length1);
                    }
                }
                fullPath.add(tempPath);
            }
        }

        length = paths.length;
        for (int i = 0; i < length; i++) {
            // An empty segment, such as one from a leading slash, is skipped by addChildPath but
            // still uses up its index. Crumb ids therefore keep matching segment positions.
            addChildPath(paths[i], i, fullPath.get(i));
        }
        // Keeps the deepest crumb in view when the trail is wider than the screen.
        scrollToRight();
    }

    /**
     * Display form of currentPath. It drives both the crumb labels and the index check on a crumb
     * click, so the two must stay consistent.
     */
    final String getFullPath() {
        return FileUtils.getDisplayPath(getApplicationContext(), currentPath);
    }

    /**
     * Adds one crumb. Its view id is the segment index and its tag is the real path. A click makes
     * the tag the new currentPath, works out its parent, reloads the list, and rebuilds the trail
     * from segments 0 to id. Empty labels and negative ids add nothing.
     */
    private void addChildPath(String childPath, int id, String tag) {
        if (TextUtils.isEmpty(childPath)) {
            return;
        }

        if (id < 0) {
            return;
        }

        //设置顶部导航栏目录
        TextView pathItem = (TextView) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.netdisk_path_view_item, null).findViewById(R.id.path_item);
        // Caps each crumb at 400 pixels so one long folder name cannot take over the scrolling
        // bar.
        pathItem.setMaxWidth(400);
        pathItem.setText(childPath);
        pathItem.setId(id);
        pathItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String localPath = v.getTag().toString();
                currentPath = localPath;
                String tempCurrentPath = getFullPath();
                int id = v.getId();
                String[] paths = tempCurrentPath.split("/");

                // The id is checked against the new display path, since the trail is about to be
                // rebuilt from it.
                if (id < 0 || id >= paths.length) {
                    return;
                }

                StringBuffer buffer = new StringBuffer();
                // Joins segments 0 to id, each followed by a separator. For id 1 and segments [a,
                // b, c] this gives "a/b/"; setPath's split drops the empty segment after the
                // trailing slash.
                for (int i = 0; i <= id; i++) {
                    buffer.append(paths[i] + File.separator);
                }

                // A storage volume root gets the virtual root as its parent, so back from a volume
                // returns to the volume list rather than to its real parent folder.
                if (SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath)
                        || "/udisk".equalsIgnoreCase(currentPath)
                        || "/storage/sdcard1".equalsIgnoreCase(currentPath)
                        || "/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
                    parentPath = "/NetdiskLocalRootPath";
                } else {
                    parentPath = FileUtils.getParentFilePath(currentPath);
                    // Drops the last character of getParentFilePath's result, so that result is
                    // expected to end with a separator. For example, "/a/b/" becomes "/a/b".
                    parentPath = parentPath.substring(0, parentPath.length() - 1);
                }

                // Crumb navigation always reloads by path (type 0), whatever fileType the screen
                // was opened with.
                loadLocalDataTask(NetDiskUploadSelectListActivity.this, currentPath, 0);
                onJump(buffer.toString());
            }
        });
        pathItem.setTag(tag);
        qlLayout.addView(pathItem);
    }

    public void onJump(String path) {
        setPath(path);
    }

    private void scrollToRight() {
        // The 30 ms delay lets the newly added crumbs be laid out, so that fullScroll reaches the
        // real right edge.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                qpathHscrollView.fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }, 30);
    }

    /**
     * On a worker thread, sets each selected bean's server path to the root plus its file name;
     * root "/Docs/" with local "/sdcard/a.jpg" gives "/Docs/a.jpg". It then signals the
     * main-thread handler, which starts the upload.
     */
    public void uploadFileAsync(Context context, final ArrayList<CommonFileInfoBean> selectedBeanList) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String serverPath = "";
                if (bindType.equals("360")) {
                    // A null root becomes an empty prefix, so the server path is just the file
                    // name.
                    serverPath = targetServerPathRoot == null ? "" : targetServerPathRoot;
                } else if (bindType.equals("baidu")) {
                    serverPath = "" + targetServerPathRoot;
                }
                for (CommonFileInfoBean item : selectedBeanList) {
                    item.setServerPath(serverPath + FileUtils.getFileName(item.getLocalPath()));
                }
                // The proxy call and finish() must run on the UI thread, so the work is handed
                // back through the handler rather than done here.
                handler.sendEmptyMessage(MESSAGE_UPLOAD_BATCH_FILE_SUCCESS);
            }
        }).start();
    }

    /**
     * Created on the main thread, so it handles messages there. On the batch message it passes
     * selectedBeanList to the proxy's uploadBatchFile under the net-disk identity constant, then
     * closes the screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_UPLOAD_BATCH_FILE_SUCCESS:
                    ProxyListener.getInstance(NetDiskUploadSelectListActivity.this.getApplicationContext())
                            .uploadBatchFile(Constant.NetDiskConstants.IDENTITY_NETDISK_360,
                                    selectedBeanList);

                    NetDiskUploadSelectListActivity.this.finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A row click on a folder whose file type is 0 (the type every loader gives folders) clears
     * the selection, moves currentPath and parentPath to that folder, resets the button, rebuilds
     * the trail, and reloads by path. A click on a file only switches the adapter's refresh type
     * to 2 and does not navigate.
     */
    final void clickListItem(int position) {
        int count = data.size();
        // Ignores clicks past the end of data, which can happen while a reload is shrinking the
        // list.
        if (count > 0 && position < count) {
            CommonFileInfoBean cfi = data.get(position);
            if (null == cfi) {
                return;
            }
            if (1 == cfi.isDir()) {
                if (null != selectedList) {
                    selectedList.clear();
                }
                if (null != checkedItems) {
                    checkedItems.clear();
                }
                if (null != mListAdapter) {
                    mListAdapter.setRefreshType(0);
                }

                switch (cfi.getFileType()) {
                    case 0:
                        currentPath = data.get(position).getLocalPath();
                        parentPath = data.get(position).getParentPath();
                        mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
                        qlLayout.setVisibility(View.VISIBLE);
                        setPath(getFullPath());
                        loadLocalDataTask(this, currentPath, 0);
                        break;
                    default:
                        break;
                }
            } else {
                if (null != mListAdapter) {
                    mListAdapter.setRefreshType(2);
                }
                switch (cfi.getFileType()) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only the upload button is given this listener in init. With nothing selected it shows a
     * toast instead of starting an upload.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recv_cancel_button:
                break;

            case R.id.bottom_upload_button:
                if (!selectedBeanList.isEmpty()) {
                    uploadFileAsync(this, selectedBeanList);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.netdisk_upload_none, Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Selects every plain file in data (itemType 0 and not a folder) that still exists on disk.
     * Duplicates are skipped by the contains checks. Missing files are counted and reported with a
     * single toast. The button then shows the selection count, or its plain label when nothing is
     * selected.
     */
    private void checkedSelectAllChanged() {

        int count = data.size();
        int fileDeletedCount = 0;
        for (int i = 0; i < count; i++) {
            CommonFileInfoBean bean = data.get(i);
            if (null != bean && bean.getItemType() == 0 && bean.getIsDir() == 0) {
                if (FileUtils.isFileExist(bean.getLocalPath())) {
                    checkedItems.put(bean.getLocalPath(), true);
                    if (!selectedList.contains(bean.getLocalPath())) {
                        selectedList.add(bean.getLocalPath());
                    }
                    if (!selectedBeanList.contains(bean)) {
                        selectedBeanList.add(bean);
                    }
                } else {
                    fileDeletedCount++;
                }
            }
        }

        if (fileDeletedCount > 0) {
            Toast.makeText(getApplicationContext(), R.string.netdisk_upload_has_deleted, Toast.LENGTH_SHORT).show();
        }

        if (selectedList.size() == 0) {
            mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
        } else {
            mUploadButton.setText(
                    getResources().getString(R.string.netdisk_bottom_upload_button_text, selectedList.size()));
        }
        refresh();
    }

    /**
     * Selects one bean without checking whether it is a folder. If its file is gone, it shows a
     * toast and refreshes, leaving the selection untouched.
     */
    private void checkedSelectAllChanged(CommonFileInfoBean bean) {
        if (null != bean && bean.getItemType() == 0) {
            if (FileUtils.isFileExist(bean.getLocalPath())) {
                checkedItems.put(bean.getLocalPath(), true);
                if (!selectedList.contains(bean.getLocalPath())) {
                    selectedList.add(bean.getLocalPath());
                }
                if (!selectedBeanList.contains(bean)) {
                    selectedBeanList.add(bean);
                }
                if (selectedList.size() == 0) {
                    mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
                } else {
                    mUploadButton
                            .setText(getResources().getString(R.string.netdisk_bottom_upload_button_text, selectedList.size()));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.netdisk_upload_has_deleted, Toast.LENGTH_SHORT).show();
                refresh();
            }
        }
    }

    /**
     * Applies one checkbox change to the map and to both selection lists, keeping them in step;
     * the contains checks keep each path and bean in the lists at most once. If the file has
     * vanished, the change is dropped, a toast shows, and the list refreshes. With three files
     * selected, the button text is the format string filled with 3.
     */
    final void checkedChanged(int position, boolean checked) {
        if (position >= data.size()) {
            return;
        }
        // Reapplies the adapter's long-click mode on every check change.
        enterMultiChoiceMode();
        CommonFileInfoBean bean = data.get(position);

        if (null != bean && bean.getItemType() == 0) {
            if (FileUtils.isFileExist(bean.getLocalPath())) {
                checkedItems.put(bean.getLocalPath(), checked);
                if (checked) {
                    if (!selectedList.contains(bean.getLocalPath())) {
                        selectedList.add(bean.getLocalPath());
                    }
                    if (!selectedBeanList.contains(bean)) {
                        selectedBeanList.add(bean);
                    }
                } else {
                    if (selectedList.contains(bean.getLocalPath())) {
                        selectedList.remove(bean.getLocalPath());
                    }
                    if (selectedBeanList.contains(bean)) {
                        selectedBeanList.remove(bean);
                    }
                }
                if (selectedList.size() == 0) {
                    mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
                } else {
                    mUploadButton
                            .setText(getResources().getString(R.string.netdisk_bottom_upload_button_text, selectedList.size()));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.netdisk_upload_has_deleted, Toast.LENGTH_SHORT).show();
                refresh();
            }
        }

    }

    /**
     * Paths of the ticked files, in the same order as selectedBeanList; its size drives the button
     * label.
     */
    private ArrayList<String> selectedList = new ArrayList<String>();
    /**
     * The beans actually sent for upload; uploadFileAsync writes their server paths.
     */
    private ArrayList<CommonFileInfoBean> selectedBeanList = new ArrayList<CommonFileInfoBean>();
    /**
     * Tick state per local path. Entries are cleared on every navigation and every finished load.
     */
    private ArrayMap<String, Boolean> checkedItems = new ArrayMap<String, Boolean>();
    private Button mUploadButton;

    private String rootPath = "/";

    /**
     * Steps up one level. It clears the path selection, starts a load of parentPath, makes that
     * the current folder, and then works out the next parent. A volume root's parent is the
     * virtual root; the virtual root gets "" so the next back closes the screen; any other folder
     * gets its real parent with the trailing separator trimmed. With an empty parentPath nothing
     * happens.
     */
    private void backToParentPath() {
        if (null != mListAdapter) {
            mListAdapter.setRefreshType(0);
        }
        if (null != selectedList) {
            selectedList.clear();
        }
        if (null != checkedItems) {
            checkedItems.clear();
        }

        if (!TextUtils.isEmpty(parentPath)) {
            // The load takes the path as an argument, so starting it before currentPath is updated
            // gives the same result.
            loadLocalDataTask(this, parentPath, 0);
            currentPath = parentPath;
            if (SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath)
                    || "/udisk".equalsIgnoreCase(currentPath)
                    || "/storage/sdcard1".equalsIgnoreCase(currentPath)
                    || "/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
                parentPath = "/NetdiskLocalRootPath";
                mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
                qlLayout.setVisibility(View.VISIBLE);
                setPath(getFullPath());
            } else if ("/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) {
                parentPath = "";
                mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
                setPath(getFullPath());
            } else {
                parentPath = FileUtils.getParentFilePath(currentPath);
                parentPath = parentPath.substring(0, parentPath.length() - 1);

                mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
                setPath(getFullPath());
            }

            // Reapplies the choice mode for the new folder.
            setListChoiceMode();
        }
    }

    /**
     * For type 7, works out an SD-card or "/udisk" path that is only logged. For other types,
     * finish() is requested first and the checks below still run. The screen closes at the virtual
     * root with no parent, at "/", or at one fixed folder path literal; otherwise it steps up one
     * folder.
     */
    private void backToLast() {
        String sdcarPath = "";
        if (fileType == 7) {
            sdcarPath = FileUtils.isSDExist() ? Environment.getExternalStorageDirectory().getAbsolutePath() : "/udisk";
        } else {
            finish();
        }
        Log.d("backToLast", sdcarPath);

        if ((("".equals(parentPath) && "/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) || "/"
                .equalsIgnoreCase(currentPath))
                || "/apps/\u9177\u4e91/".equalsIgnoreCase(currentPath)) {
            finish();
        } else {
            backToParentPath();
        }
    }

    //判断列表是否可于多选
    private void setListChoiceMode() {
        if ("/NetdiskServerRoot".equalsIgnoreCase(currentPath)) {
            baseListView.setChoiceMode(-1);
        } else {
            baseListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps up one folder or closes the screen. Other keys get the default handling.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            backToLast();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Safe to call before the adapter exists; it is skipped while mListAdapter is null.
     */
    private void enterMultiChoiceMode() {
        if (null != mListAdapter) {
            mListAdapter.setLongClickMode(true);
        }
    }

    /**
     * Redraws the rows, then swaps the spinner back for the list. onPreExecute does the reverse,
     * hiding the list and showing the spinner.
     */
    final void refresh() {
        if (null != mListAdapter) {
            mListAdapter.notifyDataSetChanged();
        }

        if (null != baseListView) {
            if (View.GONE == baseListView.getVisibility()) {
                baseListView.setVisibility(View.VISIBLE);
            }
        }

        if (null != loadingLayout) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (data != null && data.size() > 0) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                if (data.get(i).getIsDir() != 0) {
                    continue;
                }
                break;
            }
        }
    }

    /**
     * Empties and nulls the adapter, rows and selection structures. The null checks in
     * onPostExecute, clickListItem and backToParentPath depend on this.
     */
    private void releaseMemory() {
        if (null != mListAdapter) {
            mListAdapter.clearData();
            mListAdapter = null;
        }

        if (null != data) {
            data.clear();
            data = null;
        }
        if (null != selectedList) {
            selectedList.clear();
            selectedList = null;
        }

        if (null != selectedBeanList) {
            selectedBeanList.clear();
            selectedBeanList = null;
        }

        if (null != checkedItems) {
            checkedItems.clear();
            checkedItems = null;
        }
    }

    /**
     * Cancels any running load with interrupt, then starts a new task on AsyncTask's default
     * executor. If the executor rejects it, or a class is missing, the error is printed and no
     * load runs, so the spinner state is left as it was.
     */
    final void loadLocalDataTask(Context context, String arg, int type) {
        try {
            if (null != myAsyncTask) {
                myAsyncTask.cancel(true);
                myAsyncTask = null;
            }
            myAsyncTask = new MyAsyncTask(context, arg, type);
            myAsyncTask.execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each file bean's extend2 field to the name of a type icon, chosen by file type; for
     * example, type 3 gets the video icon name. Unknown types get "", and so do folders unless
     * their type is -1. ArrayList.clone copies the list but not the beans, so the returned list
     * holds the same objects as the argument.
     */
    private ArrayList<CommonFileInfoBean> updateListdata(ArrayList<CommonFileInfoBean> fileChooseList) {
        String strResCoolcloudNetdiskYlCoolcloudYunfileIconListCloudfile =
                "R.drawable.coolcloud_netdisk_yl_coolcloud_yunfile_icon_list_cloudfile";
        String STR_RES_PICTURE = "R.drawable.coolcloud_file_type_picture";
        String STR_RES_MUSIC = "R.drawable.coolcloud_file_type_music";
        String STR_RES_VEDIO = "R.drawable.coolcloud_file_type_vedio";
        String STR_RES_WORD = "R.drawable.coolcloud_file_type_word";
        String STR_RES_APK = "R.drawable.coolcloud_file_type_apk";
        String STR_RES_RAR = "R.drawable.coolcloud_file_type_rar";
        String STR_RES_PPTX = "R.drawable.coolcloud_file_type_ppt";
        String STR_RES_PDF = "R.drawable.coolcloud_file_type_pdf";
        String STR_RES_OTHER = "R.drawable.coolcloud_file_type_other";

        List<CommonFileInfoBean> clone = (ArrayList<CommonFileInfoBean>) fileChooseList.clone();
        for (CommonFileInfoBean item : clone) {
            String tempResId = "";
            if (1 == item.isDir()) {
                if (item.getFileType() == -1) {
                    tempResId = strResCoolcloudNetdiskYlCoolcloudYunfileIconListCloudfile;
                }
            } else if (item.isDir() == 0) {
                if (item.getFileType() == 1) {
                    // picture
                    tempResId = STR_RES_PICTURE;
                } else if (item.getFileType() == 2) {
                    // music
                    tempResId = STR_RES_MUSIC;
                } else if (item.getFileType() == 3) {
                    // video
                    tempResId = STR_RES_VEDIO;
                } else if (item.getFileType() == 4) {
                    // doc
                    tempResId = STR_RES_WORD;
                } else if (item.getFileType() == 5) {
                    // apk
                    tempResId = STR_RES_APK;
                } else if (item.getFileType() == 10) {
                    // rar
                    tempResId = STR_RES_RAR;
                } else if (item.getFileType() == 11) {
                    // ppt
                    tempResId = STR_RES_PPTX;
                } else if (item.getFileType() == 12) {
                    // pdf
                    tempResId = STR_RES_PDF;
                } else if (item.getFileType() == 6) {
                    // other
                    tempResId = STR_RES_OTHER;
                }
            }
            item.setExtend2(tempResId);
        }
        return (ArrayList<CommonFileInfoBean>) clone;
    }

    /**
     * Number of files found by the most recent load; folders are not counted in a path load.
     */
    private int fileTotal = 0;

    /**
     * Runs on the task's background thread. It turns the files of one category into beans,
     * skipping files that no longer exist and dot-prefixed names. The results are not sorted. An
     * empty result shows a toast on the UI thread and leaves tempData empty. Any exception is
     * printed, and tempData keeps whatever it held by then.
     */
    final void loadDataFromLocalByType(Context context, int type) {
        try {
            if (tempData != null) {
                tempData.clear();
            }
            List<File> filesList = FileUtils.getWantedFilesEx(context, type);
            // A null list shows no toast; it just leaves tempData empty.
            if (filesList != null && filesList.size() == 0) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getString(R.string.netdisk_list_no_reuslt),
                                Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            if (null != filesList) {
                for (File file : filesList) {
                    if (!file.exists()) {
                        continue;
                    }

                    CommonFileInfoBean bean = new CommonFileInfoBean();
                    bean.setFileName(file.getName());
                    bean.setLocalPath(file.getAbsolutePath());
                    bean.setParentPath(file.getParent());
                    // Folders are marked with file type 0. Files get their size and a MIME type
                    // code from FileType.
                    int isDir = file.isDirectory() ? 1 : 0;// 获取文件信息是否为文件夹
                    bean.setIsDir(isDir);

                    if (isDir != 0) {// 设置文件夹类型
                        bean.setFileType(0);
                    } else {
                        bean.setFileSize(file.length());
                        int mimeType = FileType.getInstance().getMIMETypeInt(file.getPath());
                        bean.setFileType(mimeType);
                    }
                    if (!bean.getFileName().startsWith(".")) {
                        tempData.add(bean);
                    }
                }

                fileTotal = tempData.size();// 共有()个文件
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the task's background thread. At the virtual root it makes one folder bean per
     * storage volume, labelled inner or external. Otherwise it lists the folder, drops
     * dot-prefixed entries and files without a dot in their name, sorts folders and files
     * separately, and puts folders first, then files with icon names. For example, "notes" is
     * skipped and "a.txt" is kept.
     */
    final void loadDataFromLocalByPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (tempData != null) {
            tempData.clear();
        }
        if (path.equalsIgnoreCase("/NetdiskLocalRootPath")) {
            List<String> allSdPath = FileUtils.getAllSdPath(getApplicationContext());
            Iterator<String> iterator = allSdPath.iterator();
            while (iterator.hasNext()) {
                String tempExternalSdPath = (String) iterator.next();
                CommonFileInfoBean bean = new CommonFileInfoBean();
                // The volume whose path equals the inner SD card path gets the inner label; every
                // other volume is labelled external.
                if (tempExternalSdPath.equals(FileUtils.getInnerSDCardPath())) {
                    bean.setFileName(getResources().getString(R.string.netdisk_local_sd_card_inner));
                } else {
                    bean.setFileName(getResources().getString(R.string.netdisk_local_sd_card_external));
                }

                bean.setLocalPath(tempExternalSdPath);
                bean.setParentPath("/NetdiskLocalRootPath");
                bean.setIsDir(1);
                bean.setFileType(0);
                tempData.add(bean);
            }

            // An empty volume list still returns with no rows, but tells the user through a toast
            // posted to the UI thread.
            if (tempData != null && tempData.isEmpty()) {
                try {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), R.string.netdisk_list_noData, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            return;
        }

        ArrayList<File> filePathList = new ArrayList<File>();
        ArrayList<CommonFileInfoBean> dirList = new ArrayList<CommonFileInfoBean>();
        ArrayList<CommonFileInfoBean> fileList = new ArrayList<CommonFileInfoBean>();
        filePathList.addAll(FileUtils.getCurrentFiles(context, path));

        for (File file : filePathList) {
            CommonFileInfoBean bean = new CommonFileInfoBean();
            bean.setFileName(file.getName());
            bean.setLocalPath(file.getAbsolutePath());
            bean.setParentPath(file.getParent());
            int isDir = file.isDirectory() ? 1 : 0;// 获取文件信息是否为文件夹
            bean.setIsDir(isDir);
            if (file.isDirectory()) {
                bean.setFileType(0);
            } else {
                bean.setFileSize(file.length());
                int mimeType = FileType.getInstance().getMIMETypeInt(file.getPath());
                bean.setFileType(mimeType);
            }
            if (!bean.getFileName().startsWith(".")) {
                if (1 == bean.isDir()) {
                    dirList.add(bean);
                } else if (bean.isDir() == 0) {
                    // Files without an extension are left out of the list, even though they are
                    // not hidden.
                    if (bean.getFileName().contains(".")) {
                        fileList.add(bean);
                    }
                }
            }
        }
        SortUtils.getInstance().sort(dirList);
        SortUtils.getInstance().sort(fileList);

        tempData.addAll(dirList);
        ArrayList<CommonFileInfoBean> reBeanList = updateListdata(fileList);
        tempData.addAll(reBeanList);
        // Counts only files, so a folder holding 4 subfolders and 2 files gives a fileTotal of 2.
        fileTotal = fileList.size();
    }

    /**
     * One listing pass. onPreExecute shows the spinner and hides the list. doInBackground fills
     * tempData with the path loader for type 0 and the category loader otherwise. onPostExecute
     * copies tempData into data on the UI thread and resets every selection, so ticks never
     * survive a reload.
     */
    private class MyAsyncTask extends AsyncTask<Void, Void, Boolean> {
        Context context = null;
        String path = null;
        int type = 0;

        public MyAsyncTask(Context context, String path, int type) {
            this.context = context;
            this.path = path;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (null != loadingLayout) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
            if (null != baseListView) {
                baseListView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (type == 0) {
                // The path loader is given the activity itself, while the category loader gets the
                // context passed to the constructor.
                loadDataFromLocalByPath(NetDiskUploadSelectListActivity.this, path);
            } else {
                loadDataFromLocalByType(context, type);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (type == 7) {
                parentPath = currentPath;
            }

            // Skips the swap when releaseMemory has already run, which nulls mListAdapter and data
            // together.
            if (mListAdapter != null) {
                data.clear();
                data.addAll(tempData);
                refresh();

                // For an empty result, refresh above has already hidden the spinner and shown the
                // empty list.
                if (data.size() == 0) {
                    if (null != loadingLayout) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (null != baseListView) {
                        baseListView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Every finished load clears the ticks and resets the button. A selection therefore
            // belongs only to the folder it was made in.
            if (null != checkedItems) {
                checkedItems.clear();
            }
            if (null != selectedList) {
                selectedList.clear();
            }
            if (null != selectedBeanList) {
                selectedBeanList.clear();
            }
            if (null != mUploadButton) {
                mUploadButton.setText(getResources().getString(R.string.netdisk_bottom_upload_button_text_old));
            }
        }
    }
}
