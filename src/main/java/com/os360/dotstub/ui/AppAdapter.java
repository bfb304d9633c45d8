/*
 * Binds download-task records to swipeable list rows, and refreshes single visible rows in place
 * as progress and status events arrive. The activity hands in its task list through setDataList,
 * which keeps a shallow copy. The adapter's list therefore shares DataInfo objects with the
 * activity, so status writes made there show up here, but removals need another setDataList call.
 * getView does a full bind and wires the row button, whose action is chosen from the row's status
 * at click time. The two updateView overloads patch only the row at one position, and only while
 * it is on screen with its swipe menu closed.
 */
package com.os360.dotstub.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.os360.dotstub.DotStub;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo.Status;
import com.os360.dotstub.R;
import com.os360.dotstub.Utils;
import com.os360.dotstub.install.InstallManager;
import com.os360.dotstub.logger.log.Log;
import com.os360.dotstub.views.listview.BaseSwipListAdapter;
import com.os360.dotstub.views.listview.SwipeMenuLayout;

import java.util.ArrayList;

class AppAdapter extends BaseSwipListAdapter {
	final DownloadActivity activity;
	Context adapterContext;
	/**
	 * The adapter's own copy made in setDataList; it stays null until the first non-null list
	 * arrives, and getCount treats that as empty.
	 */
	ArrayList<DataInfo> mDataList;
	/**
	 * Set once from the screen width check; when true, size labels show only the total size
	 * instead of downloaded/total.
	 */
	private boolean isLowWith = false;
	Utils utils = new Utils();

	public AppAdapter(DownloadActivity activity, Context context) {
		super();
		this.activity = activity;
		adapterContext = context;
		isLowWith = utils.isLowWithScreen(adapterContext);
	}
	@SuppressWarnings("unchecked")
	public void setDataList(ArrayList<DataInfo> commonAppInfos) {
		if(commonAppInfos != null){
			mDataList = (ArrayList<DataInfo>) commonAppInfos.clone();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if(mDataList != null && mDataList.size() > 0){
			return mDataList.size();
		}
		return 0;
	}

	@Override
	public DataInfo getItem(int position) {
		if(mDataList != null && mDataList.size() > 0){
			return mDataList.get(position);
		}
		return new DataInfo();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewgroup) {
		// The holder constructor stores itself as the new view's tag, so the getTag cast below
		// finds a holder on both new and recycled rows.
		if (view == null) {
			view = View.inflate(activity.getApplicationContext(), R.layout.item_tasks_manager, null);
			new AppAdapterViewHolder(this,view);
		}
		final AppAdapterViewHolder holder = (AppAdapterViewHolder)view.getTag();

		final DataInfo mInfo = getItem(i);
		if(mInfo == null || TextUtils.isEmpty(mInfo.packageName)){
			return view;
		}

		holder.tv_name.setText(mInfo.showName);
		String size = utils.calcSize(mInfo.fileSize);
		String processSize = utils.calcSizeMB(mInfo.progressSize);
		// Speed text and button style are reset first because a recycled row still shows the
		// previous task's state; the status switch then sets what applies.
		holder.speed.setText("");
		holder.setButtonStyle(2);

		holder.progressBar.setVisibility(View.GONE);
		if(Build.VERSION.SDK_INT >= 21){
			holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
		}else{
			holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
		}
		// The percentage is computed in long arithmetic before the int cast: 512 of 2048 bytes
		// gives 512*100/2048 = 25. A zero or negative fileSize leaves 0, and any result of 100 or
		// more is clamped to 100 and hides the bar.
		int mProgress = 0;
		if(mInfo.fileSize > 0){
			mProgress = (int) (mInfo.progressSize*100 / mInfo.fileSize);
		}
		if(mProgress >= 100){
			holder.progressBar.setVisibility(View.GONE);
			mProgress = 100;
		}else{
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		// Each status sets the button text, style and size label. The running drawable set above
		// stays unless the status swaps in the stopped variant.
		switch (mInfo.status) {
		case NONE:case DOWN_WAIT: case DOWN_START:
			holder.speed.setText("");
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.setButtonText(activity.getString(R.string.download_btn_pased));
			if(isLowWith){
				holder.downSize.setText(size);
			}else{
				holder.downSize.setText(processSize+"/"+size);
			}
			holder.progressBar.setProgress(mProgress);
			holder.setButtonStyle(2);
			break;
		case DOWN_SUSPEND:
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(mProgress);
			holder.setButtonText(activity.getString(R.string.download_btn_continue));
			if(isLowWith){
				holder.downSize.setText(size);
			}else{
				holder.downSize.setText(processSize+"/"+size);
			}
			
			holder.setButtonStyle(3);
			if(Build.VERSION.SDK_INT >= 21){
				holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
			}else{
				holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
			}
			// Any network type other than 1 adds the waiting_wifi hint under a suspended task.
			if(activity.netStatus.getNetworkType() != 1){
				holder.speed.setText(R.string.waiting_wifi);
			}
			break;
		case  DOWN_PROGRESS:
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.setButtonText(activity.getString(R.string.download_btn_pased));
			holder.progressBar.setProgress(mProgress);
			if(isLowWith){
				holder.downSize.setText(size);
			}else{
				holder.downSize.setText(processSize+"/"+size);
			}
			break;
		case INSTALL_FAIL:
			holder.speed.setText(R.string.install_failed_state);
			holder.setButtonText(activity.getString(R.string.download_btn_install));
			holder.downSize.setText(size);
			holder.setButtonStyle(2);
			// After the failure text is shown, the shared record is rewritten to DOWN_COMPLETE.
			// The click handler then treats the row as installable, and the next bind shows the
			// plain install state.
			mInfo.status =  Status.DOWN_COMPLETE;
			break;
		case DOWN_COMPLETE:
			holder.speed.setText("");
			holder.setButtonText(activity.getString(R.string.download_btn_install));
			holder.downSize.setText(size);
			holder.setButtonStyle(2);
			break;
		case INSTALL_COMPLETE:
			holder.speed.setText("");
			holder.setButtonText(activity.getString(R.string.download_btn_open));
			holder.downSize.setText(size);
			holder.setButtonStyle(1);
			break;
		case INSTALL_ING:
			holder.speed.setText("");
			holder.setButtonText(activity.getString(R.string.install_ing_state));
			holder.setButtonStyle(2);
			break;
		case OTHER_SPACE_NOT_ENOUGH:
			holder.speed.setText(R.string.install_failed_state_error_space);
			holder.setButtonText(activity.getString(R.string.download_btn_continue));
			holder.downSize.setText(size);
			holder.setButtonStyle(3);
			if(Build.VERSION.SDK_INT >= 21){
				holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
			}else{
				holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
			}
			// This toast fires on every bind of such a row, including rebinding while scrolling.
			Toast.makeText(activity, R.string.toast_not_space, Toast.LENGTH_SHORT).show();
			break;
		}
		// This check runs after the switch so that, when InstallManager reports the package, its
		// text replaces whatever the status chose.
		if(InstallManager.getInstance().isContanPkg(mInfo.packageName)){
			holder.setButtonText(activity.getString(R.string.install_prepare_state));
		}
		try{
			// Icons are cached in memory and on disk, with a placeholder shown while loading. If
			// the shared ImageLoader throws, the activity re-initializes it and the load is tried
			// once more; a second failure is only logged.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.showImageOnLoading(R.drawable.change_nothing).build();
			ImageLoader.getInstance().displayImage(mInfo.iconUrl, holder.iv_icon,options);
		}catch(Exception e){
			Log.e("DownloadActivity", "[ImageLoader][Exception]"+e);
			try{
				activity.doInitImageLoader();
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.change_nothing).build();
				ImageLoader.getInstance().displayImage(mInfo.iconUrl, holder.iv_icon,options);
			}catch(Exception ee){
				Log.e("DownloadActivity", "[ImageLoader][Exception][innerError]"+ee);
			}
		}
		holder.button.setTag(i);
		// The listener captures position i but re-reads mDataList when clicked, after a bounds
		// check, because the list may have been replaced or shortened since binding.
		holder.button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(mDataList == null || mDataList.size() <=0 || i <0 || i >= mDataList.size()){
					return;
				}
				DataInfo info = mDataList.get(i);
				// DOWN_WAIT, INSTALL_ING and INSTALL_FAIL have no case, so clicks on them do
				// nothing; binding has normally already rewritten INSTALL_FAIL rows to
				// DOWN_COMPLETE.
				switch (info.status) {
				case NONE:case DOWN_SUSPEND:case OTHER_SPACE_NOT_ENOUGH:
					// Starting or resuming depends on the network type. Type 1 starts the task
					// right away, values above 1 open the activity's confirmation dialog, and
					// anything else shows the no-network toast.
					int netType = activity.netStatus.getNetworkType();
					if(1 == netType){
						DotStub.getInstance(adapterContext.getApplicationContext()).getDownloadMTBuilder()
						.buildPackageName(info.packageName).excuteByPackageName(info.packageName);
					}else if(netType > 1){
						activity.showNetTipsDialog(info.packageName,info.iconUrl, info.showName);
					}else{
						Toast.makeText(activity, R.string.toast_not_net, Toast.LENGTH_SHORT).show();
					}
					break;
				case DOWN_START: case DOWN_PROGRESS: 
					DotStub.getInstance(adapterContext.getApplicationContext()).getDownloadMTBuilder().cancel(info.packageName);
					break;
				case DOWN_COMPLETE:
					activity.installBuiler.buildByPakgeName(info.packageName).executeInstall();
					break;
				case INSTALL_COMPLETE:
					utils.openAppOnUI(adapterContext.getApplicationContext(), info.packageName);
					break;
				}
			}
		});
		return view;
	}

	@SuppressLint("NewApi")
	public void updateView(int postion, Status status) {
		int MyFirstPosition = activity.mListView.getFirstVisiblePosition();
		int MyofVisibleItemCount = postion - MyFirstPosition;
		if(MyofVisibleItemCount >= 0){
			SwipeMenuLayout view = (SwipeMenuLayout) activity.mListView.getChildAt(MyofVisibleItemCount);
			if(view != null && !view.isOpen()){
				View contentView = view.getContentView();
				if(contentView == null){
					return;
				}
				// The holder is tagged on the inner content view, not on the SwipeMenuLayout that
				// wraps it.
				AppAdapterViewHolder holder = (AppAdapterViewHolder) contentView.getTag();

				if(mDataList == null || mDataList.size() <=  postion){
					return;
				}
				DataInfo info = mDataList.get(postion);

				String size = utils.calcSize(info.fileSize);

				switch (status) {
				// DOWN_START has no break: it clears the speed, then falls through to the
				// DOWN_PROGRESS branch for the pause text and the running drawable.
				case DOWN_START:
					holder.speed.setText("");
				case DOWN_PROGRESS:
					holder.setButtonText(activity.getString(R.string.download_btn_pased));
					holder.setButtonStyle(2);
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
					}
					break;
				case DOWN_SUSPEND:
					holder.speed.setText("");
					holder.setButtonText(activity.getString(R.string.download_btn_continue));
					holder.setButtonStyle(3);
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));

					}
					if(activity.netStatus.getNetworkType() != 1){
						holder.speed.setText(R.string.waiting_wifi);
					}
					break;
				case INSTALL_FAIL:
					holder.speed.setText(R.string.install_failed_state);
					holder.setButtonText(activity.getString(R.string.download_btn_install));
					holder.setButtonStyle(2);
					holder.progressBar.setVisibility(View.GONE);
					// As in getView, the failed record becomes DOWN_COMPLETE, so its next click
					// runs the installer.
					info.status = Status.DOWN_COMPLETE;
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
					}
					break;
				case DOWN_COMPLETE:
					holder.speed.setText("");
					holder.setButtonText(activity.getString(R.string.download_btn_install));
					holder.setButtonStyle(2);
					holder.progressBar.setVisibility(View.GONE);
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
					}
					break;
				case INSTALL_COMPLETE:
					holder.speed.setText("");
					holder.downSize.setText(size);
					holder.setButtonText(activity.getString(R.string.download_btn_open));
					holder.setButtonStyle(1);
					holder.progressBar.setVisibility(View.GONE);
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
					}
					break;
				case INSTALL_ING:
					holder.speed.setText("");
					holder.setButtonText(activity.getString(R.string.install_ing_state));
					holder.setButtonStyle(2);
					holder.progressBar.setVisibility(View.GONE);
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar));
					}
					break;
				case OTHER_SPACE_NOT_ENOUGH:
					holder.speed.setText(R.string.install_failed_state_error_space);
					holder.setButtonText(activity.getString(R.string.download_btn_continue));
					holder.downSize.setText(size);
					holder.setButtonStyle(3);

					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(R.drawable.aprogressbar_stop));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.aprogressbar_stop));
					}
					Toast.makeText(activity, R.string.toast_not_space, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public void updateView(int postion,long processSize,long resultSpeed){
		int MyFirstPosition = activity.mListView.getFirstVisiblePosition();
		int MyofVisibleItemCount = postion - MyFirstPosition;
		if(MyofVisibleItemCount >= 0){
			SwipeMenuLayout swipeView = (SwipeMenuLayout) activity.mListView.getChildAt(MyofVisibleItemCount);
			if(swipeView != null && !swipeView.isOpen()){
				View contentView = swipeView.getContentView();
				if(contentView == null){
					return;
				}
				AppAdapterViewHolder holder = (AppAdapterViewHolder) contentView.getTag();
				if(mDataList == null || mDataList.size() <= postion){
					return;
				}
				DataInfo info = mDataList.get(postion);
				int mProgress = 0;
				if(info.fileSize > 0){
					mProgress = (int) (processSize*100 / info.fileSize);
				}
				if(mProgress >= 100){
					holder.progressBar.setVisibility(View.GONE);
					mProgress = 100;
				}else{
					holder.progressBar.setVisibility(View.VISIBLE);
				}
				String size = utils.calcSize(info.fileSize);
				String processNewSize = utils.calcSizeMB(processSize);
				if(resultSpeed > 0){
					String speedText = utils.calcSize(resultSpeed);
					holder.speed.setText(activity.getString(R.string.download_seed, speedText));
				}
				// The branch follows the row's stored status, not the event. DOWN_PROGRESS only
				// makes the speed visible, then falls through to pick the drawable (stopped only
				// for DOWN_SUSPEND) and set the size label. Finished or installing states clear
				// the speed and show only the total size.
				switch (info.status) {
				case DOWN_PROGRESS:
					holder.speed.setVisibility(View.VISIBLE);
				case DOWN_START:
				case DOWN_SUSPEND:
					if(Build.VERSION.SDK_INT >= 21){
						holder.progressBar.setProgressDrawable(activity.getDrawable(info.status == Status.DOWN_SUSPEND ? R.drawable.aprogressbar_stop : R.drawable.aprogressbar));
					}else{
						holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(info.status == Status.DOWN_SUSPEND ? R.drawable.aprogressbar_stop : R.drawable.aprogressbar));
					}
					if(isLowWith){
						holder.downSize.setText(size);
					}else{
						holder.downSize.setText(processNewSize+"/"+size);
					}
					break;					
				case INSTALL_FAIL:
				case DOWN_COMPLETE:
				case INSTALL_COMPLETE:
				case INSTALL_ING:
					holder.speed.setText("");
					holder.downSize.setText(size);
					break;
				}
				// Applied for every status, including those with no case above.
				holder.progressBar.setProgress(mProgress);	
			}
		}
	}
	@Override
	public boolean getSwipEnableByPosition(int position) {
		return true;
	}
}
