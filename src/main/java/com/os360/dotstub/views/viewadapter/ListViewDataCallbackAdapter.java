/*
 * Binds a list of DataInfo app entries to a SwipeMenuListView. Each row shows name, version, size
 * and download count, rating, icon and download/install state, and taps on its progress controls
 * start, cancel or open the app through DotStub's multi-task download builder. Construction
 * registers a download listener; its callbacks post to the UI thread, find rows in dataList by
 * package name and repaint only the visible row through BusAppAdapter.updateView. The builder
 * calls must bind the list view before buildDataList, which creates the adapter and attaches it to
 * that view.
 */
package com.os360.dotstub.views.viewadapter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.security.KeyStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.DotStub.DownloadMultiTaskBuiler;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.callback.DownloadMultiTaskListener;
import com.os360.dotstub.dotaction.DotActor360OS;
import com.os360.dotstub.dotaction.DotProxy;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.ui.DownloadNetTipsDialog;
import com.os360.dotstub.ui.DownloadNetTipsDialog.DownloadNetTipsDialogClickLisener;
import com.os360.dotstub.utils.NetStatuChangedBroadCast;
import com.os360.dotstub.views.listview.BaseSwipListAdapter;
import com.os360.dotstub.views.listview.SwipeMenuLayout;
import com.os360.dotstub.views.listview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListViewDataCallbackAdapter {


	Context context;
	SwipeMenuListView mListView;

	BusAppAdapter mAdapter;



	private final static String TAG = "ListViewDataCallbackAdapter";
	NetStatuChangedBroadCast netStatus;
	DownloadMultiTaskBuiler downloadBuiler;
	/**
	 * The caller's list once buildDataList runs, not a copy. Click handlers and updateItemView
	 * index into it, so it must keep the same order as the adapter's clone.
	 */
	List<DataInfo> dataList = new ArrayList<DataInfo>();

	/**
	 * Minimum gap between accepted clicks, shared by every row and every clickable view through
	 * lastClickTimeStamp.
	 */
	private final static long CLICK_MIN_REMAIN_TIME_MILISECONED = 300L;
	/**
	 * Divisor for large download counts: 35000 is shown as "3" with the million-format string.
	 */
	private final static long NUMBER_MILLION = 10000; // 万
	/**
	 * Divisor for very large counts: 250000000 is shown as "2" with the billion-format string,
	 * because the division is integer.
	 */
	private final static long NUMBER_BILLION = 100000000; // 亿
	/**
	 * Substituted when an item's rating parses to 0, before the value is halved for the rating
	 * bar.
	 */
	private final static long NUMBER_DEFAULT_RATING = 6; // 默认星级

	/**
	 * Read in getView: when set, each item's first display fires impression dots once.
	 */
	boolean isUseCacheDatas;

	DotActor360OS dotActor360OS;
	private boolean isMonkeyTestFlag;
	private boolean autoInstallFlag = true;

	/**
	 * Starts at construction time, so clicks within the first 300 ms after construction are also
	 * ignored.
	 */
	long lastClickTimeStamp = System.currentTimeMillis();

	/**
	 * Of this interface, the shown code calls only errDownSpaceNotEnough. When no listener is set,
	 * a toast is shown instead.
	 */
	ListViewDataCallbackAdapterListener callbackAdapterListener;

	public interface ListViewDataCallbackAdapterListener {
		void errDownSpaceNotEnough(long fileSize);
		void onPreStart(int showPosition);
		void onProgressMB(int showPosition, String downProgress, int progress);
		void onSuspend(int showPosition);
		void onDownComplete(int showPosition);
		void onInstallStart(int showPosition);
		void onInstallComplete(int showPosition);
		void onInstallFail(int showPosition);
		void onClick(int showPosition, DataInfo dataInfo);
	}

	/**
	 * initData runs first, so the download builder already has multiTaskListener before any list
	 * is bound.
	 */
	public ListViewDataCallbackAdapter(Context mContext) {
		this.context = mContext;

		initData();

		// isUserAMonkey is wrapped so that any Throwable is only logged and the flag keeps its
		// default of false.
		try {

			isMonkeyTestFlag = ActivityManager.isUserAMonkey();

			Log.e(TAG, "[isMonkeyTestFlag]" + isMonkeyTestFlag);

		} catch (Throwable err) {
			Log.e(TAG, "[isMonkeyTestFlag][err]" + err.getMessage());

		}

	}

	/**
	 * Must be called before buildDataList, which calls setAdapter on this list view.
	 */
	public ListViewDataCallbackAdapter bindControllerView(
			SwipeMenuListView mListView) {
		this.mListView = mListView;
		return this;
	}

	/**
	 * 离线数据标识位
	 * 
	 * @param isUseCacheDatas
	 * @return
	 */
	public ListViewDataCallbackAdapter buildCacheDataUserFlag(boolean isUseCacheDatas) {
		this.isUseCacheDatas = isUseCacheDatas;
		return this;
	}

	/**
	 * 装载数据
	 * 
	 * @param dataInfoList
	 * @return
	 */
	public ListViewDataCallbackAdapter buildDataList(
			List<DataInfo> dataInfoList) {
		// Replaces dataList by reference. The new adapter receives a shallow clone of it, so both
		// lists hold the same DataInfo objects at the same positions.
		this.dataList = dataInfoList;

		mAdapter = this.new BusAppAdapter(context);
		mAdapter.setDataList(dataList);
		mListView.setAdapter(mAdapter);
		return this;
	}

	/**
	 * 界面错误信息返回接口 <br/>
	 * 
	 * @param listener
	 * @return
	 */
	public ListViewDataCallbackAdapter buildListViewDataCallbackAdapterListener(
			ListViewDataCallbackAdapterListener listener) {
		this.callbackAdapterListener = listener;
		return this;
	}



	/**
	 * 初始化数据信息
	 */
	private void initData() {

		netStatus = new NetStatuChangedBroadCast();

		// The shared download builder gets this adapter's listener. multiTaskListener is a field
		// initializer, so it is already assigned when the constructor body reaches this line.
		downloadBuiler = DotStub.getInstance(context).getDownloadMTBuilder();
		downloadBuiler.buildCallbackListener(multiTaskListener);

		dotActor360OS = new DotActor360OS(context);

	}

	/**
	 * Download callbacks that may arrive off the main thread. View work is posted through
	 * runOnUiThread, and updates for an empty package name are dropped.
	 */
	private DownloadMultiTaskListener multiTaskListener = new DownloadMultiTaskListener() {
		@Override
		public void updateProgress(final DataInfo dataInfo) {
			if (!TextUtils.isEmpty(dataInfo.packageName)) {


				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateItemView(dataInfo);
					}
				});

			}
		}

		@Override
		public void updateStatus(final String packageName,
								 final DataInfo.Status status, int arg2) {
			if (!TextUtils.isEmpty(packageName)) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateItemView(packageName, status);
					}
				});

				// Runs on the calling thread, not the posted runnable. mAdapter is null until
				// buildDataList has been called.
				if (mAdapter != null) {
					mAdapter.updateDataListItemStatus(packageName, status);
				}

			}
		}

		@Override
		public void updateStatus(final DataInfo dataInfo) {
			if (!TextUtils.isEmpty(dataInfo.packageName)) {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateItemView(dataInfo.packageName, dataInfo);
					}

				});

				if (mAdapter != null) {
					mAdapter.updateDataListItemStatus(dataInfo.packageName,
							dataInfo.status);
				}

			}
		}

		@Override
		public void update(final Map<String, DataInfo> arg0) {
		}

	};

	/**
	 * 界面无消息刷新
	 * 
	 * @param packageName
	 * @param dataInfo
	 */
	private void updateItemView(String packageName, DataInfo dataInfo) {

		// Nothing is repainted before buildDataList has created the adapter.
		if (mAdapter != null) { // 界面可见后才能修改
		} else {
			return;
		}

		if (dataList == null || dataList.size() == 0) {
			return;
		} else if (packageName == null) {

			return;
		}

		int pos = 0;

		// Every entry with a matching package name is updated, so duplicates in dataList all get
		// the new fileSize and status. pos tracks the list index passed to updateView.
		for (DataInfo info : dataList) {
			if (info.packageName.equals(packageName)) {

				info.fileSize = dataInfo.fileSize;
				info.status = dataInfo.status;

				mAdapter.updateView(pos, info);
			}
			pos++;
		}

	}

	/**
	 * 界面无消息刷新
	 * 
	 * @param packageName
	 */
	private void updateItemView(String packageName, Status status) {

		// Same guards as the DataInfo overload, but only the status is copied.
		if (mAdapter != null) { // 界面可见后才能修改
		} else {
			return;
		}

		if (dataList == null || dataList.size() == 0) {
			return;
		} else if (packageName == null) {

			return;
		}

		int pos = 0;

		// Entries are matched with info.packageName.equals, so each entry in dataList needs a
		// non-null packageName.
		for (DataInfo info : dataList) {
			if (info.packageName.equals(packageName)) {

				info.status = status;

				mAdapter.updateView(pos, info);
			}
			pos++;
		}

	}

	/**
	 * 按照 packageName信息来进行当前屏幕列表界面的项数据刷新
	 * 
	 * @param dataInfo
	 */
	final void updateItemView(DataInfo dataInfo) {
		// Used for progress callbacks: progressSize and status are copied into the matching
		// entries before their rows are redrawn.
		if (mAdapter != null) { // 界面可见后才能修改
		} else {
			return;
		}

		if (dataList == null || dataList.size() == 0) {
			return;
		} else if (dataInfo == null) {

			return;
		}

		int pos = 0;
		for (DataInfo info : dataList) {
			if (info.packageName.equals(dataInfo.packageName)) {
				info.progressSize = dataInfo.progressSize;
				info.status = dataInfo.status;
				mAdapter.updateView(pos, info);
			}

			pos++;

		}

	}

	/**
	 * 主线程运行
	 * 
	 * @param runnable
	 */
	final void runOnUiThread(Runnable runnable) {
		// The context is cast to Activity, so the adapter must be built with an Activity context
		// for posted updates to run.
		if (context != null) {
			((Activity) context).runOnUiThread(runnable);
		}

	}

	/**
	 * 图片初始化
	 */
	public void doInitImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// NORM_PRIORITY - 2 is priority 3, so image loading threads run below normal priority.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		// 10 * 1024 * 1024 = 10485760 bytes of disk cache for icons.
		config.diskCacheSize(10 * 1024 * 1024); // 10M sd卡缓存

		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * 显示流量 切换提示
	 */
	final void showNetTipsDialog(final String pkg, final String appIconUrl,
                                 final String appName) {

		DownloadNetTipsDialog dialog = new DownloadNetTipsDialog(context);
		dialog.buildAppIconUrl(appIconUrl).buildAppShowName(appName);
		// Every key, search or not, is consumed, so the back key does not close the dialog. The
		// user must pick one of its two buttons.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return true;
				}

			}
		});
		dialog.setOnClickLisener(new DownloadNetTipsDialogClickLisener() {

			@Override
			public void userNetDataListener() {

				// Records dot 1112 for this package, then starts the download for pkg through a
				// DotStub instance obtained from KeyStore's application context.
				if (dotActor360OS != null) {

					dotActor360OS.dot(1112, pkg);

				}
				DotStub dotStub = DotStub.getInstance(KeyStore
						.getApplicationContext());
				dotStub.getDownloadMTBuilder().buildPackageName(pkg)
						.excuteByPackageName(pkg, true);

			}

			@Override
			public void waitWiFiListener() {

				// Records dot 1113 for this package and cancels its pending download task.
				if (dotActor360OS != null) {

					dotActor360OS.dot(1113, pkg);

				}
				DotStub dotStub = DotStub.getInstance(KeyStore
						.getApplicationContext());
				dotStub.getDownloadMTBuilder().cancel(pkg);

			}
		});
		dialog.show();

	}

	/**
	 * 数据载体
	 */
	class BusAppAdapter extends BaseSwipListAdapter {

		/**
		 * A shallow clone of the list given to setDataList. It backs getCount and getItem, while
		 * click handlers read the outer dataList.
		 */
		private ArrayList<DataInfo> mDataList;
		private Context adapterContext;
		private boolean isLowWith = false;
		Utils utils = new Utils();

		public BusAppAdapter(Context adapterContext) {
			super();
			this.adapterContext = adapterContext;
			isLowWith = utils.isLowWithScreen(this.adapterContext);
		}

		/**
		 * The argument is cast to ArrayList before clone, so callers must pass an ArrayList. A
		 * null list leaves the previous data and skips the refresh.
		 */
		public void setDataList(List<DataInfo> dataList) {
			if (dataList != null) {
				this.mDataList = (ArrayList<DataInfo>) ((ArrayList<DataInfo>) dataList)
						.clone();
				notifyDataSetChanged();
			}
		}

		/**
		 * Sets the status on every entry with a matching package name. Any Throwable during the
		 * loop, such as a null packageName, is only logged.
		 */
		public void updateDataListItemStatus(String packageName, Status status) {
			if (mDataList != null) {
				try {

					for (DataInfo dataInfo : mDataList) {
						if (dataInfo.packageName.equals(packageName)) {
							dataInfo.status = status;
						}
					}

				} catch (Throwable err) {
					Log.e(TAG, "[updateDataListItemStatus][Exception]" + err);
				}
			}
		}

		@Override
		public int getCount() {
			// Returns 0 both for a null list and an empty one, so the list view shows no rows in
			// either case.
			if (mDataList != null && mDataList.size() > 0) {
				return mDataList.size();
			} else {
				return 0;
			}

		}

		@Override
		public DataInfo getItem(int position) {
			// Returns null only when the list is null or empty. A position past the end still
			// throws from ArrayList.get.
			if (mDataList != null && mDataList.size() > 0) {
				return mDataList.get(position);
			} else {
				return null;
			}

		}

		@Override
		public long getItemId(int i) {
			return i;
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A fresh row is inflated only when there is no view to recycle. Otherwise the
			// ViewHolder is read back from the recycled view's tag.
			if (convertView == null) {

				convertView = View.inflate(context,
						R.layout.install_market_download_item_layout, null);
				holder = new ViewHolder(convertView);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final DataInfo dataInfo = getItem(position);

			// The flag is set on the item itself after the thread starts, so impression dots are
			// sent at most once per DataInfo object, however often the row is rebound.
			if (isUseCacheDatas && !dataInfo.isDotBullQueryCacheIMPFlag) {

				new Thread(new Runnable() {

					@Override
					public void run() {

						// 数据展现标识
						DotProxy bull = new DotProxy(dataInfo.packageName,
								context);
						bull.show(dataInfo.packageName);

						// 点点猴bull瘦猪数据展现标识
						if (4001 == dataInfo.channel) {
							dotActor360OS.buildPackagename(dataInfo.packageName);
							dotActor360OS
									.dot(DotActor360OS.DOT_CODE_BULL_SHOUZHU_IMP);

						}
					}
				}).start();

				dataInfo.isDotBullQueryCacheIMPFlag = true;
			}

			holder.tv_name.setText(dataInfo.showName);
			String tent = String.format(
					context.getString(R.string.install_market_download_version),
					dataInfo.versionName);
			holder.tv_version.setText(tent);

			Utils.calcSize(dataInfo.fileSize);

			String downNum = dataInfo.downloadTimes; // 安装次数
			String currentSize = Utils.calcSizeMB(dataInfo.fileSize);

			// Only all-digit counts are scaled. A non-numeric but non-empty count is shown as is,
			// and a null or empty count uses the format without a download count.
			if (downNum != null && downNum.matches("\\d+")) {
				long installNum = Long.parseLong(downNum);
				if (installNum >= NUMBER_BILLION) {
					tent = String
							.format(context
									.getString(R.string.app_active_billion),
									currentSize, "" + installNum
											/ NUMBER_BILLION);

				} else if (installNum >= NUMBER_MILLION) {
					tent = String
							.format(context
									.getString(R.string.app_active_million),
									currentSize, "" + installNum
											/ NUMBER_MILLION);
				} else {
					tent = String.format(
							context.getString(R.string.app_active_default),
							currentSize, downNum);
				}

			} else if (!TextUtils.isEmpty(downNum)) {

				tent = String.format(
						context.getString(R.string.app_active_default),
						currentSize, downNum);

			} else {

				tent = String.format(
						context.getString(R.string.app_active_default_no_downtimes),
						currentSize);
			}

			holder.tv_version.setText(tent);

			// Ratings are on a scale halved for the bar: "8" shows 4.0 stars and "0" becomes 6,
			// then 3.0. A value that fails to parse is only logged.
			if (!TextUtils.isEmpty(dataInfo.rating)) {
				try {
					float rf = Float.parseFloat(dataInfo.rating);

					rf = (rf == 0.f) ? NUMBER_DEFAULT_RATING
							: Float.parseFloat(dataInfo.rating);
					rf = rf / 2;
					holder.tv_rating.setRating(rf);
				} catch (java.lang.NumberFormatException e) {
					Log.e(TAG, "rating format err :" + dataInfo.rating);
				}

			}

			// Repaints both progress views from the item's status. DOWN_FAIL and statuses not
			// listed change nothing, so a recycled row keeps whatever state it last showed.
			switch (dataInfo.status) {
				case NONE: {
					holder.progressBar.showDownStartView();
					holder.progressTxt.showDownStartView();
				}
				break;
				case DOWN_WAIT: {
					holder.progressBar.showDownPreStartView();
					holder.progressTxt.showDownPreStartView();

					// Percent is progressSize * 100 / fileSize in long arithmetic: 3,500,000 of
					// 10,000,000 bytes gives 35. The fileSize > 0 guard avoids dividing by zero
					// when the size is unknown.
					if (dataInfo.fileSize > 0) {
						long fz = dataInfo.progressSize * 100;
						int pross = (int) (fz / dataInfo.fileSize);

						holder.progressBar.showDownProgressView(pross);
						holder.progressTxt.showDownProgressView(pross);
					}
				}
				break;
				case DOWN_PROGRESS: {

					if (dataInfo.fileSize > 0) {
						currentSize = Utils.calcSizeMB(dataInfo.progressSize);
						long fz = dataInfo.progressSize * 100;

						int pross = (int) (fz / dataInfo.fileSize);
						holder.progressBar.showDownProgressView(pross + "%",
								pross);

						holder.progressTxt.showDownProgressView(pross + "%",
								pross);

					}
				}
				break;
				case DOWN_COMPLETE: {
					holder.progressBar.showDownCompleteView();
					holder.progressTxt.showDownCompleteView();
				}
				break;
				case DOWN_START: {
					holder.progressBar.showDownCompleteView();
					holder.progressTxt.showDownCompleteView();
				}
				break;
				case DOWN_SUSPEND: {
					// The last percentage is drawn first, then the suspend view is shown over it.
					if (dataInfo.fileSize > 0) {
						long fz = dataInfo.progressSize * 100;
						int pross = (int) (fz / dataInfo.fileSize);
						holder.progressBar.showDownProgressView(pross);
						holder.progressTxt.showDownProgressView(pross);
					}
					holder.progressBar.showDownSuspendView();
					holder.progressTxt.showDownSuspendView();
				}
				break;
				case DOWN_FAIL: {}
				break;
				case INSTALL_START: {
					holder.progressBar.showDownInstallView();
					holder.progressTxt.showDownInstallView();
				}
				break;
				case INSTALL_ING: {
					holder.progressBar.showDownInstallView();
					holder.progressTxt.showDownInstallView();
				}
				break;
				case INSTALL_COMPLETE: {
					holder.progressBar.showDownInstallCompleteView();
					holder.progressTxt.showDownInstallCompleteView();
				}
				break;
				case INSTALL_FAIL: {
					holder.progressBar.showDownInstallFailView();
					holder.progressTxt.showDownInstallFailView();
				}
				break;
				case INSTALL_OPENED: {
					holder.progressBar.showDownInstallCompleteView();
					holder.progressTxt.showDownInstallCompleteView();
				}
				break;

				default:
					break;
			}

			// If displaying the icon throws, the loader is initialized through doInitImageLoader
			// and the display is retried once. A second failure is only logged and the icon is
			// left unset.
			try {

				DisplayImageOptions DISPLAY_ICON_OPTIONS = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.showImageOnLoading(R.drawable.change_nothing)
						.build();

				ImageLoader.getInstance().displayImage(dataInfo.iconUrl,
						holder.iv_icon, DISPLAY_ICON_OPTIONS);
			} catch (Exception e) {
				Log.e("DownloadActivity", "[ImageLoader][Exception]" + e);

				try {
					doInitImageLoader();

					DisplayImageOptions DISPLAY_ICON_OPTIONS = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.showImageOnLoading(R.drawable.change_nothing)
							.build();

					ImageLoader.getInstance().displayImage(dataInfo.iconUrl,
							holder.iv_icon, DISPLAY_ICON_OPTIONS);
				} catch (Exception ie) {

					Log.e("DownloadActivity", "[ImageLoader][Exception][innerError]"
							+ ie);
				}
			}

			/**
			 * 可点击
			 */
			holder.progressBar.setTag(position);
			// On API 14 and above, accessibility click and long-click actions return true without
			// calling super, so they are consumed without running the click listener. Other
			// actions keep the default handling.
			if (Build.VERSION.SDK_INT >= 14) {
				holder.progressBar
						.setAccessibilityDelegate(new View.AccessibilityDelegate() {
							public boolean performAccessibilityAction(View host,
																	  int action, Bundle args) {
								switch (action) {
									case AccessibilityNodeInfo.ACTION_CLICK:
										return true;
									case AccessibilityNodeInfo.ACTION_LONG_CLICK:
										return true;
								}
								return super
										.performAccessibilityAction(host, action, args);
							}

						});
			}

			// The progress bar has its own listener, with the same status dispatch as the shared
			// listener used by the text and background views.
			holder.progressBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// lastClickTimeStamp belongs to the outer class, so a click on any row within
					// 300 ms of the last accepted one is dropped.
					if ((System.currentTimeMillis() - lastClickTimeStamp) < CLICK_MIN_REMAIN_TIME_MILISECONED) {
						Log.e(TAG, "[click too ofen]");
						return;
					} else {
						lastClickTimeStamp = System.currentTimeMillis();
					}

					int tag = 0;
					if (dataList == null || dataList.size() <= 0) {
						return;
					}

					{
						// The tag is the row position set in getView. It is checked against
						// dataList, not the adapter's clone, before use.
						tag = (Integer) v.getTag();

						if (tag < 0 || dataList.size() <= tag) {
							return;
						}
					}

					final DataInfo dataInfo = dataList.get(tag);

					DataInfo.Status status = dataInfo.status;

					// Not-started, waiting, suspended and failed downloads are started, or ask
					// first when the network type is above 1. Running downloads are cancelled, and
					// installed or opened apps are launched.
					switch (status) {
						case NONE: {
							// Network types above 1 show the confirmation dialog. Otherwise the
							// download starts at once with the full DataInfo.
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);

								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case DOWN_WAIT: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);

								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case DOWN_PROGRESS: {
							downloadBuiler.cancel(dataInfo.packageName);

							(new Thread(new Runnable() {
								@Override
								public void run() {

								}
							})).start();

						}
						break;
						case DOWN_COMPLETE: {}
						break;
						case DOWN_START: {
							downloadBuiler.cancel(dataInfo.packageName);

							(new Thread(new Runnable() {
								@Override
								public void run() {

								}
							})).start();
						}
						break;
						case DOWN_SUSPEND: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);

								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case DOWN_FAIL: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);
								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						// The listener receives the file size so it can report the shortfall.
						// Without a listener a long toast is shown.
						case OTHER_SPACE_NOT_ENOUGH: {
							if (callbackAdapterListener != null) {
								callbackAdapterListener
										.errDownSpaceNotEnough(dataInfo.fileSize);

							} else {

								Toast.makeText(
										context,
										context.getText(R.string.toast_not_space),
										Toast.LENGTH_LONG).show();
							}

						}
						break;
						case INSTALL_START: {}
						break;
						case INSTALL_ING: {}
						break;
						// INSTALL_COMPLETE and INSTALL_OPENED both launch the app by package name
						// through Utils.openApp.
						case INSTALL_COMPLETE: {
							utils.openApp(context, dataInfo.packageName);

						}
						break;
						case INSTALL_FAIL: {}
						break;
						case INSTALL_OPENED: {
							utils.openApp(context, dataInfo.packageName);

						}
						break;

						default:
							break;
					}

				}
			});

			/**
			 * 可点击
			 */
			holder.progressTxt.setTag(position);

			if (Build.VERSION.SDK_INT >= 14) {
				holder.progressTxt
						.setAccessibilityDelegate(new View.AccessibilityDelegate() {
							public boolean performAccessibilityAction(View host,
																	  int action, Bundle args) {
								switch (action) {
									case AccessibilityNodeInfo.ACTION_CLICK:
										return true;
									case AccessibilityNodeInfo.ACTION_LONG_CLICK:
										return true;
								}
								return super
										.performAccessibilityAction(host, action, args);
							}

						});
			}

			// One listener instance serves both progressTxt and progressBarBackgroudLayout. Each
			// reads its own position tag, so both tags must be set to the same position.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if ((System.currentTimeMillis() - lastClickTimeStamp) < CLICK_MIN_REMAIN_TIME_MILISECONED) {
						Log.e(TAG, "[click too ofen]");
						return;
					} else {
						lastClickTimeStamp = System.currentTimeMillis();
					}

					int tag = 0;
					if (dataList == null || dataList.size() <= 0) {
						return;
					}

					{
						tag = (Integer) v.getTag();

						if (tag < 0 || dataList.size() <= tag) {
							return;
						}
					}

					final DataInfo dataInfo = dataList.get(tag);

					DataInfo.Status status = dataInfo.status;

					switch (status) {
						case NONE: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);

								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case DOWN_WAIT: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);

								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case DOWN_PROGRESS: {
							downloadBuiler.cancel(dataInfo.packageName);

							(new Thread(new Runnable() {
								@Override
								public void run() {

								}
							})).start();

						}
						break;
						case DOWN_COMPLETE: {}
						break;
						case DOWN_START: {
							downloadBuiler.cancel(dataInfo.packageName);

							(new Thread(new Runnable() {
								@Override
								public void run() {

								}
							})).start();
						}
						break;
						case DOWN_SUSPEND: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);

								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case DOWN_FAIL: {
							if (netStatus.getNetworkType() > 1) {
								showNetTipsDialog(dataList.get(tag).packageName,
										dataList.get(tag).iconUrl,
										dataList.get(tag).showName);

							} else {
								downloadBuiler.excuteByPackageName(dataInfo);
								Log.e(TAG, ("[getDataAndInitView][pkg to down]")
										+ dataList.get(tag).packageName);
							}
						}
						break;
						case OTHER_SPACE_NOT_ENOUGH: {

							if (callbackAdapterListener != null) {
								callbackAdapterListener
										.errDownSpaceNotEnough(dataInfo.fileSize);

							} else {

								Toast.makeText(
										context,
										context.getText(R.string.toast_not_space),
										Toast.LENGTH_LONG).show();
							}


						}
						break;
						case INSTALL_START: {}
						break;
						case INSTALL_ING: {}
						break;
						case INSTALL_COMPLETE: {
							utils.openApp(context, dataInfo.packageName);

						}
						break;
						case INSTALL_FAIL: {}
						break;
						case INSTALL_OPENED: {
							utils.openApp(context, dataInfo.packageName);

						}
						break;

						default:
							break;
					}

				}
			};

			// Shares the instance created above with the background layout attached further down.
			holder.progressTxt.setOnClickListener(listener);

			/**
			 * 可点击
			 */
			holder.item_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The row body only refreshes the shared debounce timestamp, so a row tap
					// delays a following button tap by 300 ms.
					if ((System.currentTimeMillis() - lastClickTimeStamp) < CLICK_MIN_REMAIN_TIME_MILISECONED) {
						Log.e(TAG, "[click too ofen]");
						return;
					} else {
						lastClickTimeStamp = System.currentTimeMillis();
					}

				}
			});

			// The background layout needs its own position tag because the shared listener reads
			// v.getTag() from whichever view was clicked.
			holder.progressBarBackgroudLayout.setTag(position);
			holder.progressBarBackgroudLayout.setOnClickListener(listener);

			return convertView;
		}

		/**
		 * 刷新列表一项 <br/>
		 * 需要弥补下载数据 progressSize 和 fileSize 等缺失数据 <br/>
		 *
		 * @param position
		 * @param dataInfo
		 */
		final void updateView(int position, final DataInfo dataInfo) {

			// Converts the adapter position to a child index: position 12 with first visible 9
			// gives child 3. Negative values mean the row is scrolled off the top and nothing is
			// drawn.
			final int visiblePosition = position - mListView.getFirstVisiblePosition();

			if (visiblePosition >= 0) {

				// getChildAt returns null for an index past the last child, so rows below the
				// screen are skipped by the null check.
				SwipeMenuLayout counterView = (SwipeMenuLayout) mListView.getChildAt(visiblePosition);

				if (counterView != null) {
					View contentView = counterView.getContentView();
					if (contentView == null) {
						return;
					}

					// The ViewHolder is read from the swipe layout's content view, not the outer
					// SwipeMenuLayout.
					ViewHolder viewHolder = (ViewHolder) contentView.getTag();

					// Sizes come from dataList at this position, while the status comes from the
					// passed dataInfo. Callers pass that same list entry, so the two agree.
					if (dataList == null || dataList.size() <= position) {
						return;
					}

					/**
					 * 缺失应用数据弥补
					 */
					DataInfo originData = dataList.get(position);

					String currentSize = "";
					currentSize = Utils.calcSizeMB(originData.fileSize);

					// Unlike getView, NONE resets both views to 0 progress, and DOWN_START and
					// INSTALL_OPENED leave the row unchanged.
					switch (dataInfo.status) {
						case NONE: {

							viewHolder.progressBar.showDownProgressView(0);
							viewHolder.progressTxt.showDownProgressView(0);

						}
						break;
						case DOWN_WAIT: {
							viewHolder.progressBar.showDownPreStartView();
							viewHolder.progressTxt.showDownPreStartView();
							if (originData.fileSize > 0) {
								long fz = originData.progressSize * 100;
								int pross = (int) (fz / originData.fileSize);

								viewHolder.progressBar.showDownProgressView(pross);
								viewHolder.progressTxt.showDownProgressView(pross);
							}
						}
						break;
						case DOWN_PROGRESS: {

							if (originData.fileSize > 0) {
								currentSize = Utils.calcSizeMB(originData.progressSize);
								long fz = originData.progressSize * 100;

								int pross = (int) (fz / originData.fileSize);
								viewHolder.progressBar.showDownProgressView(pross
										+ "%", pross);
								viewHolder.progressTxt.showDownProgressView(pross
										+ "%", pross);
							}
						}
						break;
						case DOWN_COMPLETE: {
							viewHolder.progressBar.showDownCompleteView();
							viewHolder.progressTxt.showDownCompleteView();
						}
						break;
						case DOWN_START: {}
						break;
						case DOWN_SUSPEND: {

							viewHolder.progressBar.showDownSuspendView();
							viewHolder.progressTxt.showDownSuspendView();
						}
						break;
						case DOWN_FAIL: {
						}
						break;
						// Every refresh that arrives with this status reports again through the
						// listener or a toast. Repeated status callbacks can therefore raise
						// repeated reports.
						case OTHER_SPACE_NOT_ENOUGH: {

							if (callbackAdapterListener != null) {
								callbackAdapterListener
										.errDownSpaceNotEnough(originData.fileSize);
							} else {

								Toast.makeText(
										context,
										context.getText(R.string.toast_not_space),
										Toast.LENGTH_LONG).show();
							}


						}
						break;
						case INSTALL_START: {
							viewHolder.progressBar.showDownInstallView();
							viewHolder.progressTxt.showDownInstallView();
						}
						break;
						case INSTALL_ING: {
							viewHolder.progressBar.showDownInstallView();
							viewHolder.progressTxt.showDownInstallView();
						}
						break;
						case INSTALL_COMPLETE: {
							viewHolder.progressBar.showDownInstallCompleteView();
							viewHolder.progressTxt.showDownInstallCompleteView();
						}
						break;
						case INSTALL_FAIL: {
							viewHolder.progressBar.showDownInstallFailView();
							viewHolder.progressTxt.showDownInstallFailView();
						}
						break;
						case INSTALL_OPENED: {
						}
						break;

						default:
							break;
					}

				}
			}
		}

	}

}
