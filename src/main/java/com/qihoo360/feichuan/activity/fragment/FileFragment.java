/*
 * Shows the local file browser page: a home panel with storage rows, capacity text and per-type
 * file counts, and a list panel with a tappable path bar and a checkable file list. Listings run
 * through MyAsyncTask, which calls loadDataFromLocalByPath or loadDataFromLocalByType on a worker
 * thread to fill tempData and then copies it into the static data list the adapter shows. Checking
 * an item mirrors the choice into DataCenter's checked map, path list and sFileInfoList and then
 * tells DataCenter, which calls back through onSelectedDataChanged. init must run before setPath
 * or the by-type loader, since it looks up the views they use.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.OtherFileInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.transfer.util.DiskStat;
import com.qihoo360.transfer.util.SDCardUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.controller.NetDiskCallback;
import com.qihoo360.filebrowser.netdisk.controller.ProxyListener;
import com.qihoo360.filebrowser.netdisk.utils.FileType;
import com.qihoo360.filebrowser.netdisk.utils.FileUtils;
import com.qihoo360.filebrowser.netdisk.utils.SortUtils;
import com.qihoo360.filebrowser.netdisk.utils.SystemUtils;
import com.qihoo360.filebrowser.netdisk.view.BaseListViewAdapter;
import com.qihoo360.qikulog.Log;
import com.qihoo360.xysdk.wifi.util.GlobalThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registers with DataCenter in onCreate and unregisters in onDestroy, so selection callbacks
 * follow the fragment's lifetime rather than its view's.
 */
public class FileFragment extends Fragment implements DataCenterChangedCallBack {

    private static final int MESSAGE_UPLOAD_BATCH_FILE_SUCCESS = 1003;

    private View v;

    HorizontalScrollView qpathHscrollView ;
    ListView baseListView;
    /**
     * Static, so every FileFragment instance and every MyAsyncTask share this one list; the
     * adapter built in init is backed by it, and MyAsyncTask.onPostExecute replaces its contents
     * after each listing.
     */
    public static ArrayList<CommonFileInfoBean> data = new ArrayList<CommonFileInfoBean>();
    private BaseListViewAdapter mListAdapter;
    private ProgressBar progressBar;
    LinearLayout qlLayout;
    LinearLayout loadingLayout;
    /**
     * Set by MyAsyncTask.onPostExecute after any task, count-only ones included; nothing in this
     * class resets it.
     */
    public boolean pageLoadEnd = false;
    /**
     * True once onResume has written nonzero counts, which stops setUserVisibleHint from calling
     * onResume again on later visible hints.
     */
    private boolean hadSetTv = false;
    /**
     * Per-type counts written from worker threads (initSortCtgCount, the by-type loader and
     * count-only tasks) and shown on the UI thread.
     */
    int appCount = 0;
    int zipCount = 0;
    int docCount = 0;

    RelativeLayout fragment_fb_fileview;
    RelativeLayout fb_main_view;
    TextView tv_app_count;
    TextView tv_zip_count;
    TextView tv_doc_count;
    private RelativeLayout rl_inner_mem;
    private RelativeLayout rl_mem_sd1;
    private RelativeLayout rl_mem_sd2;
    private RelativeLayout rl_mem_sd3;
    private RelativeLayout rl_mem_sd4;
    private RelativeLayout rl_go_fb_app;
    private RelativeLayout rl_go_fb_zip;
    private RelativeLayout rl_go_fb_doc;
    private TextView tv_mem_inner_storage;
    private TextView tv_mem_sd1_storage;
    private TextView tv_mem_sd2_storage;
    private TextView tv_mem_sd3_storage;
    private TextView tv_mem_sd4_storage;

    /**
     * Storage paths other than inner storage; indexes 0 to 3 feed the rl_mem_sd1 to rl_mem_sd4
     * rows and their capacity text.
     */
    List<String> sdCardList;

    /**
     * Folder that backToParentPath opens next; "/NetdiskLocalRootPath" means the storage-root
     * list, and an empty string makes going up do nothing.
     */
    String parentPath = "";
    /**
     * Folder being listed, "/NetdiskLocalRootPath" for the storage-root list, or empty while
     * listing by type code.
     */
    String currentPath = "";

    /**
     * Worker-side buffer: the loaders fill it and MyAsyncTask.onPostExecute copies it into data
     * and then clears it.
     */
    ArrayList<CommonFileInfoBean> tempData = new ArrayList<CommonFileInfoBean>();
    /**
     * Beans checked in this fragment, kept free of duplicates by checkedChanged.
     */
    private ArrayList<CommonFileInfoBean> selectedBeanList = new ArrayList<CommonFileInfoBean>();

    /**
     * Each init overload stores 7 here, the only value for which init builds the path bar;
     * initWithType stores the code it was given.
     */
    int fileType = 0;
    /**
     * Entries from the last load: kept files for a type listing, or files with an extension for a
     * folder listing, with folders not counted.
     */
    private int fileTotal = 0;

    /**
     * With any selected file left in DataCenter the list is only redrawn; otherwise the checked
     * map and path list are wiped as well, so no item stays checked.
     */
    @Override
    public void onSelectedDataChanged() {
        if (DataCenter.getInstance().sFileInfoList != null && DataCenter.getInstance().sFileInfoList.size() > 0) {
            refresh();
        } else {
            clearAllSelect();
        }
    }

    /**
     * Runs onResume by hand the first time the page becomes visible while already resumed and
     * before counts have been shown, and runs onPause whenever it is hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!hadSetTv && isVisibleToUser && isResumed()) {
            onResume();
        } else if (!isVisibleToUser) {
            onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are written only when at least one is nonzero; all zero leaves the text views
        // alone and hadSetTv false, so the next visible hint tries again. Exceptions, such as from
        // text views not yet looked up, are ignored.
        if (getUserVisibleHint()) {
            try {
                if (appCount + zipCount + docCount > 0) {
                    tv_app_count.setText(appCount + "");
                    tv_zip_count.setText(zipCount + "");
                    tv_doc_count.setText(docCount + "");
                    hadSetTv = true;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset so counts get written again into this new view hierarchy.
        hadSetTv = false;
        v = inflater.inflate(R.layout.fragment_fb_main, container, false);
        progressBar = (ProgressBar) v.findViewById(R.id.file_progress);

        progressBar.setVisibility(View.GONE);

        rl_inner_mem = (RelativeLayout) v.findViewById(R.id.rl_mem_inner);
        rl_mem_sd1 = (RelativeLayout) v.findViewById(R.id.rl_mem_sd1);
        rl_mem_sd2 = (RelativeLayout) v.findViewById(R.id.rl_mem_sd2);
        rl_mem_sd3 = (RelativeLayout) v.findViewById(R.id.rl_mem_sd3);
        rl_mem_sd4 = (RelativeLayout) v.findViewById(R.id.rl_mem_sd4);
        rl_go_fb_app = (RelativeLayout) v.findViewById(R.id.rl_go_fb_app);
        rl_go_fb_zip = (RelativeLayout) v.findViewById(R.id.rl_go_fb_zip);
        rl_go_fb_doc = (RelativeLayout) v.findViewById(R.id.rl_go_fb_doc);
        fragment_fb_fileview = (RelativeLayout) v.findViewById(R.id.fragment_fb_fileview);
        fb_main_view = (RelativeLayout) v.findViewById(R.id.fb_main_view);

        tv_mem_inner_storage = (TextView) v.findViewById(R.id.tv_mem_inner_storage);
        tv_mem_sd1_storage = (TextView) v.findViewById(R.id.tv_mem_sd1_storage);
        tv_mem_sd2_storage = (TextView) v.findViewById(R.id.tv_mem_sd2_storage);
        tv_mem_sd3_storage = (TextView) v.findViewById(R.id.tv_mem_sd3_storage);
        tv_mem_sd4_storage = (TextView) v.findViewById(R.id.tv_mem_sd4_storage);
        tv_app_count = (TextView) v.findViewById(R.id.tv_app_count);
        tv_zip_count = (TextView) v.findViewById(R.id.tv_zip_count);
        tv_doc_count = (TextView) v.findViewById(R.id.tv_doc_count);
        // Each row gets its own FileBrowserListener, all pointing at this fragment.
        rl_inner_mem.setOnClickListener(new FileBrowserListener(this));
        rl_go_fb_app.setOnClickListener(new FileBrowserListener(this));
        rl_go_fb_zip.setOnClickListener(new FileBrowserListener(this));
        rl_go_fb_doc.setOnClickListener(new FileBrowserListener(this));
        rl_mem_sd1.setOnClickListener(new FileBrowserListener(this));
        rl_mem_sd2.setOnClickListener(new FileBrowserListener(this));
        rl_mem_sd3.setOnClickListener(new FileBrowserListener(this));
        rl_mem_sd4.setOnClickListener(new FileBrowserListener(this));

        // onCreate already fetched this list; it is fetched again only when that gave nothing.
        if (sdCardList == null || sdCardList.size() <= 0) {
            sdCardList = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
        }

        String innerMemPath = FileUtils.getInnerSDCardPath();
        DiskStat innerCapacity = SDCardUtils.getDiskCapacity(innerMemPath);
        // Capacity text is HTML with the used size and the total in two colors, rendered through
        // Html.fromHtml; it is skipped when the capacity is null or the path is empty.
        if (innerCapacity != null && !TextUtils.isEmpty(innerMemPath)) {
            tv_mem_inner_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>",
                    Utils.sizeToStringDu(innerCapacity.used), Utils.sizeToStringDu(innerCapacity.total, true))));
        }
        if (sdCardList != null && sdCardList.size() > 0) {
            // Each case falls through to the next, so a list of 3 enters at case 3 and fills slots
            // 3, 2 and 1, giving every card up to the list size its capacity and making it
            // visible. More than four entries match no case, and then no card is shown.
            switch (sdCardList.size()) {
            case 4:
                DiskStat sd4Capacity = SDCardUtils.getDiskCapacity(sdCardList.get(3));
                if (sd4Capacity != null) {
                    tv_mem_sd4_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>",
                            Utils.sizeToStringDu(sd4Capacity.used), Utils.sizeToStringDu(sd4Capacity.total, true))));
                }
                rl_mem_sd4.setVisibility(View.VISIBLE);
            case 3:
                DiskStat sd3Capacity = SDCardUtils.getDiskCapacity(sdCardList.get(2));
                if (sd3Capacity != null) {
                    tv_mem_sd3_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>",
                            Utils.sizeToStringDu(sd3Capacity.used), Utils.sizeToStringDu(sd3Capacity.total, true))));
                }
                rl_mem_sd3.setVisibility(View.VISIBLE);
            case 2:
                DiskStat sd2Capacity = SDCardUtils.getDiskCapacity(sdCardList.get(1));
                if (sd2Capacity != null) {
                    tv_mem_sd2_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>",
                            Utils.sizeToStringDu(sd2Capacity.used), Utils.sizeToStringDu(sd2Capacity.total, true))));
                }
                rl_mem_sd2.setVisibility(View.VISIBLE);
            case 1:
                DiskStat sd1Capacity = SDCardUtils.getDiskCapacity(sdCardList.get(0));
                if (sd1Capacity != null) {
                    tv_mem_sd1_storage.setText(Html.fromHtml(String.format("<font color=\"#5da4ec\">%1$s</font><font color=\"#808080\"> / %2$s</font>",
                            Utils.sizeToStringDu(sd1Capacity.used), Utils.sizeToStringDu(sd1Capacity.total, true))));
                }
                rl_mem_sd1.setVisibility(View.VISIBLE);
            default:
                break;
            }
        }
        // Opens the storage-root list in the file panel, then starts the per-type counts in the
        // background.
        initFileBrowser();
        initSortCtgCount();
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy rather than with the view's lifetime.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        sdCardList = FileUtils.getAllSdPathWithouInner(FastTransferApplication.getInstance());
    }

    @Override
    public void onDestroyView() {
        // Pairs with addCallback in initFileBrowser.
        ProxyListener.getInstance(FastTransferApplication.getInstance()).remove(callback);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        super.onDestroy();
    }

    /**
     * Zeroes the counts at once, then counts codes 3601, 3602 and 3603 on a GlobalThread worker
     * and posts the three numbers to the text views. If the fragment is detached, getActivity()
     * returns null and the posting step fails inside the try, so nothing is shown.
     */
    private void initSortCtgCount() {
        appCount = 0;
        zipCount = 0;
        docCount = 0;
        GlobalThread.threadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                appCount = FileUtils.getWantedFilesCountEx(getActivity(), 3601);
                docCount = FileUtils.getWantedFilesCountEx(getActivity(), 3602);
                zipCount = FileUtils.getWantedFilesCountEx(getActivity(), 3603);
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            tv_app_count.setText(appCount + "");
                            tv_doc_count.setText(docCount + "");
                            tv_zip_count.setText(zipCount + "");
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    private void initFileBrowser() {
        // Registers the callback that onDestroyView removes, then opens the storage-root list.
        ProxyListener.getInstance(FastTransferApplication.getInstance()).addCallback(callback);
        init();
    }

    /**
     * Clears DataCenter's selected-path list and checked map; the list is redrawn only when the
     * checked map exists, and sFileInfoList is left as it is.
     */
    public void clearAllSelect() {
        if (DataCenter.getInstance().fileSelectedList != null) {
            DataCenter.getInstance().fileSelectedList.clear();
        }

        if (DataCenter.getInstance().fileCheckedItems != null) {
            DataCenter.getInstance().fileCheckedItems.clear();
            refresh();
        }
    }

    /**
     * Both handlers do nothing with what ProxyListener sends.
     */
    private NetDiskCallback callback = new NetDiskCallback() {

        @Override
        public void onSucess(int msgCode, int errorCode, Map<Object, Object> content) {
        }

        @Override
        public void onFailure(int msgCode, int errorCode, Map<Object, Object> content) {
        }

    };

    /**
     * Used only to delay the path bar scroll in scrollToRight.
     */
    private Handler mHandler = new Handler();

    /**
     * Lists files by type code instead of by folder. A null or empty path becomes "", which sends
     * MyAsyncTask to loadDataFromLocalByType, and setPath("/") splits into no segments, so the bar
     * keeps only the Home item. init must have run, since setPath uses qlLayout.
     */
    final void initWithType(int fileType, String path) {
        String temppath = path;
        if (TextUtils.isEmpty(path)) {
            temppath = "";
        }
        this.fileType = fileType;
        currentPath = temppath;
        setPath("/");
        GlobalThread.threadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                loadLocalDataTask(getActivity(), currentPath, fileType);
            }
        });
    }

    /**
     * Opens the storage-root list in folder mode.
     */
    private void init() {
        init(7, "/NetdiskLocalRootPath");
    }

    /**
     * Opens the given folder in folder mode; FileBrowserListener uses this for storage rows.
     */
    final void init(String path) {
        init(7, path);
    }

    /**
     * 初始化,加载列表后显示
     */
    private void init(int fileType, String currentPath) {
        this.fileType = fileType;
        this.currentPath = currentPath;

        baseListView = (ListView) v.findViewById(R.id.listView_fb_base_list);
        qlLayout = (LinearLayout) v.findViewById(R.id.ql_fb_loc);
        qpathHscrollView = (HorizontalScrollView) v.findViewById(R.id.cloud_path_hscrollview);
        qpathHscrollView.setVisibility(View.VISIBLE);
        loadingLayout = (LinearLayout) v.findViewById(R.id.fb_loading);
        // The path bar is shown for any folder other than the storage-root list; nothing here
        // hides it again.
        if (!"/NetdiskLocalRootPath".equalsIgnoreCase(this.currentPath)) {
            qlLayout.setVisibility(View.VISIBLE);
        }
        // Only folder mode builds the bar, from the display form of currentPath.
        if (this.fileType == 7) {
            qpathHscrollView.setVisibility(View.VISIBLE);
            setPath(getFullPath());
        }
        baseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickListItem(position);
            }
        });
        // The adapter is backed by the static data list, so later changes to data appear after
        // notifyDataSetChanged.
        mListAdapter = new BaseListViewAdapter(getActivity(), data);
        mListAdapter.setListView(baseListView);
        mListAdapter.setItemLayoutType(1);
        mListAdapter.setListType(3);
        // The item image button goes up one folder and does not open the item.
        mListAdapter.setOnItemImgButtonClickListener(new BaseListViewAdapter.OnItemImgButtonClickListener() {

            @Override
            public void onItemImgButtonClick(final int position, View v) {
                backToLast();
            }
        });
        mListAdapter.setOnItemCheckedChangeListener(new BaseListViewAdapter.OnItemCheckedChangeListener() {

            @Override
            public void onCheckedChanged(int position, View v, boolean isChecked) {
                // Redraws first, then records the change; checkedChanged may toast and redraw
                // again if the file is gone.
                refresh();
                checkedChanged(position, isChecked);
            }

        });
        // The host activity must implement ShareContentItemClicked, or this cast throws
        // ClassCastException.
        mListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        // Seeds DataCenter's checked map from the beans already in data, keyed by local path; the
        // adapter is given this same map, so it shows their saved state.
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CommonFileInfoBean fileInfo = data.get(i);
            if (fileInfo != null) {
                DataCenter.getInstance().fileCheckedItems.put(fileInfo.getLocalPath(), fileInfo.isChecked());
            }
        }
        mListAdapter.setCheckedItems(DataCenter.getInstance().fileCheckedItems);
        baseListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        baseListView.setAdapter(mListAdapter);
        baseListView.setVisibility(View.VISIBLE);
        baseListView.requestFocus();
        enterMultiChoiceMode();
        baseListView.setLongClickable(false);
        // The listing itself loads through MyAsyncTask, started from a GlobalThread worker.
        GlobalThread.threadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                loadLocalDataTask(getActivity(), FileFragment.this.currentPath, FileFragment.this.fileType);
            }
        });
    }

    /**
     * 初始化头部历史路径
     * 
     * @param path
     */
    public void setPath(String path) {
        // A null or empty path leaves the bar as it is.
        if (TextUtils.isEmpty(path))
            return;
        qlLayout.removeAllViews();
        // Each segment of the display path becomes one bar item, and tagList holds the real folder
        // each item opens. Example: path "/A/B" with currentPath "/s/d" splits to ["", "A", "B"];
        // index 0 gets the storage-root tag, index 1 strips one trailing segment to give "/s", and
        // the last index gets "/s/d".
        String[] pathArray = path.split("/");
        int length = pathArray.length;
        ArrayList<String> tagList = new ArrayList<String>();
        String tempPath = currentPath;
        int i = 0;
        for (i = 0; i < length; i++) {
            if (i == length - 1) {
                tagList.add(currentPath);
            } else if (i == 0) {
                tagList.add("/NetdiskLocalRootPath");
            } else {
                tempPath = currentPath;
                // Strips length-1-i trailing segments, so items further right keep more of
                // currentPath; a path with no '/' stays whole.
                for (int j = 0; j < length - 1 - i; j++) {
                    int index = tempPath.lastIndexOf('/');
                    if (-1 != index) {
                        tempPath = tempPath.substring(0, index);
                    }
                }
                tagList.add(tempPath);
            }
        }
        // Home always comes first, and addChildPath skips empty segments, so the leading "" of a
        // path starting with '/' adds no item.
        addBackPath();
        for (i = 0; i < pathArray.length; i++) {
            addChildPath(pathArray[i], i, tagList.get(i));
        }
        scrollToRight();
    }

    /**
     * Display form of currentPath, which setPath and the bar's click handler split on '/'.
     */
    final String getFullPath() {
        return FileUtils.getDisplayPath(FastTransferApplication.getInstance(), currentPath);
    }

    /**
     * The Home item has id -1 and tag "Home"; clicking it only calls onJump("Home"), which
     * rebuilds the bar from that single word with currentPath as its tag and loads nothing.
     */
    private void addBackPath() {
        TextView tv = (TextView) LayoutInflater.from(FastTransferApplication.getInstance()).inflate(R.layout.fragment_fb_localfile_pathitem, null)
                .findViewById(R.id.tv_fb_filename);
        tv.setMaxWidth(400);
        tv.setText(getString(R.string.fb_file_home_page_title));
        tv.setId(-1);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJump("Home");
            }
        });
        tv.setTag("Home");
        qlLayout.addView(tv);
    }

    /**
     * Each item takes its segment index as view id and the folder to open as tag; empty segments
     * and negative ids add nothing.
     */
    private void addChildPath(String pathItem, int id, String path) {
        if (!TextUtils.isEmpty(pathItem) && id >= 0) {
            TextView tv = (TextView) LayoutInflater.from(FastTransferApplication.getInstance()).inflate(R.layout.fragment_fb_localfile_pathitem, null)
                    .findViewById(R.id.tv_fb_filename);
            tv.setMaxWidth(400);
            tv.setText(pathItem);
            tv.setId(id);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // currentPath takes the tag first, so getFullPath below already reflects the
                    // clicked folder.
                    currentPath = v.getTag().toString();
                    String pathTmp = getFullPath();
                    int viewId = v.getId();
                    String[] array = pathTmp.split("/");
                    // The id indexes the split display path; outside its range the click stops
                    // here.
                    if (viewId < 0 || viewId >= array.length) {
                        return;
                    }
                    // Rebuilds the display path up to and including the clicked segment, each part
                    // followed by a separator: ["", "A", "B"] with id 1 gives "/A/".
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i <= viewId; i++) {
                        sb.append(array[i] + File.separator);
                    }
                    // These storage roots go up to the storage-root list; any other folder's
                    // parent is its parent path with the last character dropped.
                    if (SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath) || "/udisk".equalsIgnoreCase(currentPath)
                            || "/storage/sdcard1".equalsIgnoreCase(currentPath) || "/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
                        parentPath = "/NetdiskLocalRootPath";
                    } else {
                        parentPath = FileUtils.getParentFilePath(currentPath);
                        parentPath = parentPath.substring(0, parentPath.length() - 1);
                    }
                    // Loads the folder with type 0, then redraws the bar so it ends at the clicked
                    // item.
                    loadLocalDataTask(getActivity(), currentPath, 0);
                    onJump(sb.toString());
                }

            });
            tv.setTag(path);
            qlLayout.addView(tv);
        }
    }

    /**
     * 跳转目标路径
     * 
     * @param path
     */
    public void onJump(String path) {
        setPath(path);
    }

    /**
     * Posting after 30 ms lets the bar lay out its new items first; HorizontalScrollView clamps
     * the huge x offset to its right end.
     */
    private void scrollToRight() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                qpathHscrollView.scrollTo(1000000, 0);
            }
        }, 30);
    }

    /**
     * Paths to check after a share-mode load; goFolderWithPath sets this list and MyAsyncTask
     * clears it.
     */
    List<String> shareFileList = new ArrayList<String>();

    /**
     * Opens a tapped folder; any other tap only sets the adapter's refresh type. Out-of-range
     * positions and null beans are ignored.
     */
    final void clickListItem(int position) {
        int size = data.size();
        if (size <= 0 || position >= size) {
            return;
        }
        CommonFileInfoBean fileInfo = data.get(position);
        if (fileInfo == null) {
            return;
        }
        // Only directory beans of file type 0, which both loaders give to folders, navigate; other
        // directories return after setting the refresh type.
        if (1 == fileInfo.isDir()) {
            if (mListAdapter != null) {
                mListAdapter.setRefreshType(0);
            }
            switch (data.get(position).getFileType()) {
            case 0:
                // Parent is taken from the bean so backToParentPath can come back from here.
                currentPath = data.get(position).getLocalPath();
                parentPath = data.get(position).getParentPath();
                qlLayout.setVisibility(View.VISIBLE);
                setPath(getFullPath());
                loadLocalDataTask(getActivity(), currentPath, 0);
                return;
            default:
                return;
            }
        }
        // A plain file tap sets refresh type 2 and changes nothing else.
        if (mListAdapter != null) {
            mListAdapter.setRefreshType(2);
        }
    }

    /**
     * 更新列表项的选中状态
     * 
     * @param position
     */
    final void checkedChanged(int position, boolean isChecked) {
        // Positions past the end of data are ignored, and only beans of item type 0 are handled.
        if (position < data.size()) {
            enterMultiChoiceMode();
            CommonFileInfoBean fileInfo = data.get(position);
            if (fileInfo != null && fileInfo.getItemType() == 0) {
                // The file must still exist; otherwise nothing is recorded, a toast is shown and
                // the list is redrawn.
                if (FileUtils.isFileExist(fileInfo.getLocalPath())) {
                    DataCenter.getInstance().fileCheckedItems.put(fileInfo.getLocalPath(), isChecked);
                    if (isChecked) {
                        // Guarding on the path list means addFileToDataCenter runs only for a path
                        // not yet selected.
                        if (!DataCenter.getInstance().fileSelectedList.contains(fileInfo.getLocalPath())) {
                            DataCenter.getInstance().fileSelectedList.add(fileInfo.getLocalPath());
                            addFileToDataCenter(fileInfo);
                        }
                        if (!selectedBeanList.contains(fileInfo)) {
                            selectedBeanList.add(fileInfo);
                        }
                    } else {
                        if (DataCenter.getInstance().fileSelectedList.contains(fileInfo.getLocalPath())) {
                            DataCenter.getInstance().fileSelectedList.remove(fileInfo.getLocalPath());
                            removeFileFromDataCenter(fileInfo);
                        }
                        if (selectedBeanList.contains(fileInfo)) {
                            selectedBeanList.remove(fileInfo);
                        }
                    }
                    // Tells DataCenter the selection changed, after either an add or a remove.
                    DataCenter.getInstance().changeSelectedFile();
                } else {
                    Toast.makeText(FastTransferApplication.getInstance(), R.string.file_not_exist, Toast.LENGTH_SHORT).show();
                    refresh();
                }
            }
        }
    }

    /**
     * Appends an OtherFileInfo copied from the bean unless one with the same filePath is already
     * there, creating the list on first use.
     */
    private void addFileToDataCenter(CommonFileInfoBean fileInfo) {
        if (DataCenter.getInstance().sFileInfoList == null) {
            DataCenter.getInstance().sFileInfoList = new ArrayList<OtherFileInfo>();
        }
        if (DataCenter.getInstance().sFileInfoList.size() > 0) {
            for (FileBaseInfo bean : DataCenter.getInstance().sFileInfoList) {
                if (TextUtils.equals(bean.filePath, fileInfo.getLocalPath())) {
                    return;
                }
            }
        }
        OtherFileInfo info = new OtherFileInfo();
        info.filePath = fileInfo.getLocalPath();
        info.fileSize = fileInfo.getFileSize();
        info.fileName = fileInfo.getFileName();
        info.otherType = fileInfo.getFileType();
        DataCenter.getInstance().sFileInfoList.add(info);
    }

    /**
     * Removes the first entry with the bean's path. Returning right after remove leaves the
     * for-each loop before it iterates the changed list, which could otherwise throw
     * ConcurrentModificationException.
     */
    private void removeFileFromDataCenter(CommonFileInfoBean fileInfo) {
        if (DataCenter.getInstance().sFileInfoList == null) {
            DataCenter.getInstance().sFileInfoList = new ArrayList<OtherFileInfo>();
        }
        if (DataCenter.getInstance().sFileInfoList.size() > 0) {
            for (FileBaseInfo bean : DataCenter.getInstance().sFileInfoList) {
                if (TextUtils.equals(bean.filePath, fileInfo.getLocalPath())) {
                    DataCenter.getInstance().sFileInfoList.remove(bean);
                    return;
                }
            }
        }
    }

    /**
     * Goes up one level: loads parentPath, makes it the current folder, then works out the next
     * parent. Storage roots lead to the storage-root list, the storage-root list leads to "" (no
     * further parent), and other folders use their parent path minus its last character. Nothing
     * happens when parentPath is empty.
     */
    private void backToParentPath() {
        if (mListAdapter != null) {
            mListAdapter.setRefreshType(0);
        }
        if (!TextUtils.isEmpty(parentPath)) {

            loadLocalDataTask(getActivity(), parentPath, 0);
            currentPath = parentPath;
            if (SystemUtils.SDCARD_PATH.equalsIgnoreCase(currentPath) || "/udisk".equalsIgnoreCase(currentPath)
                    || "/storage/sdcard1".equalsIgnoreCase(currentPath) || "/mnt/sdcard2".equalsIgnoreCase(currentPath)) {
                parentPath = "/NetdiskLocalRootPath";
                qlLayout.setVisibility(View.VISIBLE);
                setPath(getFullPath());
            } else if ("/NetdiskLocalRootPath".equalsIgnoreCase(currentPath)) {
                parentPath = "";
                setPath(getFullPath());
            } else {
                parentPath = FileUtils.getParentFilePath(currentPath);
                parentPath = parentPath.substring(0, parentPath.length() - 1);
                setPath(getFullPath());
            }
            setListChoiceMode();
        }
    }

    /**
     * Goes up only if there is a parent or the folder is not the storage-root list, and
     * currentPath is neither "/" nor the other literal path checked here.
     */
    private void backToLast() {
        if ((!"".equals(parentPath) || (!"/NetdiskLocalRootPath".equalsIgnoreCase(currentPath))) && !"/".equalsIgnoreCase(currentPath)
                && !"/apps/酷云/".equalsIgnoreCase(currentPath)) {
            backToParentPath();
        }
    }

    /**
     * Only "/NetdiskServerRoot" passes -1 to setChoiceMode; every other folder gets multiple
     * choice.
     */
    private void setListChoiceMode() {
        if ("/NetdiskServerRoot".equalsIgnoreCase(currentPath)) {
            baseListView.setChoiceMode(-1);
        } else {
            baseListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
    }

    private void enterMultiChoiceMode() {
        if (mListAdapter != null) {
            mListAdapter.setLongClickMode(true);
        }
    }

    /**
     * Redraws the adapter, shows the list and hides the loading panel that onPreExecute shows;
     * each step checks for null, so before init it only does the steps whose objects exist.
     */
    final void refresh() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
        if (null != baseListView && View.GONE == baseListView.getVisibility()) {
            baseListView.setVisibility(View.VISIBLE);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    private void releaseMemory() {
        if (mListAdapter != null) {
            mListAdapter.clearData();
            mListAdapter = null;
        }
        if (data != null) {
            data.clear();
            data = null;
        }
    }

    /**
     * Folder or type load; an empty path selects the by-type loader.
     */
    final void loadLocalDataTask(Context context, String path, int fileType) {
        loadLocalDataTask(context, path, fileType, false);
    }

    /**
     * Starts a task that only recomputes the three counts.
     */
    final void onlyLoadDataCount(Context context) {
        loadLocalDataTask(context, "", fileType, true);
    }

    private MyAsyncTask myAsyncTask;

    /**
     * Synchronized because it is called both from GlobalThread workers and from the UI thread. The
     * previous task is cancelled first, and a cancelled AsyncTask does not run onPostExecute, so
     * only the newest load copies tempData into data. Any exception while starting the task is
     * ignored.
     */
    private synchronized void loadLocalDataTask(Context context, String path, int fileType, boolean onlyCount) {
        try {
            if (myAsyncTask != null) {
                myAsyncTask.cancel(true);
                myAsyncTask = null;
            }
            if (onlyCount) {
                myAsyncTask = new MyAsyncTask(this, context, fileType);
            } else {
                myAsyncTask = new MyAsyncTask(this, context, path, fileType);
            }
            myAsyncTask.execute();
        } catch (RejectedExecutionException e) {

        } catch (NoClassDefFoundError e) {

        } catch (Exception e) {

        }
    }

    /**
     * Sets each bean's extend2 to a drawable name string chosen by its type. ArrayList.clone is
     * shallow, so the returned list holds the same beans and the input's beans change too.
     * Directories get a name only for type -1, files for types 1 to 6 and 10 to 12, anything else
     * "": a file of type 5 gets "R.drawable.coolcloud_file_type_apk".
     */
    private ArrayList<CommonFileInfoBean> updateListdata(ArrayList<CommonFileInfoBean> list) {
        ArrayList<CommonFileInfoBean> temp = (ArrayList<CommonFileInfoBean>) list.clone();
        Iterator<CommonFileInfoBean> ite = temp.iterator();
        while (ite.hasNext()) {
            CommonFileInfoBean bean = ite.next();
            // 按文件类型记录图标资源名
            String result = "";
            if (1 == bean.isDir()) {
                if (bean.getFileType() == -1) {
                    result = "R.drawable.coolcloud_netdisk_yl_coolcloud_yunfile_icon_list_cloudfile";
                }

            } else if (bean.isDir() == 0) {
                if (bean.getFileType() == 1) {
                    result = "R.drawable.coolcloud_file_type_picture";
                } else if (bean.getFileType() == 2) {
                    result = "R.drawable.coolcloud_file_type_music";
                } else if (bean.getFileType() == 3) {
                    result = "R.drawable.coolcloud_file_type_vedio";
                } else if (bean.getFileType() == 4) {
                    result = "R.drawable.coolcloud_file_type_word";
                } else if (bean.getFileType() == 5) {
                    result = "R.drawable.coolcloud_file_type_apk";
                } else if (bean.getFileType() == 10) {
                    result = "R.drawable.coolcloud_file_type_rar";
                } else if (bean.getFileType() == 11) {
                    result = "R.drawable.coolcloud_file_type_ppt";
                } else if (bean.getFileType() == 12) {
                    result = "R.drawable.coolcloud_file_type_pdf";
                } else if (bean.getFileType() == 6) {
                    result = "R.drawable.coolcloud_file_type_other";
                }
            }
            bean.setExtend2(result);
        }
        return temp;
    }

    /**
     * Builds tempData from the files FileUtils returns for a type code and sets the matching
     * count. A null file list leaves tempData empty and changes nothing else.
     */
    final void loadDataFromLocalByType(Context context, int fileType) {
        try {
            if (tempData != null) {
                tempData.clear();
            }
            ArrayList<File> fileList = (ArrayList<File>) FileUtils.getWantedFilesEx(context, fileType);
            if (fileList != null) {
                // An empty result zeroes the matching count, toasts and writes all three counts
                // with a unit suffix, then returns before the adapter is given anything;
                // onPostExecute still copies the cleared tempData into data.
                if (fileList.size() == 0) {
                    switch (fileType) {
                    case 3601:
                        appCount = 0;
                        break;
                    case 3602:
                        docCount = 0;
                        break;
                    case 3603:
                        zipCount = 0;
                        break;
                    }

                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.no_file), Toast.LENGTH_SHORT).show();
                                tv_app_count.setText(appCount + "个");
                                tv_doc_count.setText(docCount + "个");
                                tv_zip_count.setText(zipCount + "个");
                            }
                        });
                       
                    } catch (Exception e) {
                        Log.e("FileFragment", e.getLocalizedMessage());
                    }
                    return;
                }
                for (File f : fileList) {
                    if (f.exists()) {
                        CommonFileInfoBean bean = new CommonFileInfoBean();
                        bean.setFileName(f.getName());
                        bean.setLocalPath(f.getAbsolutePath());
                        bean.setParentPath(f.getParent());
                        boolean isDir = f.isDirectory();
                        bean.setIsDir(isDir ? 1 : 0);
                        if (isDir) {
                            bean.setFileType(0);
                        } else {
                            bean.setFileSize(f.length());
                            bean.setFileType(FileType.getInstance().getMIMETypeInt(f.getPath()));
                        }
                        // Names starting with '.' are left out, so fileTotal can be below the file
                        // list size: 5 files with 2 such names give fileTotal 3.
                        if (!bean.getFileName().startsWith(".")) {
                            tempData.add(bean);
                        }
                    }
                }
                fileTotal = tempData.size();
                 switch (fileType) {
                 case 3601:
                 appCount = fileTotal;
                 break;
                 case 3602:
                 docCount = fileTotal;
                 break;
                 case 3603:
                 zipCount = fileTotal;
                 break;
                 }
                 // When every file was filtered out it still toasts, but unlike the empty case
                 // above the empty list is still posted.
                 if (fileTotal <= 0) {
                     try {
                         getActivity().runOnUiThread(new Runnable() {
                             
                             @Override
                             public void run() {
                                 Toast.makeText(FastTransferApplication.getInstance(), getString(R.string.no_file), Toast.LENGTH_SHORT).show();
                             }
                         });
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
                 
                
                // Hands tempData to the adapter on the UI thread and redraws; mListAdapter must
                // already exist from init.
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListAdapter.setData(tempData);
                            baseListView.setAdapter(mListAdapter);
                            refresh();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills tempData for one folder on the worker thread without touching any view;
     * MyAsyncTask.onPostExecute moves the result into data. A null or empty path does nothing.
     */
    final void loadDataFromLocalByPath(Context context, String path1) {
        if (!TextUtils.isEmpty(path1)) {
            String path = path1;
            if (tempData != null) {
                tempData.clear();
            }
            // Storage-root list: one folder bean per storage path, named by whether it equals the
            // inner storage path, each with the root sentinel as its parent. With no storage paths
            // it toasts and leaves tempData empty.
            if (path.equalsIgnoreCase("/NetdiskLocalRootPath")) {
                final List<String> al = FileUtils.getAllSdPath(FastTransferApplication.getInstance().getApplicationContext());
                for (final String sdpath : al) {
                    CommonFileInfoBean bean = new CommonFileInfoBean();
                    if (sdpath.equals(FileUtils.getInnerSDCardPath())) {
                        bean.setFileName(getResources().getString(R.string.myfiles_inner));

                    } else {
                        bean.setFileName(getResources().getString(R.string.myfiles_sd));
                    }
                    bean.setLocalPath(sdpath);
                    bean.setParentPath("/NetdiskLocalRootPath");
                    bean.setIsDir(1);
                    bean.setFileType(0);
                    tempData.add(bean);
                }
                if (tempData != null && tempData.isEmpty()) {
                    try {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(FastTransferApplication.getInstance().getApplicationContext(), R.string.no_sdcard,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            ArrayList<File> fileList = new ArrayList<File>();
            ArrayList<CommonFileInfoBean> fileListTemp = new ArrayList<CommonFileInfoBean>();
            ArrayList<CommonFileInfoBean> fileListTemp2 = new ArrayList<CommonFileInfoBean>();
            fileList.addAll(FileUtils.getCurrentFiles(context, path));
            for (File file : fileList) {
                CommonFileInfoBean bean = new CommonFileInfoBean();
                bean.setFileName(file.getName());
                bean.setLocalPath(file.getAbsolutePath());
                bean.setParentPath(file.getParent());
                bean.setIsDir(file.isDirectory() ? 1 : 0);
                if (file.isDirectory()) {
                    bean.setFileType(0);
                } else {
                    bean.setFileSize(file.length());
                    bean.setFileType(FileType.getInstance().getMIMETypeInt(file.getPath()));
                }

                // Hidden names are skipped, and so are files whose name has no '.'; folders come
                // first, then files, each group sorted by SortUtils, and only the files get icon
                // names.
                if (!bean.getFileName().startsWith(".")) {
                    if (1 == bean.isDir()) {
                        fileListTemp.add(bean);
                    } else if (bean.isDir() == 0) {
                        if (bean.getFileName().contains(".")) {
                            fileListTemp2.add(bean);
                        }
                    }
                }
            }
            SortUtils.getInstance().sort(fileListTemp);
            SortUtils.getInstance().sort(fileListTemp2);
            tempData.addAll(fileListTemp);
            tempData.addAll(updateListdata(fileListTemp2));
            // Counts files only, not folders.
            fileTotal = fileListTemp2.size();
        }
    }

    /**
     * Set by goFolderWithPath; MyAsyncTask checks the shareFileList entries after the next load
     * and then clears this flag.
     */
    boolean isShareMode = false;

    /**
     * Opens a folder with given files pre-checked. It runs init on inner storage, which sets
     * folder mode and starts a load, then drops DataCenter's file infos (sFileInfoList must not be
     * null), clears the checks and turns on share mode. The load for path started at the end
     * cancels any unfinished earlier task; the task whose onPostExecute runs while share mode is
     * on checks the paths in fileList.
     */
    public void goFolderWithPath(String path, List<String> fileList) {
        Log.e("BCDE", path);
        init(FileUtils.getInnerSDCardPath());
        DataCenter.getInstance().sFileInfoList.clear();
        DataCenter.getInstance().changeSelectedFile();
        fb_main_view.setVisibility(View.GONE);
        fragment_fb_fileview.setVisibility(View.VISIBLE);
        clearAllSelect();
        isShareMode = true;
        // The caller's list is stored by reference, and MyAsyncTask clears it after use.
        shareFileList = fileList;
        currentPath = path;
        setPath(FileUtils.getDisplayPath(FastTransferApplication.getInstance(), currentPath));
        GlobalThread.threadExecutor().execute(new Runnable() {

            @Override
            public void run() {
                loadLocalDataTask(getActivity(), currentPath, fileType);
            }
        });
    }
}
