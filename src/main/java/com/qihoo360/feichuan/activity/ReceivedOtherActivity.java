/*
 * Lists the received files that the history database records under the "OTHER" type. The user can
 * open each one in another app, or select files in an edit mode and delete them. onCreate wires
 * the views and starts a thread that loads the list; the thread then posts MSG_INIT_LIST_VIEW to
 * mHandler, whose initView attaches the adapter and the edit toggle. The fileInfos list and the
 * selected flag on each item are the shared state: the adapter reads them for every row,
 * checkSelected counts them, and the delete button removes the selected items from disk, the list
 * and the database.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.FileUtils;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReceivedOtherActivity extends BaseActivity {
	private RelativeLayout backButton;
	private TextView cancelAction;
	TextView cleanAction;
	TextView cleanNumAction;
	FileListAdapter fileListAdapter ;

	/**
	 * Code posted by the loading thread; the handler acts on this value only.
	 */
	private final int MSG_INIT_LIST_VIEW = 1001;
	private ListView listview_files;
	private LinearLayout ll_bar_loading;
	RelativeLayout recv_other_delete_bar;
	private Button recv_other_deletebutton;
	RelativeLayout recv_other_tool;
	private TextView recv_other_selectAction;
	/**
	 * True while checkboxes and the delete bar are shown; getView reads it to decide whether each
	 * row shows its checkbox.
	 */
	boolean editMode = false;
	/**
	 * Starts as an empty list so the adapter and listeners have something to read before loading
	 * ends; initData then replaces the whole list object.
	 */
	List<History_FileInfo> fileInfos = new ArrayList<History_FileInfo>();
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_file_main);
		setStatusBarTransparent();  // 增加透明状态栏功能
		setDarkStatusIcon(true);

		nodata = (LinearLayout) findViewById(R.id.nodata);
		ll_bar_loading = (LinearLayout)findViewById(R.id.ll_bar_loading);
		listview_files = (ListView)findViewById(R.id.listview_files);
		ll_bar_loading.setVisibility(View.VISIBLE);
		
		backButton = (RelativeLayout) findViewById(R.id.btnBack);
		backButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
		        finish();
			}});
		TextView activityTitle = (TextView)findViewById(R.id.titleName);
		activityTitle.setText(this.getString(R.string.recv_other_y));
		
		// The database query runs off the UI thread, and the view setup waits for the handler
		// because views may only be touched on the main thread.
		new Thread(){
			public void run() {
				initData();
				Message msg = new Message();
				msg.what = MSG_INIT_LIST_VIEW;
				mHandler.sendMessage(msg);
			};
		}.start();
		

		recv_other_delete_bar = (RelativeLayout) findViewById(R.id.recv_other_delete_bar);
		recv_other_deletebutton = (Button) findViewById(R.id.recv_other_deletebutton);
		

		recv_other_deletebutton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				List<String> md5s = new ArrayList<String>();
				
				List<History_FileInfo> delInfos = new ArrayList<History_FileInfo>();
				
				// For each selected item, the file on disk is removed if it still exists, and the
				// item and its md5 are collected; with three of five items selected, three md5s
				// are gathered and the list later shrinks to two.
				for(History_FileInfo info : fileInfos){
					if(info.selected){
						File f = new File(info.savePath);
						if(f.exists()){
							f.delete();
						}
						md5s.add(info.md5);
						delInfos.add(info);
					}
				}
				
				// The list and database change only when something was selected; with nothing
				// selected the click just leaves edit mode.
				if(md5s.size() > 0){
					fileInfos.removeAll(delInfos);
					DataCenter.getInstance().getDbOperator().deleteFileByMd5s(md5s);
					// After the rows are deleted by md5, the shared history cache is reloaded so
					// it matches the database.
					DataCenter.getInstance().refreshAllHistoryItemFromDB();
					// Once every item is gone the placeholder shows and the edit toggle hides,
					// since nothing is left to edit.
					if(fileInfos.isEmpty()){
						nodata.setVisibility(View.VISIBLE);
						cleanAction.setVisibility(View.GONE);
					}
				}
				// Edit mode ends whatever was deleted, and the redraw hides every row's checkbox.
				editMode = false;
				cleanAction.setText(getString(R.string.open_edit));
		        recv_other_delete_bar.setVisibility(View.GONE);
		        recv_other_tool.setVisibility(View.GONE);
		        
		        fileListAdapter.notifyDataSetChanged();
		        
				
			}});
		
		
		recv_other_tool = (RelativeLayout) findViewById(R.id.recv_other_tool);
		
		cleanAction = (TextView) findViewById(R.id.rightButtonTxt);
		
		cleanNumAction = (TextView) findViewById(R.id.rightButtonRedDotTxt);
		
		recv_other_selectAction = (TextView) findViewById(R.id.recv_other_selectAction);
		recv_other_selectAction.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				TextView tv = (TextView)v;
				// The button's current label acts as its state: it decides whether to select or
				// clear every item.
				if(tv.getText().equals(getString(android.R.string.selectAll))){
					for(History_FileInfo h : fileInfos){
						h.selected = true;
					}
					fileListAdapter.notifyDataSetChanged();
					checkSelected();
					tv.setText(getString(R.string.common_cancel_selected));
				}
				else if(tv.getText().equals(getString(R.string.common_cancel_selected))){ 
					for(History_FileInfo h : fileInfos){
						h.selected = false;
					}
					fileListAdapter.notifyDataSetChanged();
					checkSelected();
					tv.setText(getString(android.R.string.selectAll));
				}
				
			}});
		
		cancelAction = (TextView) findViewById(R.id.recv_other_cancelAction);
		cancelAction.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Follows the same exit path as the edit toggle and clears every selection, so the
				// next edit session starts with nothing checked.
				editMode = false;
				recv_other_tool.setVisibility(View.GONE);
				recv_other_delete_bar.setVisibility(View.GONE);
				for(History_FileInfo h : fileInfos){
					h.selected = false;
				}
				checkSelected();
				fileListAdapter.notifyDataSetChanged();
				cleanAction.setText(getString(R.string.open_edit));

			}
			});
		
		cleanAction = (TextView) findViewById(R.id.rightButtonTxt);
		cleanAction.setVisibility(View.GONE);
	
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs where initView may
	 * safely touch views.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == MSG_INIT_LIST_VIEW){
				initView();
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Drops a still-pending MSG_INIT_LIST_VIEW so initView never runs on a destroyed activity
		// when loading finishes late.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	final void initData() {
		// Runs on the loading thread and replaces the list in one assignment rather than filling
		// the existing one.
		fileInfos = DataCenter.getInstance().getDbOperator().getFileInfosByFileType("OTHER", "recv");
	}
	
	final void initView() {
		fileListAdapter = new FileListAdapter(this, this);
		listview_files.setAdapter(fileListAdapter);
		ll_bar_loading.setVisibility(View.GONE);
		// The placeholder and the edit toggle both follow whether the loaded list is empty.
		if (fileInfos.size() <= 0) {
			nodata.setVisibility(View.VISIBLE);
		}

		if(fileInfos !=null && fileInfos.size()>0){
			cleanAction.setVisibility(View.VISIBLE);
		}else{
			cleanAction.setVisibility(View.GONE);
		}
		// The edit toggle gets its listener only here, after the list has loaded. Entering edit
		// mode keeps existing selections; leaving it clears them all.
		cleanAction.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(editMode){
					editMode = false;
					recv_other_tool.setVisibility(View.GONE);
					recv_other_delete_bar.setVisibility(View.GONE);
					for(History_FileInfo h : fileInfos){
						h.selected = false;
					}
					
					checkSelected();
					fileListAdapter.notifyDataSetChanged();
					cleanAction.setText(getString(R.string.open_edit));
				}else{
					editMode = true;
					recv_other_tool.setVisibility(View.VISIBLE);
					recv_other_delete_bar.setVisibility(View.VISIBLE);
					checkSelected();
					fileListAdapter.notifyDataSetChanged();
					cleanAction.setText(getString(R.string.cancel));
				}
			}
		});
	}

	/**
	 * Counts the selected items. With 2 of 5 selected, the delete button's tag becomes 2, the
	 * badge shows "2" and the label offers select-all. With 5 of 5 the label offers
	 * cancel-selection. With 0, the tag becomes 0, the badge is blank and the label offers
	 * select-all, even when the list is empty.
	 */
	final void checkSelected(){
		int isCheckedCount = 0;
		for(History_FileInfo h : fileInfos){
			if(h.selected){
				isCheckedCount++;
			}
		}
		
		if(isCheckedCount > 0){
			recv_other_deletebutton.setTag(isCheckedCount);
			cleanNumAction.setText(String.valueOf(isCheckedCount));
		}else{
			recv_other_deletebutton.setTag(0);
			cleanNumAction.setText("");
		}
		
		if(isCheckedCount>0 && isCheckedCount == fileInfos.size()){
			recv_other_selectAction.setText(getString(R.string.common_cancel_selected));
		}else{
			recv_other_selectAction.setText(getString(android.R.string.selectAll));
		}
	}
	
	/**
	 * Holds one row's child views and is stored as the row's tag, so recycled rows skip the
	 * findViewById lookups.
	 */
	class ViewHolder {
		ImageView imgIcon;
		ImageView checkbox;
		TextView tvTitle;
		TextView tvContent;
		TextView delText;
		RelativeLayout mainView;
	}
	
	/**
	 * Reads the activity's fileInfos field on every call, so it follows both the list replacement
	 * made by initData and later removals once notified.
	 */
	public class FileListAdapter extends BaseAdapter {

		ReceivedOtherActivity activity ;
		Context mContext;
		private LayoutInflater mInflater = null;

		public FileListAdapter(ReceivedOtherActivity activity, Context context) {
			super();
			this.activity = activity;
			mContext = context;
			mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if(this.activity.fileInfos != null){
				return this.activity.fileInfos.size();
			}else{
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if(this.activity.fileInfos != null){
				return this.activity.fileInfos.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// The checkbox listener is attached only when a row is first inflated. Because the
				// row is later reused for other positions, the listener finds its item through the
				// tag instead of a captured position.
				convertView = mInflater.inflate(R.layout.recv_file_list_item, null);
				holder.imgIcon = (ImageView) convertView
						.findViewById(R.id.img_file_icon);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_file_name);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tv_file_subinfo);

				holder.mainView = (RelativeLayout) convertView
						.findViewById(R.id.rl_item_container_file);
				holder.checkbox = (ImageView) convertView.findViewById(R.id.recv_file_checkbox);
				holder.delText = (TextView) convertView.findViewById(R.id.recv_file_del);
				holder.checkbox.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag holds the position from the latest binding. The click flips that
						// item's flag and the checkbox state, then refreshes the count without
						// redrawing the list.
						int index = Integer.valueOf(String.valueOf(v.getTag()));
						History_FileInfo h = fileInfos.get(index);
						h.selected = !h.selected;
						v.setSelected(h.selected);
						checkSelected();
					}

				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row may still show the deleted marker of its previous item, so it is
				// hidden here and shown again below only when isDel is set.
				holder.delText.setVisibility(View.GONE);
			}
			holder.checkbox.setTag(position);
			History_FileInfo info = (History_FileInfo) fileInfos.get(position);
	        if(editMode){
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.checkbox.setSelected(info.selected);
			}else{
				
				holder.checkbox.setVisibility(View.GONE);
			}
			
			// The icon is chosen from the file path; -1 means no match, and the generic icon is
			// used instead.
			int defaultImageId = FileType.getInstance().getDefalutFileDrawableId(mContext.getApplicationContext(),
                    false,
                    info.savePath);
			
			if (defaultImageId == -1) {
                defaultImageId = R.drawable.icon_format_others;
            }
			
			
			
			// The path rides on the container's tag for the click listener, which is replaced on
			// every bind.
			holder.mainView.setTag(info.savePath);
			holder.mainView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String path = (String)v.getTag();
					if(TextUtils.isEmpty(path)){
						return;
					}
					File f = new File(path); 
					// The file is opened only if it still exists on disk; otherwise a toast
					// reports it missing.
					if(f.exists()){
						openFile(mContext, f);
					}else{
						Toast.makeText(mContext, activity.getString(R.string.recv_other_file_not_exists), Toast.LENGTH_SHORT).show();
					}
				}
			});

			holder.imgIcon.setImageResource(defaultImageId);
			holder.tvTitle.setText(info.fileName);
			String fileSize = Utils.sizeToString(info.fileSize);
			holder.tvContent.setText(fileSize);
			if(info.isDel){
				holder.delText.setVisibility(View.VISIBLE);
			}
			
	        return convertView;
		}

	}
	/**
	 * Takes any Context, so the intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when
	 * starting an activity from a non-activity context.
	 */
	public static void openFile(Context activity, File f) {
		
		String extension = FileUtils.getExtension(f);
		
		// With no extension there is nothing to look a MIME type up by, so a file such as "notes"
		// only gets a toast.
		if(TextUtils.isEmpty(extension)){
			Toast.makeText(activity, activity.getString(R.string.recv_other_file_no_support), Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			// The lookup key includes the dot, so the extension "pdf" is looked up as ".pdf".
			String suffix = "." + extension;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setAction(Intent.ACTION_VIEW);
			String type = FileType.getInstance().getMimeTypeWithSuffix(suffix);
			if(TextUtils.isEmpty(type)){
				Toast.makeText(activity, activity.getString(R.string.recv_other_file_no_support), Toast.LENGTH_SHORT).show();
				return;
			}
			intent.setDataAndType(Uri.fromFile(f), type);
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, activity.getString(R.string.recv_other_can_not_open_file), Toast.LENGTH_SHORT).show();
		}
	}
}
