/*
 * Lists the APK files recorded as received, lets the user install or launch each one, and lets
 * them select and delete records together with their files. onCreate wires the views, then a
 * background thread runs initData, which loads the APP/recv records into appFiles and marks those
 * whose fileName matches an installed package. A message to mHandler then runs initList on the
 * main thread, which builds the adapter and registers for app status broadcasts. The Clear action
 * enters edit mode, after which it and the select view act as select-all/unselect toggles;
 * checkSelected keeps the count and labels in step, and the delete button removes the selected
 * files, their database rows and their list entries. Status broadcasts update each matching
 * record's state and, if visible, its row's button label.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.broadcast.AppStateBroadcastReceive;
import com.qihoo360.transfer.broadcast.IAppStatusManagerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ReceivedAppActivity
 * @Description: 应用接收列表
 */
public class ReceivedAppActivity extends BaseActivity {

    final Handler handler = new Handler();
    private RelativeLayout backButton = null; // 返回文本按钮
    private LinearLayout nodata;
    ListView recvAppListView;
    /**
     * Message code posted when the background load finishes; handled by mHandler.
     */
    private final int MSG_INIT_LIST = 2001;

    RelativeLayout recvapp_delete_bar;
    private Button recvapp_deletebutton;
    RelativeLayout recvapp_tool;
    TextView cleanAction;
    private TextView cancelAction;
    TextView cleanNumAction;
    private TextView recvapp_selectAction;

    /**
     * When true, rows show checkboxes instead of the action button; set by cleanAction and cleared
     * by cancel and delete.
     */
    boolean editMode = false;
    /**
     * Set in onDestroy so a load message that arrives after the activity is gone does not build
     * the list.
     */
    private boolean destroyed = false;

    /**
     * Created on the main thread, so initList runs there when the loading thread posts
     * MSG_INIT_LIST.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_LIST:
                    if (!destroyed)
                        initList();
                    break;
            }

            super.handleMessage(msg);
        }
    };

    RecvAppListAdapter adapter;
    /**
     * Starts empty and is replaced by initData on the loading thread; the adapter and every click
     * handler read this field directly.
     */
    List<History_FileInfo> appFiles = new ArrayList<History_FileInfo>();

    /**
     * States stored on records; only these two are mapped to button labels in updateBtnState.
     */
    private final int APP_STATE_INSTALLED = 1002;
    private final int APP_STATE_REMOVED = 1003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recv_app);
        setStatusBarTransparent();
        setDarkStatusIcon(true);
        recvAppListView = (ListView) findViewById(R.id.recv_applist);
        nodata = (LinearLayout) findViewById(R.id.no_data_ll);

        backButton = (RelativeLayout) findViewById(R.id.back_button);
        TextView nametv = (TextView) findViewById(R.id.titleName);
        nametv.setText(getString(R.string.menu_user_received_app));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        recvapp_delete_bar = (RelativeLayout) findViewById(R.id.recvapp_delete_bar);
        recvapp_deletebutton = (Button) findViewById(R.id.recvapp_deletebutton);

        // Deletes each selected record's file if it exists, then removes the records from appFiles
        // and from the database by md5 and reloads DataCenter's history; with nothing selected
        // only the edit-mode UI is closed.
        recvapp_deletebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> md5s = new ArrayList<>();
                List<History_FileInfo> selectedInfos = new ArrayList<>();
                for (History_FileInfo info : appFiles) {
                    if (info.selected) {
                        File file = new File(info.savePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        md5s.add(info.md5);
                        selectedInfos.add(info);
                    }
                }
                if (md5s.size() > 0) {
                    appFiles.removeAll(selectedInfos);
                    DataCenter.getInstance().getDbOperator().deleteFileByMd5s(md5s);
                    DataCenter.getInstance().refreshAllHistoryItemFromDB();
                    // Deleting the last record switches to the empty view and hides the Clear
                    // action, since there is nothing left to edit.
                    if (appFiles.isEmpty()) {
                        nodata.setVisibility(View.VISIBLE);
                        cleanAction.setVisibility(View.GONE);
                    }
                }

                // checkSelected recomputes the count and sets a select label, which the next line
                // replaces with the Clear label because edit mode is being left.
                checkSelected();
                cleanAction.setText(getString(R.string.menu_clear));
                editMode = false;
                recvapp_delete_bar.setVisibility(View.GONE);
                recvapp_tool.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        recvapp_tool = (RelativeLayout) findViewById(R.id.recvapp_tool);
        cleanAction = (TextView) findViewById(R.id.recv_clean_action);
        cleanNumAction = (TextView) findViewById(R.id.recv_clean_num_action);
        recvapp_selectAction = (TextView) findViewById(R.id.recv_select_action);
        // Mirrors the edit-mode branch of cleanAction's listener: the view's current label decides
        // whether to select or unselect every record, and the label flips to the opposite action;
        // a label matching neither string does nothing.
        recvapp_selectAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                if (tv.getText().equals(getString(android.R.string.selectAll))) {
                    for (History_FileInfo info : appFiles) {
                        info.selected = true;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    tv.setText(getString(R.string.select_action_unselect));
                } else if (tv.getText().equals(getString(R.string.select_action_unselect))) {
                    for (History_FileInfo info : appFiles) {
                        info.selected = false;
                    }
                    adapter.notifyDataSetChanged();
                    checkSelected();
                    tv.setText(getString(android.R.string.selectAll));
                }
            }
        });

        cancelAction = (TextView) findViewById(R.id.recv_cancel_action);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode clears every selection, so a later edit session starts with
                // nothing checked.
                editMode = false;
                recvapp_tool.setVisibility(View.GONE);
                recvapp_delete_bar.setVisibility(View.GONE);
                for (History_FileInfo info : appFiles) {
                    info.selected = false;
                }
                checkSelected();
                adapter.notifyDataSetChanged();
                cleanAction.setText(getString(R.string.menu_clear));
            }
        });
        recvapp_tool.setVisibility(View.GONE);

        // The database read and package scan run off the main thread; the list and its views are
        // touched only after the message reaches mHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                initData();
                mHandler.sendEmptyMessage(MSG_INIT_LIST);
            }
        }).start();

    }

    /**
     * Runs once on the main thread after loading; the adapter is created here, so it is null
     * before then, which is why updateSingleList checks for it.
     */
    final void initList() {
        if (appFiles == null || appFiles.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }

        adapter = new RecvAppListAdapter(this, this);
        recvAppListView.setAdapter(adapter);

        // Status broadcasts are subscribed only now, once the adapter exists; onDestroy removes
        // the listener.
        initListener();

        if (appFiles != null && appFiles.size() > 0) {
            cleanAction.setVisibility(View.VISIBLE);
        } else {
            cleanAction.setVisibility(View.GONE);
        }
        // The first tap enters edit mode and relabels this view as select-all; later taps, while
        // editing, act as the select-all/unselect toggle. Edit mode is left only through cancel or
        // delete.
        cleanAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    editMode = true;
                    recvapp_tool.setVisibility(View.VISIBLE);
                    recvapp_delete_bar.setVisibility(View.VISIBLE);
                    cleanAction.setText(ReceivedAppActivity.this.getString(android.R.string.selectAll));
                    adapter.notifyDataSetChanged();
                } else // editMode
                {
                    TextView tv = (TextView) v;
                    if (tv.getText().equals(getString(android.R.string.selectAll))) {
                        for (History_FileInfo info : appFiles) {
                            info.selected = true;
                        }
                        adapter.notifyDataSetChanged();
                        checkSelected();
                        tv.setText(getString(R.string.select_action_unselect));
                    } else if (tv.getText().equals(getString(R.string.select_action_unselect))) {
                        for (History_FileInfo info : appFiles) {
                            info.selected = false;
                        }
                        adapter.notifyDataSetChanged();
                        checkSelected();
                        tv.setText(getString(android.R.string.selectAll));
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        AppStateBroadcastReceive.removeManagerListener(iAppListener);
        // Drops a pending MSG_INIT_LIST; the destroyed flag covers a message the still running
        // thread posts after this call.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    final void initData() {
        // Assigned on the loading thread; initList reads it only after the message is handled.
        appFiles = DataCenter.getInstance().getDbOperator()
                .getFileInfosByFileType("APP", "recv");
        // 本地安装包信息
        PackageManager pm = getPackageManager();
        if (pm == null) {
            return;
        }

        // The same flags value is passed to both the package query and the application query.
        List<PackageInfo> packages = pm.getInstalledPackages(4292);
        List<ApplicationInfo> applications = pm.getInstalledApplications(4292);
        // Applications missing from the package list are appended through a separate
        // getPackageInfo call so the match below sees both lists; lookups that throw are skipped.
        if (applications != null && applications.size() > 0 && packages != null && packages.size() > 0) {
            for (ApplicationInfo info : applications) {
                boolean flag = false;
                for (PackageInfo pi : packages) {
                    if (pi.packageName.equals(info.packageName)) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    try {
                        packages.add(pm.getPackageInfo(info.packageName, 0));
                    } catch (Exception e) {
                    }
                }
            }
        }

        // A record counts as installed when its fileName equals an installed package name; records
        // with no match keep the state loaded from the database.
        for (History_FileInfo info : appFiles) {
            for (PackageInfo pi : packages) {
                if (android.text.TextUtils.equals(info.fileName, pi.packageName)) {
                    info.state = APP_STATE_INSTALLED;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        AppStateBroadcastReceive.addManagerListener(iAppListener);
    }

    /**
     * Installing events are ignored; any other state with a package name goes to updateSingleList.
     */
    private IAppStatusManagerListener iAppListener = new IAppStatusManagerListener() {
        @Override
        public void onAppStatusChanged(String pack_name, int state) {
            if (pack_name != null
                    && state != BroadcastConfig.BroacastPackageAppInfo.STATE_APP_INSTALLING) {
                updateSingleList(pack_name, state);
            }
        }
    };

    /**
     * @Title: updateSingleList
     * @Description: 刷新界面的列表
     */
    final void updateSingleList(final String pack_name, final int state) {
        // Walks every list entry, not only visible ones, storing the new state on each record
        // whose fileName equals the package, then asks the adapter to relabel that row if it is on
        // screen.
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                History_FileInfo info = adapter.getItem(i);
                if (info != null && !TextUtils.isEmpty(info.fileName)) {
                    if (TextUtils.equals(info.fileName, pack_name)) {
                        info.state = state;
                        adapter.updateBtnState(i, state);
                    }
                }
            }
        }
    }

    /**
     * Views of one row, kept in the row's tag so recycled rows skip findViewById.
     */
    static class RecvAppHolder {
        ImageView icon;
        TextView name;
        TextView size;
        Button action;
        ImageView checkbox;
        TextView delText;
    }

    /**
     * Adapter over the activity's appFiles; click listeners are attached once per inflated row and
     * find their record through the position tag set on each bind.
     */
    public class RecvAppListAdapter extends BaseAdapter {
        final ReceivedAppActivity activity;
        private LayoutInflater mInflater = null;
        Context mContext;

        public RecvAppListAdapter(ReceivedAppActivity context, Context ctx) {
            mContext = ctx;
            activity = context;
            mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (activity.appFiles == null)
                return 0;
            return activity.appFiles.size();
        }

        @Override
        public History_FileInfo getItem(int position) {
            // Out-of-range positions return null, which updateSingleList skips.
            if (activity.appFiles != null && position >= 0 && position < activity.appFiles.size())
                return activity.appFiles.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RecvAppHolder holder = null;
            if (convertView == null) {
                holder = new RecvAppHolder();
                convertView = mInflater.inflate(R.layout.act_recv_list_sub_item2, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.size = (TextView) convertView.findViewById(R.id.size);
                holder.action = (Button) convertView.findViewById(R.id.action);
                holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);
                // The button's current label selects the action: the receive-open label installs
                // the APK, the app-open label launches the installed package.
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(v instanceof Button))
                            return;
                        Button btn = (Button) v;
                        // The position comes from the tag set on the latest bind, not from when
                        // the listener was created, so recycled rows act on the right record.
                        int pos = (Integer) v.getTag();
                        if (btn.getText().equals(activity.getString(R.string.recvive_open))) {
                            History_FileInfo info = activity.appFiles.get(pos);
                            // Records flagged isDel show a toast instead of starting the
                            // installer.
                            if (info.isDel) {
                                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.recv_app_not_exist),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Hands the saved APK to the system installer as package-archive data,
                            // started with FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(info.savePath)),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        } else if (btn.getText().equals(activity.getString(R.string.action_app_open))) {
                            try {
                                History_FileInfo info = activity.appFiles.get(pos);
                                PackageManager packageManager = mContext.getPackageManager();
                                // When the package has no launch intent this returns null and
                                // setFlags throws, so the catch logs and shows the not-installed
                                // toast.
                                Intent intent = packageManager
                                        .getLaunchIntentForPackage(info.fileName);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                Log.e("ReceivedAppActivity", "app 打开失败" + e.getLocalizedMessage());
                                Toast.makeText(activity.getApplicationContext(),
                                        activity.getString(R.string.recv_app_not_installed), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                });

                holder.checkbox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Flips the tagged record's selection, then refreshes the count, labels
                        // and rows so the checkbox state follows the record.
                        int pos = (Integer) v.getTag();
                        History_FileInfo info = activity.appFiles.get(pos);
                        info.selected = !info.selected;
                        activity.checkSelected();
                        activity.adapter.notifyDataSetChanged();
                    }
                });

                holder.delText = (TextView) convertView.findViewById(R.id.history_del_tag);

                convertView.setTag(holder);
            } else {
                holder = (RecvAppHolder) convertView.getTag();
                // Reused rows start with the deleted tag hidden; it is shown again below only for
                // non-installed records flagged isDel.
                holder.delText.setVisibility(View.GONE);
            }

            // Positions are re-tagged on every bind because the listeners attached at inflation
            // read them on click.
            holder.checkbox.setTag(Integer.valueOf(position));
            holder.action.setTag(Integer.valueOf(position));

            History_FileInfo info = activity.appFiles.get(position);

            // In edit mode the checkbox shows the record's selection and the action button is
            // hidden; outside it the reverse.
            if (activity.editMode) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setSelected(info.selected);
                holder.action.setVisibility(View.GONE);
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.action.setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage("file://" + info.fileThumbUrl, holder.icon);
            holder.name.setText(info.fileDisplayName);
            holder.size.setText(Utils.sizeToString(info.fileSize));

            // Installed records offer to launch the app; all others offer the receive-open action
            // that installs the APK.
            if (info.state == APP_STATE_INSTALLED) {
                holder.action.setText(activity.getString(R.string.action_app_open));
            } else {
                if (info.isDel)
                    holder.delText.setVisibility(View.VISIBLE);
                holder.action.setText(activity.getString(R.string.recvive_open));
            }

            return convertView;
        }

        public void updateBtnState(int pos, int state) {
            // Converts the adapter position to a child index among visible rows, e.g. position 12
            // with first visible 10 gives child 2; rows above the screen return early, and rows
            // below give a null child.
            int position = pos - activity.recvAppListView.getFirstVisiblePosition();
            if (position < 0)
                return;

            View view = activity.recvAppListView.getChildAt(position);
            if (view == null)
                return;

            RecvAppHolder holder = (RecvAppHolder) view.getTag();
            if (holder == null)
                return;

            // Other state values leave the label unchanged.
            switch (state) {
                case APP_STATE_INSTALLED: {
                    holder.action.setText(activity.getString(R.string.action_app_open));
                }
                break;
                case APP_STATE_REMOVED: {
                    holder.action.setText(activity.getString(R.string.recvive_open));
                }
                break;
            }
        }
    }

    /**
     * Counts selected records, shows the count (blank at zero), stores it as the delete button's
     * tag, and sets cleanAction to unselect only when every record is selected: 3 of 3 gives
     * unselect, 2 of 3 gives select-all, and an empty list gives select-all.
     */
    final void checkSelected() {
        int num = 0;
        for (History_FileInfo info : appFiles) {
            if (info.selected)
                num++;
        }

        if (num > 0) {
            cleanNumAction.setText(String.valueOf(num));
            recvapp_deletebutton.setTag((Integer.valueOf(num)));
        } else {
            cleanNumAction.setText("");
            recvapp_deletebutton.setTag((Integer.valueOf(0)));
        }

        if (num > 0 && num == appFiles.size()) {
            cleanAction.setText(getString(R.string.select_action_unselect));
        } else {
            cleanAction.setText(getString(android.R.string.selectAll));
        }
    }
}
