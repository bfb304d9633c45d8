/*
 * Shows the apps held in DataCenter's shared sAppInfoList as a selectable grid, with a select-all
 * toggle and a count header. The fragment registers for DataCenter's selection-change and load-end
 * callbacks in onCreateView and removes them in onDestroyView, so those callbacks reach it only
 * while its views exist. Selection lives in each AppInfo's selected flag. A tap flips that flag,
 * the adapter redraws from the shared list, and listenSelectItem recomputes the select-all state
 * after notifying DataCenter. Selecting an item also passes the tapped icon's window position,
 * size and drawable to the host activity, which must implement ShareContentItemClicked.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.util.List;

/**
 * Implements both DataCenter callback interfaces, but only the app load-end and selection-change
 * callbacks have bodies; the other load-end hooks do nothing.
 */
public class AppFragment extends Fragment implements DataCenterChangedCallBack,
		DataLoadTaskEndCallBack {
	AppGridViewAdapter appGridViewAdapter;
	GridView appGridView;
	/**
	 * The selected state of this icon is what the select-all handler reads to decide its
	 * direction, instead of rescanning the list.
	 */
	ImageView selecedallImageView;

	private LinearLayout nodata;
	private LinearLayout ll_bar_loading;
	private LinearLayout selectAllView;

	private TextView selectedCountText;
	TextView selectAllText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mRootView = inflater.inflate(R.layout.fragment_app, container, false);
		
		ll_bar_loading = (LinearLayout) mRootView.findViewById(R.id.ll_bar_loading);
		nodata = (LinearLayout) mRootView.findViewById(R.id.no_data);
		
		selectAllView = (LinearLayout) mRootView.findViewById(R.id.select_all_part);
		selectAllText = (TextView) mRootView.findViewById(R.id.select_all_text);
		selectedCountText = (TextView) mRootView.findViewById(R.id.selected_count);
		selecedallImageView = (ImageView) mRootView.findViewById(R.id.img_selected_all);
		selectAllView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The direction comes from the icon, not from the items. If 3 of 5 apps are
				// selected, the icon is off, so one tap selects all 5.
				if (!selecedallImageView.isSelected()) {
					for (AppInfo a : DataCenter.getInstance().sAppInfoList) {
						a.selected = true;
					}
					selecedallImageView.setSelected(true);
					selectAllText.setText(getString(R.string.no_select_all));
				} else {
					for (AppInfo a : DataCenter.getInstance().sAppInfoList) {
						a.selected = false;
					}
					selectAllText.setText(getString(android.R.string.selectAll));
					selecedallImageView.setSelected(false);
				}

				// Redraws from the shared list first, then notifies DataCenter once all flags are
				// written.
				appGridViewAdapter.updateList();

				DataCenter.getInstance().changeSelectedFile();
			}
		});

		appGridView = (GridView) mRootView.findViewById(R.id.apk_grid);
		// Starts with a null list, so getCount returns 0 until updateList binds the adapter to
		// DataCenter's list.
		appGridViewAdapter = new AppGridViewAdapter(getActivity(), null);
		appGridView.setAdapter(appGridViewAdapter);
		appGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (appGridViewAdapter != null) {
					// getItem returns the shared list element itself, so flipping its flag changes
					// DataCenter's data. Only the visible cell is then redrawn, not the whole
					// grid.
					AppInfo tempFile = (AppInfo) appGridViewAdapter.getItem(position);
					tempFile.selected = !tempFile.selected;
					appGridViewAdapter.updateItem(position, tempFile);
					listenSelectItem();
				}
			}
		});
		// The cast throws ClassCastException if the host activity does not implement
		// ShareContentItemClicked.
		appGridViewAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
		// Paired with the removals in onDestroyView, which keeps the callbacks tied to the
		// lifetime of this view.
		DataCenter.getInstance().addDataCenterChangedCallBack(this);
		DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

		// Apps loaded before this view existed are shown at once. An empty list whose load has
		// already ended reuses onDataLoadAppEnd to show the empty state. Otherwise the loading bar
		// stays up until onDataLoadAppEnd arrives.
		if (DataCenter.getInstance().sAppInfoList.size() > 0) {
			ll_bar_loading.setVisibility(View.GONE);
			appGridView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
			if (DataCenter.getInstance().sAppInfoList.size() <= 0)
				nodata.setVisibility(View.VISIBLE);
			appGridViewAdapter.updateList();
			// The header shows the total number of apps, not the number selected, in full-width
			// brackets. For example, 12 apps gives the label followed by （12）.
			selectedCountText.setText(this.getString(R.string.mp_selected_count) + "（"
					+ DataCenter.getInstance().sAppInfoList.size() + "）");

		} else if (DataCenter.getInstance().hasAppLoaded) {
			onDataLoadAppEnd();
		}

		return mRootView;
	}

	@Override
	public void onDestroyView() {
		// Unregisters before the base class tears the view down, so later DataCenter events do not
		// reach views of a destroyed layout.
		DataCenter.getInstance().removeDataCenterChangedCallBack(this);
		DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns true only when the list is non-null, non-empty and every app is selected, so an
	 * empty list leaves select-all off. It calls changeSelectedFile first, so every recheck also
	 * notifies DataCenter.
	 */
	private boolean checkAllIsSelected() {
		DataCenter.getInstance().changeSelectedFile();

		if (DataCenter.getInstance().sAppInfoList == null || DataCenter.getInstance().sAppInfoList.size() <= 0) {
			return false;
		}
		for (AppInfo only_song : DataCenter.getInstance().sAppInfoList) {
			if (!only_song.selected)
				return false;
		}
		return true;
	}

	/**
	 * Sets the select-all label and icon to match the list; any exception while doing so is
	 * ignored.
	 */
	final void listenSelectItem() {
		try {

			if (checkAllIsSelected()) {
				selectAllText.setText(getString(R.string.no_select_all));
				selecedallImageView.setSelected(true);
			} else {
				selectAllText.setText(getString(android.R.string.selectAll));
				selecedallImageView.setSelected(false);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Runs when DataCenter reports a selection change. It resyncs the toggle and redraws the grid
	 * from the shared list.
	 */
	@Override
	public void onSelectedDataChanged() {
		listenSelectItem();
		appGridViewAdapter.updateList();
	}

	@Override
	public void onDataLoadImageEnd() {
	}

	@Override
	public void onDataLoadMusicEnd() {
	}

	@Override
	public void onDataLoadSMSEnd() {
	}

	@Override
	public void onDataLoadCallLogEnd() {
	}

	@Override
	public void onDataLoadContactEnd() {
	}

	@Override
	public void onDataLoadVideoEnd() {
	}

	/**
	 * Runs when the app load ends, and is also called from onCreateView when loading has already
	 * finished. reSelectedApp runs before the list is read. The empty view appears only when no
	 * apps were loaded.
	 */
	@Override
	public void onDataLoadAppEnd() {
		try {
			DataCenter.getInstance().reSelectedApp();
			ll_bar_loading.setVisibility(View.GONE);
			appGridView.setVisibility(View.VISIBLE);
			nodata.setVisibility(View.GONE);
			if (DataCenter.getInstance().sAppInfoList.size() <= 0)
				nodata.setVisibility(View.VISIBLE);
			appGridViewAdapter.updateList();
			selectedCountText.setText(this.getString(R.string.mp_selected_count) + "（"
					+ DataCenter.getInstance().sAppInfoList.size() + "）");
			Log.i("Load", "App loadEnd size= " + DataCenter.getInstance().sAppInfoList.size());
		} catch (Exception e) {
			Log.e("AppFragment", e.getLocalizedMessage());
		}
	}

	/**
	 * Inner class, so updateItem can reach appGridView and the select icon's listener can call
	 * listenSelectItem.
	 */
	public class AppGridViewAdapter extends BaseAdapter {

		private Context mContext;
		private List<AppInfo> appList;

		ShareContentItemClicked mShareContentItemClickedListener = null;

		/**
		 * The list argument is raw-typed. The fragment passes null and relies on updateList to
		 * bind the real list.
		 */
		public AppGridViewAdapter(Context mContext, List appSongInfos) {
			this.mContext = mContext;
			this.appList = appSongInfos;
		}

		public void setShareContentItemClickedListener(ShareContentItemClicked shareContentItemClickedListener) {
			this.mShareContentItemClickedListener = shareContentItemClickedListener;
		}

		public void removeListener() {
			mShareContentItemClickedListener = null;
		}

		@Override
		public int getCount() {
			if (appList == null) {
				return 0;
			}
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			if (appList == null) {
				return null;
			}
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Re-reads DataCenter's current list reference on every call, so a list replaced inside
		 * DataCenter is picked up.
		 */
		final void updateList() {
			appList = DataCenter.getInstance().sAppInfoList;
			this.notifyDataSetChanged();
		}

		public void updateItem(int position, AppInfo appSongInfo) {
			// Only visible cells exist as grid children, so the adapter position is turned into a
			// child index. For example, position 14 with first visible 10 gives child 4, and a
			// position above the visible range gives a negative index that is skipped.
			int pos = position - appGridView.getFirstVisiblePosition();
			if (pos >= 0) {

				// Get the view for that item in the view hierarchy.
				View view = appGridView.getChildAt(pos);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.selectIcon.setSelected(appSongInfo.selected);

				// Only a newly selected item reports its icon to the listener; deselecting just
				// updates the check mark.
				if (appSongInfo.selected) {

					int[] location = new int[2];
					holder.image.getLocationInWindow(location);
					if (mShareContentItemClickedListener != null) {
						mShareContentItemClickedListener.onItemClicked(location[0], location[1],
								holder.image.getWidth(), holder.image.getHeight(), holder.image.getDrawable());
					}
				}

			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder mViewHolder;
			// Recycles convertView together with its ViewHolder tag, which updateItem also reads
			// back.
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = (View) LayoutInflater.from(mContext).inflate(R.layout.item_app, null);

				mViewHolder.image = (ImageView) convertView.findViewById(R.id.imageview);
				mViewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
				mViewHolder.appName = (TextView) convertView.findViewById(R.id.title);
				mViewHolder.appSize = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			if (appList != null && appList.size() > 0) {
				final AppInfo appInfo = appList.get(position);
				mViewHolder.selectIcon.setSelected(appInfo.selected);
				// Rebuilt on every bind, so it captures the AppInfo this recycled cell now shows.
				// Unlike a cell tap, tapping the icon flips the flag without the share callback.
				mViewHolder.selectIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						appInfo.selected = !appInfo.selected;
						mViewHolder.selectIcon.setSelected(appInfo.selected);
						listenSelectItem();
					}
				});

				mViewHolder.appName.setText(appInfo.fileDisplayName);
				mViewHolder.appSize.setText(Utils.sizeToString(appInfo.fileSize));
				if (mViewHolder.image != null) {
					mViewHolder.image.setImageDrawable(appInfo.appIcon);
				}
			}

			return convertView;
		}
	}
}
