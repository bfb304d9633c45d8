/*
 * Shows the music files recorded as received in the transfer history database and lets the user
 * play or delete them. onCreate wires the views, asks the media scanner to index each file in the
 * Feichuan/Music folder on external storage, then calls initList to load the list. The shared
 * fileInfos list and the editMode flag drive both the adapter and the toolbars. Tapping the clean
 * action enters edit mode. Selection clicks update each item's selected flag and then
 * checkSelected. The delete button removes the selected files from disk, from the list and from
 * the database.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.ReceivedVideoActivity.RecvMusicHolder;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedMusicActivity extends BaseActivity {

    final Handler handler = new Handler();
    private ListView recvAppListView;
    private LinearLayout nodata;
    private RelativeLayout backButton = null;

    /**
     * Reads fileInfos and editMode through the activity reference on every call, so it sees the
     * new list after initList replaces the field, even though the adapter is built first.
     */
    public class RecvMusicListAdapter extends BaseAdapter {

        private LayoutInflater mInflater = null;
        final ReceivedMusicActivity activity;

        public RecvMusicListAdapter(ReceivedMusicActivity activity, Context context) {
            this.activity = activity;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (activity.fileInfos == null)
                return 0;
            return activity.fileInfos.size();
        }

        @Override
        public History_FileInfo getItem(int position) {
            // Returns null for any out-of-range position instead of throwing; getView itself
            // indexes the list directly.
            if (activity.fileInfos == null || position < 0 || position >= activity.fileInfos.size()) return null;
            return activity.fileInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates its views and attaches its click listeners once. A reused row
            // keeps those listeners, which look up the item through the position tag set on each
            // bind, so they act on the item now shown.
            RecvMusicHolder holder = null;
            View view = convertView;
            if (view == null) {
                holder = new RecvMusicHolder();
                view = mInflater.inflate(
                        R.layout.history_common_recv_item, null);

                holder.icon = (ImageView) view
                        .findViewById(R.id.recv_head);
                holder.name = (TextView) view
                        .findViewById(R.id.recv_name);
                holder.size = (TextView) view
                        .findViewById(R.id.recv_size);
                holder.action = (Button) view.findViewById(R.id.recv_action);
                holder.checkbox = (ImageView) view.findViewById(R.id.recv_check);
                holder.action.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tag is the position set on this button during the latest getView, so
                        // the click resolves to the current item.
                        int id = (Integer) v.getTag();
                        History_FileInfo fileInfo = activity.fileInfos.get(id);
                        // A file flagged as deleted only shows a toast and is never passed to the
                        // player.
                        if (fileInfo.isDel) {
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.pic_file_lost), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        play(fileInfo.savePath);
                    }
                });
                holder.checkbox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = (Integer) v.getTag();
                        History_FileInfo fileInfo = activity.fileInfos.get(id);
                        // Flips the item's selection and the checkbox state together, then
                        // recounts so the counter and the select-all label match.
                        fileInfo.selected = !fileInfo.selected;
                        v.setSelected(fileInfo.selected);
                        checkSelected();
                    }
                });
                holder.delText = (TextView) view.findViewById(R.id.lost_text);
                view.setTag(holder);
            } else {
                holder = (RecvMusicHolder) view.getTag();
                // Hides the lost-file note on reused rows, because a previous item may have shown
                // it; it is shown again below only when this item is flagged as deleted.
                holder.delText.setVisibility(View.GONE);
            }
            holder.checkbox.setTag(position);
            holder.action.setTag(position);

            History_FileInfo info = activity.fileInfos.get(position);

            // In edit mode each row shows a checkbox reflecting its selected flag in place of the
            // play button.
            if (activity.editMode) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setSelected(info.selected);
                holder.action.setVisibility(View.GONE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.action.setVisibility(View.VISIBLE);
            }
            holder.icon.setImageResource(R.drawable.his_music);
            holder.name.setText(info.fileName);
            holder.size.setText(Utils.sizeToString(info.fileSize));
            holder.action.setText(activity.getString(R.string.trans_play));
            if (info.isDel) {
                holder.delText.setVisibility(View.VISIBLE);
            }
            return view;
        }

    }

    RecvMusicListAdapter adapter;
    List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();

    RelativeLayout recv_music_delete_bar;
    private Button recv_music_deletebutton;

    RelativeLayout recv_music_tool;
    TextView cleanAction;
    TextView cleanNumAction;
    private TextView recv_music_selectAction;
    private TextView cancelAction;
    boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_received_music);
        setStatusBarTransparent();
        setDarkStatusIcon(true);

        recvAppListView = (ListView) findViewById(R.id.recv_music_listview);
        adapter = new RecvMusicListAdapter(this, this);
        recvAppListView.setAdapter(adapter);
        backButton = (RelativeLayout) findViewById(R.id.top_back);
        TextView titleTextView = (TextView) findViewById(R.id.top_title);
        titleTextView.setText(getString(R.string.music_version));
        nodata = (LinearLayout) findViewById(R.id.empty_ll);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        // listFiles returns null when the folder is missing or is not a directory, hence the null
        // check. Entries are not walked recursively, so a subfolder is broadcast as a single
        // entry.
        File[] receivedMusic = new File(Environment.getExternalStorageDirectory(), "Feichuan/Music").listFiles();
        if (receivedMusic != null) {
            for (File receivedSong : receivedMusic) {
                scanFile(this, receivedSong);
            }
        }

        //底部删除
        recv_music_delete_bar = (RelativeLayout) findViewById(R.id.recv_music_delete_bar);
        recv_music_deletebutton = (Button) findViewById(R.id.recv_music_delete_btn);
        recv_music_deletebutton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Files are deleted from disk only if they still exist. Every selected entry still
                // has its md5 collected, so stale database rows are removed as well.
                List<String> deleteMd5 = new ArrayList<String>();
                List<History_FileInfo> hfs = new ArrayList<History_FileInfo>();
                for (History_FileInfo si : fileInfos) {
                    if (si.selected) {
                        File file = new File(si.savePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        deleteMd5.add(si.md5);
                        hfs.add(si);
                    }
                }

                // Example: with 3 items and 2 selected, 2 rows go from the list and the database
                // and 1 stays. With all 3 selected, the list is empty, so the empty view appears
                // and the clean action is hidden. Edit mode ends even if nothing was selected.
                if (deleteMd5.size() > 0) {
                    fileInfos.removeAll(hfs);
                    DataCenter.getInstance().getDbOperator().deleteFileByMd5s(deleteMd5);
                    DataCenter.getInstance().refreshAllHistoryItemFromDB();
                    if (fileInfos.isEmpty()) {
                        nodata.setVisibility(View.VISIBLE);
                        cleanAction.setVisibility(View.GONE);
                    }
                }
                editMode = false;
                cleanAction.setText(getString(R.string.tv_clean));
                recv_music_delete_bar.setVisibility(View.GONE);
                recv_music_tool.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        //顶部清理
        recv_music_tool = (RelativeLayout) findViewById(R.id.recv_music_tools_layout);
        cleanAction = (TextView) findViewById(R.id.recv_del);
        cleanNumAction = (TextView) findViewById(R.id.recv_del_num);
        recv_music_selectAction = (TextView) findViewById(R.id.recv_select);
        recv_music_selectAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                // The label text holds the toggle state. "Select all" marks every item and
                // switches to the cancel-all label; the cancel-all label reverses this.
                // checkSelected then sets the label from the real count.
                if (tv.getText().equals(getString(android.R.string.selectAll))) {
                    for (History_FileInfo fi : fileInfos) {
                        fi.selected = true;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    tv.setText(getString(R.string.tv_del_cancel_all));
                } else if (tv.getText().equals(getString(R.string.tv_del_cancel_all))) {
                    for (History_FileInfo fi : fileInfos) {
                        fi.selected = false;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    tv.setText(getString(android.R.string.selectAll));
                }
            }
        });
        cancelAction = (TextView) findViewById(R.id.recv_del_cancel);
        cancelAction.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves edit mode and clears every selection so that no stale flag is deleted on
                // a later delete.
                editMode = false;
                recv_music_tool.setVisibility(View.GONE);
                recv_music_delete_bar.setVisibility(View.GONE);
                for (History_FileInfo hf : fileInfos) {
                    hf.selected = false;
                }
                checkSelected();
                adapter.notifyDataSetChanged();
                cleanAction.setText(getString(R.string.tv_clean));
            }
        });

        // Hidden until initList finds at least one entry. initList must run after nodata and
        // cleanAction are looked up, because it uses both.
        cleanAction.setVisibility(View.GONE);
        initList();
    }

    private void initList() {
        // Replaces the initial empty list with the database result. Since the adapter reads the
        // field live, the new list is what it displays.
        fileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("MUSIC", "recv");

        // The empty view is only ever made visible here and after a delete; nothing in this class
        // hides it again.
        if (fileInfos.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }
        if (fileInfos != null && fileInfos.size() > 0) {
            cleanAction.setVisibility(View.VISIBLE);
        } else {
            cleanAction.setVisibility(View.GONE);
        }
        cleanAction.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The first tap enters edit mode and shows the tool and delete bars. Later taps in edit mode
                // only recount the selection.
                if (editMode) {
                    checkSelected();
                } else {
                    editMode = true;
                    recv_music_tool.setVisibility(View.VISIBLE);
                    recv_music_delete_bar.setVisibility(View.VISIBLE);
                    cleanAction.setText(getString(R.string.tv_del));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Counts the selected items. The count is stored as the delete button's tag and shown in the
     * counter, which is left blank at zero. The cancel-all label appears only when every item is
     * selected. The c > 0 guard keeps an empty list, where 0 equals size 0, on "select all".
     * Example: with 4 items, 4 selected gives cancel-all, and 3 selected gives select all.
     */
    final void checkSelected() {
        int c = 0;
        for (History_FileInfo fi : fileInfos) {
            if (fi.selected) {
                c++;
            }
        }
        if (c > 0) {
            recv_music_deletebutton.setTag(c);
            cleanNumAction.setText(String.valueOf(c));
        } else {
            recv_music_deletebutton.setTag(0);
            cleanNumAction.setText("");
        }
        if (c > 0 && c == fileInfos.size()) {
            recv_music_selectAction.setText(getString(R.string.tv_del_cancel_all));
        } else {
            recv_music_selectAction.setText(getString(android.R.string.selectAll));
        }
    }

    /**
     * Sends the media-scanner broadcast with a file Uri so the system indexes the file.
     */
    public void scanFile(Context context, File f) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(f);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void play(String path) {
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setAction(android.content.Intent.ACTION_VIEW);
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        it.setDataAndType(uri, "audio/*");
        startActivity(it);
    }

}
