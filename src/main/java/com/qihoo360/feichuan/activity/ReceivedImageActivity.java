/*
 * Shows received albums and standalone images from the database as a list, with an edit mode for
 * selecting and deleting them. onCreate wires the views and click handlers, sends a media-scanner
 * broadcast for each entry directly under Feichuan/Pictures on external storage, then fills the
 * list through initList. The fileInfos list and the editMode flag are shared with
 * RecvImageListAdapter and the click listeners, which read and change them. checkSelected
 * recomputes the selected count and the select-all label after each selection change. Deleting
 * removes files on disk, database rows and list entries, then leaves edit mode.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收图片专辑
 */
public class ReceivedImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recvimage_list_activity);

        setStatusBarTransparent();
        setDarkStatusIcon(true);

        // The adapter keeps no copy of the data; it reads fileInfos and editMode from this
        // activity each time it is asked.
        recvImageGridListView = findViewById(R.id.recvImagelistview);
        adapter = new RecvImageListAdapter(this, this);
        recvImageGridListView.setAdapter(adapter);
        recvImageGridListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            //第一个可见的Item的下标
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only logs the visible range; scroll state changes are ignored.
                Log.e(" onScroll", "firstVisibleItem " + firstVisibleItem + " ,visibleItemCount " + visibleItemCount + " ,totalItemCount" + totalItemCount);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });

        nodata = findViewById(R.id.nodata);

        backButton= findViewById(R.id.backButton);

        ((android.widget.TextView)findViewById(R.id.title)).setText(getString(R.string.img_history));

        backButton.setOnClickListener(new BackClickListener(this));

        mContext = this;


        // listFiles returns null when the directory is missing or cannot be read, hence the check
        // below.
        File[] receivedPictures = new File(Environment.getExternalStorageDirectory(), "Feichuan/Pictures").listFiles();
        if (receivedPictures != null) {
            for (File receivedPicture : receivedPictures) {
                scanFile(this, receivedPicture);
            }
        }

        recv_image_delete_bar = findViewById(R.id.recv_image_delete_bar);
        recv_image_deletebutton=findViewById(R.id.recv_image_deletebutton);
        recv_image_deletebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // One pass over the list: md5Arr collects every selected md5 for row deletion,
                // while parentArr collects only non-IMAGE items (albums), whose child rows are
                // deleted by parent md5. Example: selecting album A and image B gives md5Arr [A,
                // B] and parentArr [A]. Each selected savePath is removed from disk before any
                // database change.
                List<String> md5Arr = new ArrayList<String>();
                List<String> parentArr = new ArrayList<String>();
                List<History_FileInfo> delList = new ArrayList<History_FileInfo>();
                for (History_FileInfo item : fileInfos) {
                    if (item.selected) {
                        if (!item.fileType.equals("IMAGE")) {
                            parentArr.add(item.md5);
                        }
                        Utils.deleteFolder(item.savePath);
                        md5Arr.add(item.md5);
                        delList.add(item);
                    }
                }
                if (delList.size() > 0) {
                    // Removal happens after the loop, because removing inside the for-each would
                    // throw ConcurrentModificationException.
                    fileInfos.removeAll(delList);
                    if (md5Arr.size() > 0)
                    {DataCenter.getInstance().getDbOperator().deleteFileByMd5s(md5Arr);}
                    if (parentArr.size() > 0)
                    {DataCenter.getInstance().getDbOperator().deleteFileByParentMd5s(parentArr);}

                    DataCenter.getInstance().refreshAllHistoryItemFromDB();
                    // When nothing is left, the no-data view appears and the edit entry point is
                    // hidden.
                    if (fileInfos.isEmpty()) {
                        nodata.setVisibility(View.VISIBLE);
                        cleanAction.setVisibility(View.GONE);
                    }
                }
                // Edit mode is left whether or not anything was selected; the selected items are
                // gone from the list, so the remaining ones are all unselected.
                editMode = false;
                cleanAction.setText(getString(R.string.clean_clean));
                recv_image_delete_bar.setVisibility(View.GONE);
                recv_image_tool.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        // This is assigned after the delete handler above is created, which works because that
        // handler reads the field only when clicked.
        recv_image_tool = findViewById(R.id.recv_image_tool);

        cleanAction = (TextView) findViewById(R.id.cleanAction);
        cleanNumAction  = (TextView) findViewById( R.id.cleanNumAction );

        recv_image_selectAction =  (TextView) findViewById(R.id.recv_image_selectAction);
        recv_image_selectAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label text itself holds the toggle state. checkSelected also sets this
                // label, but the setText after it wins, so with an empty list the label still
                // flips to Remove_all.
                TextView tv = (TextView) view;
                if (tv.getText().equals(getString(android.R.string.selectAll))) {
                    for (History_FileInfo item : fileInfos) {
                        item.selected = true;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    tv.setText(getString(R.string.Remove_all));
                } else if (tv.getText().equals(getString(R.string.Remove_all))) {
                    for (History_FileInfo item : fileInfos) {
                        item.selected = false;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    tv.setText(getString(android.R.string.selectAll));
                }
            }
        });
        cancelAction = (TextView) findViewById(R.id.cancelAction);
        cancelAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Cancel clears every selection and hides both edit bars; checkSelected then
                // blanks the count and resets the select-all label.
                editMode = false;
                recv_image_tool.setVisibility(View.GONE);
                recv_image_delete_bar.setVisibility(View.GONE);
                for (History_FileInfo item : fileInfos) {
                    item.selected = false;
                }
                checkSelected();
                adapter.notifyDataSetChanged();
                cleanAction.setText(getString(R.string.clean_clean));
            }
        });
        // Hidden at first; initList shows it only when the list has items, and attaches the edit
        // handler.
        cleanAction.setVisibility(View.GONE);
        initList();

    }

    /**
     * Counts the selected items, stores the count as the delete button's tag and shows it (blank
     * for zero). The toggle reads Remove_all only when every item of a non-empty list is selected.
     * Example: 3 of 5 selected gives tag 3, text "3" and the select-all label; 5 of 5 gives
     * Remove_all.
     */
    final void checkSelected() {
        int count = 0;
        for (History_FileInfo item : fileInfos) {
            if (item.selected)
                count++;
        }
        if (count > 0) {
            recv_image_deletebutton.setTag(count);
            cleanNumAction.setText(String.valueOf(count));
        } else {
            recv_image_deletebutton.setTag(0);
            cleanNumAction .setText("");
        }
        if (count > 0 && count == fileInfos.size())
            recv_image_selectAction.setText(getString(R.string.Remove_all));
        else
            recv_image_selectAction.setText(getString(android.R.string.selectAll));
    }


    private Button recv_image_deletebutton;

    TextView cleanAction;
    TextView cleanNumAction;
    //清除标记
    boolean editMode = false;
    //底部菜单
    RelativeLayout recv_image_tool ;
    //半透明菜单
    RelativeLayout recv_image_delete_bar;

    private TextView recv_image_selectAction;
    private TextView cancelAction;

    RecvImageListAdapter adapter;
    final Handler handler = new Handler();

    private LinearLayout nodata;
    /**
     * Shared with the adapter and CheckboxClickListener, which index it by row position. It is
     * only cleared and refilled, never replaced, so their references stay valid.
     */
    List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();

    private ListView recvImageGridListView;

    private Context mContext;

    private RelativeLayout backButton = null;

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds fileInfos from received records: album rows of type DIR_ALBUM or ALBUM first, then
     * IMAGE rows from getFileInfosByFileTypeWithoutParent. A null result from either query is
     * skipped.
     */
    private void initList() {
        if (fileInfos != null)
            fileInfos.clear();

        List<String> fileTypes = new ArrayList<String>();
        fileTypes.add("DIR_ALBUM");
        fileTypes.add("ALBUM");

        List<History_FileInfo> albums = DataCenter.getInstance().getDbOperator().getFileInfosByFileTypes(fileTypes, "recv");
        List<History_FileInfo> images = DataCenter.getInstance().getDbOperator().getFileInfosByFileTypeWithoutParent("IMAGE", "recv");

        if (albums != null) {
            fileInfos.addAll(albums);
        }
        if (images != null) {
            fileInfos.addAll(images);
        }

        // An empty result shows the no-data view and hides the edit action; otherwise the action
        // is shown.
        if (fileInfos == null || fileInfos.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }

        if (fileInfos == null || fileInfos.size() <= 0) {
            cleanAction.setVisibility(View.GONE);
        } else {
            cleanAction.setVisibility(View.VISIBLE);
        }
        cleanAction.setOnClickListener(new CleanClickListener(this));

    }

    /**
     * Asks the system media scanner, by broadcast, to index one file; the broadcast is
     * asynchronous, so this returns before any scan happens.
     */
    public void scanFile(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }
}
