/*
 * Screen that lists download tasks from the download library's store and lets the user start,
 * pause, install, open or swipe-delete them. onCreate gets the download and install builders,
 * registers multiTaskListener and shows the list through initView. It then loads tasks on a
 * background thread in initDataFromDB, which posts a fresh list and adapter back to the UI thread.
 * Listener callbacks use runOnUiThread, then match a row by package name and ask AppAdapter to
 * patch it. The adapter holds a copy of dataList with the same DataInfo objects, so each removal
 * from dataList is followed by setDataList.
 */
package com.os360.dotstub.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.DotStub.InstallBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotActorQDAS;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;
import com.os360.dotstub.views.listview.SwipeMenu;
import com.os360.dotstub.views.listview.SwipeMenuCreator;
import com.os360.dotstub.views.listview.SwipeMenuItem;
import com.os360.dotstub.views.listview.SwipeMenuListView;
import com.os360.dotstub.views.listview.SwipeMenuListView.OnSwipListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends BaseActivity{
	private static final String TAG = "DownloadActivity";

	private ImageView 		backButton;									//返回按钮
	SwipeMenuListView 		mListView;									//管理界面ListView
	AppAdapter 				mAdapter;									//显示界面Adpter
	ArrayList<DataInfo> 	dataList = new ArrayList<DataInfo>();		//显示数据集合
	TextView 				tvLoading;									//正在加载
	ImageView				no_data_img;
	private boolean 		isFirstShow4GDialog;							//是否是第一次显示
	/**
	 * Static, so every instance of this screen shares it; getDataAndInitView clears it, and the
	 * first DOWN_WAIT status after that triggers a single reload.
	 */
	static boolean			hadInitWithWait = false;					//防止wait添加多次
	DotActor360OS 			dot360os;

	private static final int    MSG_INIT_LIST = 1000;
	//Builder 类内存
	private DownloadMultiTaskBuiler downloadBuiler;
	InstallBuiler						installBuiler;
	NetStatuChangedBroadCast 			netStatus;
	private DotActorQDAS qdas;

	//多任务状态回调接口
	private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener(){
		// Finds the matching row by linear search; its index in dataList is the adapter position
		// because the adapter holds a same-order copy. Packages not in the list are ignored.
		public void updateProgress(final DataInfo info) {
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					if(info == null || dataList == null){
						return;
					}
					int i = 0;
					for(DataInfo sInfo : dataList){
						if(TextUtils.equals(sInfo.packageName, info.packageName)){
							if(mAdapter != null){
								mAdapter.updateView(i,info.progressSize,info.progressSpeed);
							}
							break;
						}
						i++;
					}
				}});
		}
		@Override
		public void updateStatus(String pkgName, Status status ,int errorCode) {
			final String pkgName$final = pkgName;
			final Status status$final = status;
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					updateViewWithStatus(pkgName$final,status$final);
				}});
		}
		@Override
		public void update(Map<String, DataInfo> map) {

		}
		@Override
		public void updateStatus(final DataInfo outData) {
			// Checked before posting to the UI thread: the first DOWN_WAIT event after a load
			// reloads the whole list from the store, and later ones only patch their row.
			if(!hadInitWithWait && outData != null){
				if(outData.status == Status.DOWN_WAIT){
					hadInitWithWait = true;
					toInitData();
				}
			}
			runOnUiThread(new Runnable(){

				@Override
				public void run() {
					findAndUpdateView(outData);
				}});
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly instead of going through the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.down_activity);
		setStatusBarTransparent();
		setDarkStatusIcon(true);
		Log.e(TAG, "[onCreate]");
		tvLoading = bindView(R.id.loading_text);
		no_data_img = bindView(R.id.no_data_img);
		doInitImageLoader();
		tvLoading.setVisibility(View.VISIBLE);
		// If any builder or tracker cannot be obtained, the screen closes before anything is
		// loaded.
		try{
			downloadBuiler  = DotStub.getInstance(this).getDownloadMTBuilder();
			installBuiler 	= DotStub.getInstance(this).getInstallBuiler();
			qdas = new DotActorQDAS(this,DotStub.getInstance(this).getAppDotKey());
			dot360os = new DotActor360OS(this);
			netStatus = new NetStatuChangedBroadCast();
			// The listener registered here is removed in onDestroy, so callbacks stop once the
			// screen is gone.
			downloadBuiler.buildCallbackListener(multiTaskListener);
		}catch(Exception e){
			Log.e(TAG, "[onCreate]ERROR FINSH err:"+e.getMessage());
			finish();
			return;
		}
		getDataAndInitView();
		// On API 24 and up, the process VM policy is replaced by one built with no checks enabled.
		if (Build.VERSION.SDK_INT >= 24) {
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_INIT_LIST){
				initView();	
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	// 获取数据并初始化 UI
	private void getDataAndInitView() {
		// Resets the one-time flags, rebuilds the list view with whatever dataList holds, and
		// starts the background load that later replaces it.
		isFirstShow4GDialog = false;
		hadInitWithWait = false;
		initView();
		toInitData();
	}

	final void toInitData(){
		// Each call starts a new thread. initDataFromDB is synchronized, so overlapping loads from
		// onCreate, onNewIntent and the DOWN_WAIT callback run one after another. Any Throwable is
		// logged and ends the thread.
		new Thread(){
			@Override
			public void run() {
				try{
					initDataFromDB();
				}catch(Throwable e){
					Log.e(TAG, "Throwable", e);
				}
			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.e(TAG, "[onNewIntent]");
		// The new intent is stored before reloading, so getIntent returns it from then on.
		setIntent(intent);
		getDataAndInitView();
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		if(downloadBuiler != null){
			downloadBuiler.removeCallbackListener(multiTaskListener);
		}
		super.onDestroy();
	}

	/** 根据状态更新View ,UI时候*/
	final void updateViewWithStatus(String pkgName,Status status){
		if(dataList != null && dataList.size() > 0){
			int i = 0;
			for(DataInfo info : dataList){
				if(TextUtils.equals(info.packageName, pkgName)){
					info.status = status;
					if(status == Status.INSTALL_COMPLETE){
						info.isDone = true;
						dataList.remove(info);

						if(dataList != null && dataList.size() > 0){
							tvLoading.setVisibility(View.GONE);
							no_data_img.setVisibility(View.GONE);
						}else{
							tvLoading.setText(R.string.download_no_data);
							tvLoading.setVisibility(View.VISIBLE);
							no_data_img.setVisibility(View.VISIBLE);
						}

						mAdapter.setDataList(dataList);
					}else{
						mAdapter.updateView(i,status);
					}
					break;
				}
				i++;
			}
		}
	}

	/** 
	 * 查找View 并更新 UI 时候
	 */
	final void findAndUpdateView(DataInfo info){
		if(dataList != null && dataList.size() > 0){
			int i = 0;
			for(DataInfo sInfo : dataList){
				if(TextUtils.equals(sInfo.packageName, info.packageName)){
					sInfo.status = info.status;
					if(mAdapter == null){
						mAdapter = new AppAdapter(DownloadActivity.this,DownloadActivity.this);
					}
					mAdapter.updateView(i,info.status);
					break;
				}
				i++;
			}
		}
	}

	/**
	 * Runs on a worker thread. It reads all tasks, checks finished ones against installed packages
	 * and whether their file still exists, then posts the result to the UI thread. The loop walks
	 * the store's list from the end, so rows appear in reverse store order. When the store returns
	 * nothing, nothing is posted, and the screen keeps the state initView set.
	 */
	final synchronized void initDataFromDB() {
		final ArrayList<DataInfo> newList = new ArrayList<DataInfo>();
		DataBuilder dataBuilder = new DataBuilder(getApplicationContext());
		List<DataInfo> mList = dataBuilder.executeAllTastList();


		if(mList != null && mList.size() > 0){
				if(mList.size() == newList.size()){
					Log.e(TAG, "[size equal][return]");
					return;
				}
			PackageManager pm = getPackageManager();
			if(pm == null){
				return;
			}
			// Installed packages come from two queries. Any application missing from the package
			// list is added through a plain getPackageInfo lookup, and lookups that throw are
			// skipped.
			List<PackageInfo> 		mPackageList = pm.getInstalledPackages(	PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
			List<ApplicationInfo> 	mAppList = pm.getInstalledApplications(	PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
			if (mAppList != null && mPackageList != null && mAppList.size() > 0 && mPackageList.size() > 0){
				for (ApplicationInfo mInfo : mAppList) {
					boolean isContain = false;
					for (PackageInfo mPacInfo : mPackageList) {
						if (mPacInfo.packageName.equals(mInfo.packageName)) {
							isContain = true;
							break;
						}
					}
					if (!isContain) {
						try {
							PackageInfo mPackageInfo = pm.getPackageInfo(mInfo.packageName, 0);
							mPackageList.add(mPackageInfo);
						} catch (Exception e) {
						}
					}
				}
			}
			for (int i =  mList.size() - 1; i >=0; i--) {
				DataInfo mInfo = mList.get(i);
				// Only tasks with downloaded bytes and a finished status are checked. An installed
				// package whose versionCode is at least the task's counts as done: task 5 against
				// installed 7 gives INSTALL_COMPLETE, and against installed 3 gives DOWN_COMPLETE.
				// An unparsable task versionCode becomes 0 and so counts as installed. A package
				// that is not installed falls back to DOWN_COMPLETE.
				if(mInfo.progressSize > 0 && (mInfo.status == Status.DOWN_COMPLETE || mInfo.status == Status.INSTALL_COMPLETE)){
					boolean hadPkgInstall = false;
					for (PackageInfo pkgInfo : mPackageList) {
						if(TextUtils.equals(mInfo.packageName, pkgInfo.packageName)){
							int code = 0;
							try{
								code = Integer.parseInt(mInfo.versionCode);
							}catch (Exception e) {
							}
							if(code <= pkgInfo.versionCode){
							    mInfo.status = Status.INSTALL_COMPLETE;
								mInfo.isDone = true;
							}else{
								mInfo.status = Status.DOWN_COMPLETE;
							}
							hadPkgInstall = true;
							break;
						}
					}
					if (hadPkgInstall) {
						Log.e(TAG, "[initDataFromDB][hadPkgInstall]"+mInfo.packageName);
					}else{
						mInfo.status = Status.DOWN_COMPLETE;
					}
				}
				// A downloaded task whose file is gone is reset to NONE with zero progress, so its
				// row offers a fresh download.
				if(mInfo.status == Status.DOWN_COMPLETE && !TextUtils.isEmpty(mInfo.downPath)){
					File file = new File(mInfo.downPath);
					if (!file.exists()) {
						mInfo.status = Status.NONE;
						mInfo.progressSize = 0;
					}
				}
				newList.add(mInfo);
			}

			// The list and adapter are swapped on the UI thread, replacing the adapter that
			// initView attached.
			runOnUiThread(new Runnable(){
				public void run() {
					dataList = newList;
					if(dataList != null && dataList.size() > 0){
						tvLoading.setVisibility(View.GONE);
						no_data_img.setVisibility(View.GONE);
					}else{
						tvLoading.setText(R.string.download_no_data);
						tvLoading.setVisibility(View.VISIBLE);
						no_data_img.setVisibility(View.VISIBLE);
					}
					mAdapter = new AppAdapter(DownloadActivity.this,DownloadActivity.this);
					mListView.setAdapter(mAdapter);

					mAdapter.setDataList(dataList);
				}});
		}
	}


	/**
	 * Binds the back button and the list, and shows the empty state when dataList has nothing. It
	 * attaches a fresh adapter and a one-item swipe menu whose item 0 deletes the row at the
	 * swiped position.
	 */
	final void initView(){
		backButton = bindView(R.id.dot_stub_back_icon);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mListView = bindView(R.id.down_listView);

		if(dataList != null && dataList.size() > 0){
			tvLoading.setVisibility(View.GONE);
			no_data_img.setVisibility(View.GONE);
		}else{
			tvLoading.setText(R.string.download_no_data);
			tvLoading.setVisibility(View.VISIBLE);
			no_data_img.setVisibility(View.VISIBLE);
		}

		mAdapter = new AppAdapter(DownloadActivity.this,DownloadActivity.this);
		mListView.setAdapter(mAdapter);

		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setTitleSize(14);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setTitle(DownloadActivity.this.getString(R.string.download_btn_delect));
				menu.addMenuItem(deleteItem);
			}
		};

		mListView.setOnMenuItemClickListener(new OnSwipListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				switch (index) {
				case 0:// delete
					delChosenFile(position,0);
					break;
				}
				return true;
			}

			@Override
			public void onMenuOpen(int position) {  
            
            }
		});
		mListView.setMenuCreator(creator);
		mAdapter.setDataList(dataList);
	}


	/** 删除任务及下载文件 */
	final void delChosenFile(int position,int method){
		if(dataList != null && dataList.size() > position && position >=0){
			DataInfo info =  dataList.get(position);
			if(info == null || TextUtils.isEmpty(info.packageName)){
				return;
			}
			if(!info.isDone && dot360os != null){
				dot360os.dot(904, info.packageName);
			}
			DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder().delTaskByPkgName(info.packageName, info.downUrl);
			dataList.remove(position);
			delFile(info.downPath);
			if(dataList == null || dataList.size() <= 0){
				tvLoading.setText(R.string.download_no_data);
				tvLoading.setVisibility(View.VISIBLE);
				no_data_img.setVisibility(View.VISIBLE);
			}
			mAdapter.setDataList(dataList);
		}
	}


	/** 删除apk文件
	 * */
	private void delFile(String localPath){
		// Empty paths and files that no longer exist are skipped.
		if(TextUtils.isEmpty(localPath)){
			return;
		}
		File ifile = new File(localPath);
		if (ifile.exists()) {
			ifile.delete();
		}
	}

	/** 移动网络下载提示对话框 */
	final void showNetTipsDialog(final String packageName,String url,String showname){
		DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(this);
		dialog.buildAppIconUrl(url).buildAppShowName(showname);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH){
					return true;
				}
				return true;
			}
		});
		dialog.setOnClickLisener(new DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener() {

			public void userNetDataListener() {
				if(dot360os != null){
					dot360os.dot(1112,packageName);
				}
				DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder()
				.buildPackageName(packageName).excuteByPackageName(packageName,true);
			}

			public void waitWiFiListener() {
				if(dot360os != null){
					dot360os.dot(1113,packageName);
				}
				DotStub.getInstance(getApplicationContext()).getDownloadMTBuilder().cancel(packageName);
			}
		});

		dialog.show();
	}

	/**UTIL**/
	public void doInitImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(getApplicationContext());
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheSize(10 * 1024 * 1024); // 10 MiB
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Converts dp to pixels using the screen density and truncates: 90dp at density 2.0 gives 180,
	 * and at 1.5 gives 135.
	 */
	final int dp2px(int value){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * The unchecked cast takes its type from the assignment target, so a wrong target type fails
	 * only at runtime with ClassCastException.
	 */
	private <T extends View> T bindView(int id) {
		return (T) (findViewById(id));
	}
}
