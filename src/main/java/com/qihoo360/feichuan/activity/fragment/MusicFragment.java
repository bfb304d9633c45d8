/*
 * Lists the tracks in DataCenter's shared sMusicList with per-row selection, a select-all toggle
 * and a count header. onCreateView starts an AudioInfoLoadTask and also registers for DataCenter
 * callbacks. Either the task's onAudioLoaded or onDataLoadMusicEnd can refresh the list, and both
 * hide the loading bar and show the empty view when there are no tracks. Row taps and select-icon
 * taps change an AudioInfo's selected state, then call listenSelectItem, which notifies DataCenter
 * and resyncs the toggle; select-all sets every entry and notifies DataCenter directly. Tapping a
 * row's icon opens the track in an external player.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.task.AudioInfoLoadTask;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

public class MusicFragment extends Fragment implements DataCenterChangedCallBack,
		DataLoadTaskEndCallBack {
	MusicListAdapter musicListAdapter;
	ListView musicListView;
	LinearLayout ll_bar_loading;
	LinearLayout nodata;
	TextView selectedCountText;
	TextView selectAllText;
	ImageView music_selectedall;

	private LinearLayout selectAllView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_music, container, false);
		selectAllView = (LinearLayout) view.findViewById(R.id.select_all_part);
		selectAllText = (TextView) view.findViewById(R.id.select_all_text);
		selectedCountText = (TextView) view.findViewById(R.id.selected_count);
		music_selectedall = (ImageView) view.findViewById(R.id.img_selected_all);
		selectAllView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The direction comes from the toggle icon, so a partly selected list becomes
				// fully selected with one tap.
				if (!music_selectedall.isSelected()) {
					for (AudioInfo a : DataCenter.getInstance().sMusicList) {
						a.setSelected(true);
					}
					music_selectedall.setSelected(true);
					selectAllText.setText(getString(R.string.no_select_all));
				} else {
					for (AudioInfo a : DataCenter.getInstance().sMusicList) {
						a.setSelected(false);
					}
					music_selectedall.setSelected(false);
					selectAllText.setText(getString(android.R.string.selectAll));
				}
				// Redraws from the shared list before DataCenter is notified.
				musicListAdapter.updateList();

				DataCenter.getInstance().changeSelectedFile();
			}
		});

		musicListView = (ListView) view.findViewById(R.id.lv_music);
		musicListAdapter = new MusicListAdapter(getActivity());
		musicListView.setAdapter(musicListAdapter);
		musicListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (musicListAdapter != null) {
					// Takes the current state from the row's check icon rather than the AudioInfo
					// and writes the opposite into the shared list. The bounds check drops
					// positions outside sMusicList.
					MusicHolder selectViewHolder = (MusicHolder) view.getTag();
					if (position < 0 || position >= DataCenter.getInstance().sMusicList.size()) {
						return;
					}
					DataCenter.getInstance().sMusicList.get(position)
							.setSelected(!(selectViewHolder.selectIcon.isSelected()));
					// Redraws only that visible row, and reports its icon to the share listener if
					// the row became selected.
					musicListAdapter.updateItem(position, DataCenter.getInstance().sMusicList.get(position));
					listenSelectItem();
				}
			}
		});

		ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
		nodata = (LinearLayout) view.findViewById(R.id.no_data);

		// A new load task starts each time the view is created. Its callback updates the same
		// views as onDataLoadMusicEnd, and exceptions inside it are printed and ignored.
		AudioInfoLoadTask audioInfoLoadTask = new AudioInfoLoadTask(getActivity());
		audioInfoLoadTask.addLoadedCallback(new AudioInfoLoadTask.LoadedCallback() {

			@Override
			public void onAudioLoaded() {
				try {
					musicListAdapter.updateList();
					selectedCountText.setText(getString(R.string.mp_selected_count) + "（"
							+ DataCenter.getInstance().sMusicList.size() + "）");
					ll_bar_loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					if (DataCenter.getInstance().sMusicList.size() <= 0)
						nodata.setVisibility(View.VISIBLE);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		audioInfoLoadTask.execute();

		// The cast throws ClassCastException if the host activity does not implement
		// ShareContentItemClicked.
		musicListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
		DataCenter.getInstance().addDataCenterChangedCallBack(this);
		DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
		return view;
	}

	@Override
	public void onDestroyView() {
		DataCenter.getInstance().removeDataCenterChangedCallBack(this);
		DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
		super.onDestroyView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	final void play(String filePaString) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			File music = new File(filePaString);
			Uri uri = Uri.fromFile(music);
			intent.setDataAndType(uri, "audio/*");
			this.startActivity(intent);
		} catch (Exception e) {
			Log.e("VideoFragment", "播放音乐出错 " + e.getLocalizedMessage());
		}
	}

	/**
	 * True only for a non-null, non-empty list in which every track is selected. Unlike the app
	 * version it does not notify DataCenter; listenSelectItem does that.
	 */
	private boolean checkAllIsSelected() {

		if (DataCenter.getInstance().sMusicList == null || DataCenter.getInstance().sMusicList.size() <= 0) {
			return false;
		}
		for (AudioInfo only_song : DataCenter.getInstance().sMusicList) {
			if (!only_song.isSelected())
				return false;
		}
		return true;
	}

	final void listenSelectItem() {
		// Sits outside the try block, so an exception from it reaches the caller, while errors
		// updating the views below are ignored.
		DataCenter.getInstance().changeSelectedFile();
		try {

			if (checkAllIsSelected()) {
				selectAllText.setText(getString(R.string.no_select_all));
				music_selectedall.setSelected(true);
			} else {
				selectAllText.setText(getString(android.R.string.selectAll));
				music_selectedall.setSelected(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onSelectedDataChanged() {
		// Runs when DataCenter reports a selection change made elsewhere. It resyncs the toggle
		// and redraws from the shared list.
		listenSelectItem();
		musicListAdapter.updateList();
	}

	@Override
	public void onDataLoadImageEnd() {
	}

	/**
	 * reSelectedAudio runs before the adapter reads the list. The header shows the total track
	 * count in full-width brackets, not the selected count.
	 */
	@Override
	public void onDataLoadMusicEnd() {
		try {
			DataCenter.getInstance().reSelectedAudio();
			musicListAdapter.updateList();
			selectedCountText.setText(getString(R.string.mp_selected_count) + "（"
					+ DataCenter.getInstance().sMusicList.size() + "）");
			ll_bar_loading.setVisibility(View.GONE);
			nodata.setVisibility(View.GONE);
			if (DataCenter.getInstance().sMusicList.size() <= 0)
				nodata.setVisibility(View.VISIBLE);
			Log.i("Load", "Music loadEnd size= " + DataCenter.getInstance().sMusicList.size());
		} catch (Exception e) {
			Log.e("MusicFragment", e.getLocalizedMessage());
		}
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

	@Override
	public void onDataLoadAppEnd() {
	}

	public class MusicListAdapter extends BaseAdapter {

		/**
		 * Bound to DataCenter's list when the adapter is created. updateList reassigns this field,
		 * so a list replaced inside DataCenter is picked up.
		 */
		List<AudioInfo> musicList = DataCenter.getInstance().sMusicList;

		ShareContentItemClicked mShareContentItemClickedListener = null;

		public void setShareContentItemClickedListener(ShareContentItemClicked shareContentItemClickedListener) {
			this.mShareContentItemClickedListener = shareContentItemClickedListener;
		}

		public void removeListener() {
			mShareContentItemClickedListener = null;
		}

		public MusicListAdapter(Context context) {
			// The field below keeps this value: its null initializer runs before the constructor
			// body, even though it is declared later in the class.
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private LayoutInflater mInflater = null;

		final void updateList() {
			try {
				musicList = DataCenter.getInstance().sMusicList;
				this.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			if (musicList == null) {
				return 0;
			}
			return musicList.size();
		}

		@Override
		public AudioInfo getItem(int position) {
			// Returns null for out-of-range positions instead of throwing.
			if (musicList == null || position < 0 || position >= musicList.size()) {
				return null;
			}
			return musicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void updateItem(int position, AudioInfo audioInfo) {
			// Turns the adapter position into a child index of the ListView, since only visible
			// rows are children. For example, position 7 with first visible 5 gives child 2, and a
			// negative result is skipped.
			int pos = position - musicListView.getFirstVisiblePosition();
			if (pos >= 0) {

				// Get the view for that item in the view hierarchy.
				View view = musicListView.getChildAt(pos);
				MusicHolder holder = (MusicHolder) view.getTag();
				holder.selectIcon.setSelected(audioInfo.isSelected());

				// Tests the state just set, so only a newly selected track triggers the share
				// callback.
				if (holder.selectIcon.isSelected()) {
					int[] location = new int[2];
					holder.icon.getLocationInWindow(location);
					if (mShareContentItemClickedListener != null) {
						mShareContentItemClickedListener.onItemClicked(location[0], location[1],
								holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
					}
				}

			}
		}

		/**
		 * Keeps the position from bind time. getView installs a new listener on every bind, so a
		 * recycled row opens its current track.
		 */
		class IconClickListener implements OnClickListener {
			int position;

			public IconClickListener(int p) {

				this.position = p;
			}

			@Override
			public void onClick(View v) {
				// Looks the path up at click time in whichever list is bound then.
				play(musicList.get(position).getFilePath());
			}

		}

		class SelectClickListener implements OnClickListener {
			int position;
			MusicHolder holder;

			public SelectClickListener(int p, MusicHolder h) {

				this.position = p;
				this.holder = h;
			}

			@Override
			public void onClick(View v) {
				// Treats the icon's displayed state as the current value and writes its opposite
				// into the list entry. If DataCenter.musicMap has an entry for the same file path,
				// that entry gets the same value. For example, an icon shown selected gives false
				// in the list entry, the map entry and the icon.
				boolean b = ((ImageView) v).isSelected();
				if (musicList != null) {
					if (position < 0 || position >= musicList.size())
						return;
					musicList.get(position).setSelected(!b);
					Map<String, AudioInfo> tempList = DataCenter.getInstance().musicMap;

					if (b)
						musicList.get(position).setSelected(false);

					if (tempList.containsKey(musicList.get(position).getFilePath()))
						tempList.get(musicList.get(position).getFilePath()).setSelected(
								musicList.get(position).isSelected());

					((ImageView) v).setSelected(!(b));
					listenSelectItem();
				}
			}
		}

		/**
		 * Every bind rewrites the icon, texts, check state and both listeners, because recycled
		 * rows still carry the previous track's values. musicList is indexed directly at the
		 * position the ListView passes, which lies below getCount.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup par) {
			MusicHolder holder;
			if (convertView == null) {
				holder = new MusicHolder();
				convertView = mInflater.inflate(R.layout.item_music, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_audio_icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
				convertView.setTag(holder);
			} else {
				holder = (MusicHolder) convertView.getTag();
			}

			holder.icon.setImageResource(R.drawable.media_music);
			holder.icon.setOnClickListener(new IconClickListener(position));
			holder.name.setText(musicList.get(position).getFileName());
			holder.size.setText(Utils.sizeToString(musicList.get(position).getFileSize()));
			holder.selectIcon.setSelected(musicList.get(position).isSelected());
			holder.selectIcon.setOnClickListener(new SelectClickListener(position, holder));
			return convertView;
		}

	}

}
