/*
 * Lists the received videos recorded in the history database, plays one in an external player, and
 * in an edit mode lets the user select several and delete them. onCreate looks up the views, asks
 * the media scanner to index each file in the Feichuan/Video folder on external storage, and calls
 * initList, which loads the VIDEO/recv rows into fileInfos. The adapter and the select-all, cancel
 * and delete handlers all read and change that shared list and the editMode flag. After each
 * change they call notifyDataSetChanged so the rows redraw, and checkSelected recomputes the
 * counter and the select-all label from each item's selected flag.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedVideoActivity extends BaseActivity {

    final Handler handler = new Handler();

    private ListView recv_videoListView;
    /**
     * The adapter reads the outer fileInfos field directly, so any edit to that list must be
     * followed by notifyDataSetChanged for the rows to match.
     */
    recv_videoListAdapter adapter;
    
    private LinearLayout nodata;
    private RelativeLayout backButton = null;
    /**
     * When true, every row shows its checkbox in place of the play button, and the tool and delete
     * bars are visible.
     */
    boolean editMode = false;
    RelativeLayout recv_video_tool,recv_video_delete_bar;
    /**
     * Starts empty so getCount returns 0 until initList replaces the reference with the database
     * result.
     */
    List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();
    private TextView cancelAction, recv_video_selectAction;
    TextView cleanAction, cleanNumAction;
    private Button recv_video_deletebutton;

    /**
     * Caches one row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById calls.
     */
    static class RecvMusicHolder {
        ImageView checkbox;
        public Button action;
        TextView delText;
        TextView size;
        ImageView icon;
        TextView name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_recv_video);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        recv_videoListView = (ListView) findViewById(R.id.recv_videoListView);
        adapter = new recv_videoListAdapter(this);
        recv_videoListView.setAdapter(adapter);
        
        nodata = (LinearLayout) findViewById(R.id.nodata);
        
        backButton = (RelativeLayout) findViewById(R.id.title_backarea);
        ((TextView)findViewById(R.id.title_title)).setText(getString(R.string.recv_video));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                overridePendingTransition(R.anim.back_in, R.anim.back_out);
            }
        });

        // listFiles returns null when the folder is missing or unreadable, hence the check. The
        // scan only makes the files visible to other media apps; the list itself comes from the
        // database, not from this folder.
        File[] receivedVideos = new File(Environment.getExternalStorageDirectory(), "Feichuan" + "/Video").listFiles();
        if (receivedVideos != null) {
            for (File receivedVideo : receivedVideos) {
                scanFile(ReceivedVideoActivity.this, receivedVideo);
            }
        }

        recv_video_delete_bar = (RelativeLayout) findViewById(R.id.recv_video_delete_bar);
        recv_video_deletebutton = (Button) findViewById(R.id.recv_video_deletebutton);
        recv_video_deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                List<String> selectedFile2Md5s = new ArrayList<String>();
                List<History_FileInfo> selectedFiles = new ArrayList<History_FileInfo>();

                // Each selected item has its file removed if it is still on disk, and its md5 is
                // collected either way, so records whose file is already gone are still purged.
                for(History_FileInfo fo : fileInfos){

                    if(fo.selected){

                    	File file = new File(fo.savePath);
            			if (file.exists()) {
            				file.delete();
            			}
                        selectedFile2Md5s.add(fo.md5);
                        selectedFiles.add(fo);
                    }
                }

                // With nothing selected the database is not touched, but the code below still
                // leaves edit mode.
                if(selectedFile2Md5s.size()>0){

                    // The list is trimmed in place so the adapter drops the rows without a reload;
                    // DataCenter's cached history is then reloaded after the rows are deleted by
                    // md5.
                    fileInfos.removeAll(selectedFiles);
                    DataCenter.getInstance().getDbOperator().deleteFileByMd5s(selectedFile2Md5s);
                    DataCenter.getInstance().refreshAllHistoryItemFromDB();
                    // Once the last item is gone, the no-data view appears and the clean entry is
                    // hidden because there is nothing left to edit.
                    if(fileInfos.isEmpty()){
                        nodata.setVisibility(View.VISIBLE);
                        cleanAction.setVisibility(View.GONE);
                    }
                }

                // Every remaining item is already unselected here, because each selected item was
                // just removed, so only the mode and the labels need resetting.
                editMode = false;
                cleanAction.setText(getString(R.string.clean));

                recv_video_delete_bar.setVisibility(View.GONE);
                recv_video_tool.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        // These lookups come after the delete listener is built; that listener reads the fields
        // only when clicked, and by then they are assigned.
        recv_video_tool = (RelativeLayout) findViewById(R.id.recv_video_tool);
        cleanAction = (TextView) findViewById(R.id.recv_video_cleanAction);
        cleanNumAction = (TextView) findViewById(R.id.recv_video_cleanNumAction);
        recv_video_selectAction = (TextView) findViewById(R.id.recv_video_selectAction);
        recv_video_selectAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;

                // The label text holds the toggle state. Example: with 3 items and "select all"
                // shown, all 3 become selected, checkSelected sets the counter to "3" and the
                // label to unselect. Any other text does nothing.
                if (textView.getText().equals(getString(android.R.string.selectAll))) {

                    for(History_FileInfo historyFile : fileInfos){
                        historyFile.selected = true;
                    }

                    adapter.notifyDataSetChanged();
                    checkSelected();
                    textView.setText(getString(R.string.unselect));
                } else if (textView.getText().equals(getString(R.string.unselect))) {

                    for(History_FileInfo historyFile : fileInfos){
                        historyFile.selected = false;
                    }

                    adapter.notifyDataSetChanged();
                    checkSelected();
                    textView.setText(getString(android.R.string.selectAll));
                }
            }
        });

        cancelAction = (TextView) findViewById(R.id.recv_video_cancelAction);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel clears every selection so that the next edit session starts empty;
                // checkSelected then blanks the counter and restores the select-all label.
                editMode = false;
                recv_video_tool.setVisibility(View.GONE);
                recv_video_delete_bar.setVisibility(View.GONE);
                for(History_FileInfo historyFile : fileInfos){
                    historyFile.selected = false;
                }
                checkSelected();
                adapter.notifyDataSetChanged();
                cleanAction.setText(getString(R.string.clean));
            }
        });

        // The same view is looked up again and hidden until initList decides its visibility from
        // the loaded list.
        cleanAction =(TextView)  findViewById(R.id.recv_video_cleanAction);
        cleanAction.setVisibility(View.GONE);

        // Must run after the view lookups above, because initList changes nodata and cleanAction.
        initList();
    }

    /**
     * Sends one broadcast per file asking the system media scanner to index it, using the given
     * context.
     */
    public void scanFile(Context context, File file) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(Uri.fromFile(file));
        context.sendBroadcast(scanIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initList(){

        fileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("VIDEO","recv");

        // An empty result shows the no-data view; the clean entry is shown only when at least one
        // record exists.
        if(fileInfos.size() <= 0 ){
        	nodata.setVisibility(View.VISIBLE);
        }

        if(fileInfos != null &&  fileInfos.size()>0){
            cleanAction.setVisibility(View.VISIBLE);
        }else{
            cleanAction.setVisibility(View.GONE);
        }
        // Entering edit mode shows both bars, redraws the rows with checkboxes and blanks the
        // counter; it does not reset the selected flags.
        cleanAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                recv_video_tool.setVisibility(View.VISIBLE);
                editMode = true;
                adapter.notifyDataSetChanged();
                recv_video_tool.setVisibility(View.VISIBLE);
                recv_video_delete_bar.setVisibility(View.VISIBLE);
                cleanNumAction.setText("");
            }
        });
    }


    /**
     * Counts the selected items and stores the count both as the delete button's tag and as the
     * counter text, which is blank at zero. The label reads unselect only when a non-empty list is
     * fully selected. Example: 5 items with 2 selected give "2" and select all; an empty list
     * always gives select all.
     */
    final void checkSelected(){
        int selectedCount = 0;
        for(History_FileInfo historyFile : fileInfos){

            if(historyFile.selected){
                selectedCount = selectedCount+1;
            }
        }

        if(selectedCount>0){

            recv_video_deletebutton.setTag(selectedCount);
            cleanNumAction.setText(String.valueOf(selectedCount));
        }else{
            recv_video_deletebutton.setTag(0);
            cleanNumAction.setText("");
        }

        if(selectedCount>0&&selectedCount==fileInfos.size()){

            recv_video_selectAction.setText(getString(R.string.unselect));
        }else{
            recv_video_selectAction.setText(getString(android.R.string.selectAll));
        }
    }

    final void play(String path){

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        startActivity(intent);
    }

    public class recv_videoListAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;

        public recv_videoListAdapter(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (fileInfos == null)
                return 0;
            return fileInfos.size();
        }

        /**
         * Returns null for an out-of-range position or a null list instead of throwing.
         */
        @Override
        public History_FileInfo getItem(int arg0) {
            if (fileInfos == null || arg0 < 0 || arg0 >= fileInfos.size())
                return null;
            return fileInfos.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row id is simply its position, so ids change when items are deleted.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            RecvMusicHolder holder;
            if (convertView == null) {
                holder = new RecvMusicHolder();
                convertView = mInflater.inflate(R.layout.listview_file_recv_music, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.avator);
                holder.name = (TextView) convertView
                        .findViewById(R.id.name);

                holder.size = (TextView) convertView
                        .findViewById(R.id.size);
                holder.action = (Button) convertView
                        .findViewById(R.id.action);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);

                // The listeners are attached once per inflated view and read the position from the
                // tag at click time, because recycled views are re-tagged with their new position
                // on every bind below.
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        int position = (Integer) v.getTag();
                        History_FileInfo fileInfo = fileInfos.get(position);

                        // Records marked isDel only show a toast, since their file is not
                        // available to play.
                        if (fileInfo.isDel) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    getString(R.string.recv_not_find_del), Toast.LENGTH_SHORT).show();
                            return;
                        }else{

                            play(fileInfo.savePath);
                        }
                    }
                });

                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        History_FileInfo fileInfo = fileInfos.get(position);
                        // Flips the flag, redraws so the checkbox state matches, then recounts for
                        // the counter and label.
                        fileInfo.selected = !fileInfo.selected;
                        adapter.notifyDataSetChanged();
                        checkSelected();
                    }
                });

                holder.delText = (TextView) convertView.findViewById(R.id.delText);

                convertView.setTag(holder);

            } else {

                holder = (RecvMusicHolder) convertView.getTag();
                // A recycled row hides its deleted label first; the bind below shows it again only
                // for isDel items, so a previous item's label is not carried over.
                holder.delText.setVisibility(View.GONE);
            }

            holder.checkbox.setTag(position);
            holder.action.setTag(position);

            holder.icon.setImageResource(R.drawable.media_musics);
            ImageLoader.getInstance().displayImage("file://" + fileInfos.get(position).fileThumbUrl, holder.icon);

            History_FileInfo fileinfo = fileInfos.get(position);

            // In edit mode the checkbox mirrors the item's selected flag and the play button is
            // hidden; otherwise the reverse.
            if (editMode) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setSelected(fileinfo.selected);
                holder.action.setVisibility(View.GONE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.action.setVisibility(View.VISIBLE);
            }

            holder.name.setText(fileinfo.fileName);
            holder.size.setText(Utils.sizeToString(fileinfo.fileSize));
            holder.action.setText(getString(R.string.recv_view));
            
            if (fileinfo.isDel) {
                holder.delText.setVisibility(View.VISIBLE);
            }

            return convertView;

        }

    }
}
