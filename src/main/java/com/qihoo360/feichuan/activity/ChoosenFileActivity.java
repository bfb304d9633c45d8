/*
 * Shows the files the user has picked, taken from DataCenter's shared selectedList, as an overlay
 * list. Each row can be removed one by one, or the whole selection can be cleared. ChoosenAdapter
 * binds each kind of item by its fileType string. For videos it builds a thumbnail on a worker
 * thread through createImageThumb, and that work writes its result back to the item and to the
 * row's icon on the UI thread. When five or more items are selected, the list height is fixed to
 * four rows. When a removal brings the count below five, the screen is rebuilt through refresh.
 */
package com.qihoo360.feichuan.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.AppInfo;
import com.qihoo360.feichuan.business.media.model.AudioInfo;
import com.qihoo360.feichuan.business.media.model.FileBaseInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.media.model.OtherFileInfo;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.filebrowser.netdisk.utils.FileType;

import java.util.List;

public class ChoosenFileActivity extends BaseActivity {

	private Button btn_clear_all;
	private RelativeLayout rl_back, rl_top;
	private ListView listview_file;
	private ChoosenAdapter choosenAdapter;
	RelativeLayout rl_main_xml;
	TextView tv_choosen_file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosen_file);

		setStatusBarTransparent();
		setDarkStatusIcon(false);
		rl_main_xml = (RelativeLayout) findViewById(R.id.rl_main_xml);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		// The empty listener makes the top bar clickable, so taps on it are used up there instead
		// of reaching rl_main_xml, which would close the screen.
		rl_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		rl_main_xml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The background is made transparent before the slide-out so the dim overlay
				// doesn't stay visible during the exit animation.
				rl_main_xml.setBackgroundColor(getResources().getColor(R.color.qk_transparent));
				finish();
				overridePendingTransition(R.anim.out_from_top, R.anim.in_from_top);
			}
		});

		listview_file = (ListView) findViewById(R.id.listview_file);
		btn_clear_all = (Button) findViewById(R.id.btn_clear_all);
		tv_choosen_file = (TextView) findViewById(R.id.tv_choosen_file);
		btn_clear_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_main_xml.setBackgroundColor(getResources().getColor(R.color.qk_transparent));
				DataCenter.getInstance().clearSelectAll();
				finish();
				overridePendingTransition(R.anim.out_from_top, R.anim.in_from_top);
			}
		});
		// The adapter holds the same list object as DataCenter.selectedList, so any change to that
		// list shows up at the next notifyDataSetChanged.
		choosenAdapter = new ChoosenAdapter(this, DataCenter.getInstance().selectedList);
		listview_file.setAdapter(choosenAdapter);
		// At five or more items the list is capped at four rows and scrolls; below five it keeps
		// its layout height and shows every row.
		if (DataCenter.getInstance().selectedList.size() >= 5) {
			setViewSize();
		}
		tv_choosen_file.setText(getString(R.string.choosen_file) + " (" + DataCenter.getInstance().selectedList.size() + ")");
	}

	final void setViewSize() {
		if (DataCenter.getInstance().selectedList.size() >= 5) {
			setListViewHeightBasedOnChildren(listview_file);
		}
	}

	/**
	 * Rebuilds the screen by running onCreate again, so a fresh layout, adapter and count label
	 * replace the current ones and the four-row height cap is dropped when fewer than five items
	 * remain.
	 */
	public void refresh() {
		onCreate(null);
	}

	public void setListViewHeightBasedOnChildren(ListView listView) {
		// The height is four rows of 88dp; at density 3 that is 352 * 3 = 1056 px.
		int height = dip2px(getApplicationContext(), 88 * 4);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating; e.g.
		// 10dp at density 1.5 gives 15.5, which becomes 15.
		return (int) (dpValue * scale + 0.5f);
	}

	static class ViewHolder {
		ImageView img_icon;
		ImageView img_icon_bg;
		TextView tv_title;
		TextView tv_size;
		ImageView img_clear;
	}

	class ChoosenAdapter extends BaseAdapter {

		List<FileBaseInfo> mList;

		private LayoutInflater mInflater = null;

		public ChoosenAdapter(Context mcontext, List mlist) {
			mList = mlist;
			mInflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (null != mList)
				return mList.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row inflates its views once and keeps them in a ViewHolder tag. A recycled row
			// has the icon from its previous item cleared first.
			if (null == convertView) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.listview_item_choosen_file, null);
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.img_icon_bg = (ImageView) convertView.findViewById(R.id.img_icon_bg);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.img_clear = (ImageView) convertView.findViewById(R.id.img_clear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.img_icon.setImageBitmap(null);
				ImageLoader.getInstance().displayImage(null, holder.img_icon);
			}
			final FileBaseInfo info = mList.get(position);
			// The icon is tagged with the item it now shows, and createImageThumb compares this
			// tag before setting a bitmap, so a row that has been reused for another item keeps
			// its new icon.
			holder.img_icon.setTag(info);
			// The album frame behind the icon is hidden by default and shown again only for
			// albums, so a recycled album row doesn't keep it.
			holder.img_icon_bg.setVisibility(View.GONE);
			if (info.fileType.equals("APP")) {
				AppInfo appInfo = (AppInfo) info;
				holder.tv_title.setText(appInfo.fileDisplayName);
				holder.img_icon.setImageDrawable(appInfo.appIcon);
			} else if (info.fileType.equals("ALBUM")) {
				holder.img_icon_bg.setVisibility(View.VISIBLE);
				AlbumInfo albumInfo = (AlbumInfo) info;
				holder.tv_title.setText(albumInfo.disPlayName);
				ImageLoader.getInstance().displayImage("file://" + albumInfo.recent, holder.img_icon);
			} else if (info.fileType.equals("IMAGE")) {
				ImageInfo imageInfo = (ImageInfo) info;
				holder.tv_title.setText(imageInfo.fileName);
				ImageLoader.getInstance().displayImage("file://" + imageInfo.filePath, holder.img_icon);
			} else if (info.fileType.equals("VIDEO")) {
				final VideoInfo videoInfo = (VideoInfo) info;
				holder.tv_title.setText(videoInfo.fileName);
				if (null == videoInfo.thumbnail) {
					// A thumbpath of "-1" records that an earlier attempt produced no thumbnail,
					// so the default video icon is shown without trying again.
					if (TextUtils.equals(videoInfo.thumbpath, "-1")) {
						holder.img_icon.setImageResource(R.drawable.file_video);
					} else {
						new Thread() {
							public void run() {
								createImageThumb(holder.img_icon, videoInfo);
							};
						}.start();
					}
				} else {
					holder.img_icon.setImageBitmap(videoInfo.thumbnail);
				}
			} else if (info.fileType.equals("MUSIC")) {
				AudioInfo audioInfo = (AudioInfo) info;
				holder.tv_title.setText(audioInfo.getFileName());
				holder.img_icon.setImageResource(R.drawable.file_music);
			} else if (info.fileType.equals("OTHER")) {
				OtherFileInfo otherInfo = (OtherFileInfo) info;
				holder.tv_title.setText(info.fileName);
				// A resID of -1 means no icon has been resolved yet. The type lookup runs once,
				// falls back to R.drawable.icon, and stores the result on the item for later
				// binds.
				if (otherInfo.resID == -1) {
					int iconId = FileType.getInstance().getDefalutFileDrawableId(
							getApplicationContext(), false, otherInfo.filePath);
					otherInfo.resID = iconId == -1 ? R.drawable.icon : iconId;
				}
				holder.img_icon.setImageResource(otherInfo.resID);
			}
			// The position is stored on each bind, so a recycled remove button always carries the
			// position of the row it now shows.
			holder.img_clear.setTag(position);
			holder.img_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					if (null != mList) {
						// An already empty list clears the selection and closes the screen instead
						// of reading an item.
						if (mList.size() <= 0) {
							DataCenter.getInstance().clearSelectAll();
							rl_main_xml.setBackgroundColor(getResources().getColor(R.color.qk_transparent));
							finish();
							overridePendingTransition(R.anim.out_from_top, R.anim.in_from_top);
							return;
						}
						FileBaseInfo info = mList.get(position);
						if (info != null) {
							DataCenter.getInstance().removeDataFromCenter(info);
						}
						notifyDataSetChanged();
						tv_choosen_file.setText(getString(R.string.choosen_file) + " (" + DataCenter.getInstance().selectedList.size() + ")");
						// With five or more items left, the four-row cap stays. Going, say, from
						// five to four calls refresh so the list drops the fixed height.
						if (DataCenter.getInstance().selectedList.size() >= 5) {
							setViewSize();
						} else {
							refresh();
						}

						if (mList.size() <= 0) {
							finish();
						}
					}
				}
			});
			String fileSize = Utils.sizeToString(info.fileSize);
			holder.tv_size.setText(fileSize);
			return convertView;
		}
	}

	final void createImageThumb(final ImageView iv, final VideoInfo info) {
		// The thumbnail key joins the path and pixel size, e.g. 128x104dp at density 3 gives
		// "<path>_384X312", hashed with MD5. This runs on the worker thread started in getView.
		int width = Utils.dip2px(FastTransferApplication.getInstance(), 128);
		int height = Utils.dip2px(FastTransferApplication.getInstance(), 104);
		final String md5Path = Md5Util.md5(info.filePath + "_" + width + "X" + height);
		info.thumbnail = ImageUtils.createVideoBitmap(info.filePath, md5Path);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// On the UI thread the outcome is recorded on the item: "-1" marks a failure
					// so later binds skip the work, and the key marks a success. The icon is set
					// only if the view is still tagged with this item.
					if (null == info.thumbnail) {
						info.thumbpath = "-1";
						if (iv.getTag() == info) {
							iv.setImageResource(R.drawable.file_video);
						}
					} else {
						info.thumbpath = md5Path;
						if (iv.getTag() == info) {
							iv.setImageBitmap(info.thumbnail);
						}
					}
				} catch (Exception e) {
					com.qihoo360.qikulog.Log.e("ChoosenFileActivity", e.getLocalizedMessage());
				}
			}
		});
	}
}
