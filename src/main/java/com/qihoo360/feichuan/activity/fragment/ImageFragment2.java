/*
 * Hosts the picture picker with two views, an album list and a sticky-header grid of four images
 * per row, switched by two toggle icons. On creation it starts ImageInfoLoadThread. When images
 * arrive, or DataCenter reports that image loading ended, it rebuilds the row list dataSource and
 * the header list headSource from DataCenter's albums and allImageListMap, and both adapters read
 * these lists directly. Selection lives in the AlbumInfo and ImageInfo objects; updateAllListView,
 * listenSelectItem and checkAllIsSelected keep album flags, the select-all control and both lists
 * in step. Callbacks registered with DataCenter in onCreateView are removed in onDestroyView.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread.OnAllImageLoadedListener;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageFragment2 extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {

	/**
	 * Set once album data has arrived; onResume rechecks selection only after that.
	 */
	boolean imageLoaded = false;

	public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();

	StickyListHeadersListView mImageListView = null;
	private ImageListViewAdapter mImageListViewAdapter = null;

	private LinearLayout selectAllView;
	TextView selectAllText, selectedCountText;
	ImageView image_selectedall;
	ImageView showAlbumType, showImageType;
	LinearLayout ll_bar_loading, nodata;

	ListView albumListView;
	AlbumListAdapter albumListAdapter;

	/**
	 * Row entries for the image list, each holding up to four images of one album, rebuilt by
	 * createImageListData and read directly by ImageListViewAdapter.
	 */
	List<ImageListData> dataSource = new ArrayList<ImageListData>();
	/**
	 * One header per album, in the same order as sAlbumList, so a row's groupIndex indexes it
	 * directly.
	 */
	List<ImageListHeadData> headSource = new ArrayList<ImageListHeadData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_image_v2, container, false);
		mImageListView = (StickyListHeadersListView) view.findViewById(R.id.listview_image_list);
		mImageListViewAdapter = new ImageListViewAdapter(ImageFragment2.this, getActivity());
		mImageListView.setAdapter(mImageListViewAdapter);
		mImageListViewAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());

		selectAllView = (LinearLayout) view.findViewById(R.id.selectAllView);
		selectAllText = (TextView) view.findViewById(R.id.selectAllText);
		selectedCountText = (TextView) view.findViewById(R.id.selectedCountText);

		image_selectedall = (ImageView) view.findViewById(R.id.image_selectedall);

		showAlbumType = (ImageView) view.findViewById(R.id.show_album_type);
		// The album icon starts selected, and both listeners flip the two icons together, so they
		// stay opposite.
		showAlbumType.setSelected(true);
		showAlbumType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Either icon toggles both flags, so tapping either one swaps between the album
				// view and the image view.
				showAlbumType.setSelected(!showAlbumType.isSelected());
				showImageType.setSelected(!showImageType.isSelected());
				if (showAlbumType.isSelected()) {
					albumListView.setVisibility(View.VISIBLE);
					mImageListView.setVisibility(View.GONE);
				} else {
					albumListView.setVisibility(View.GONE);
					mImageListView.setVisibility(View.VISIBLE);
				}

			}
		});
		showImageType = (ImageView) view.findViewById(R.id.show_image_type);
		showImageType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlbumType.setSelected(!showAlbumType.isSelected());
				showImageType.setSelected(!showImageType.isSelected());
				if (showAlbumType.isSelected()) {
					albumListView.setVisibility(View.VISIBLE);
					mImageListView.setVisibility(View.GONE);
				} else {
					albumListView.setVisibility(View.GONE);
					mImageListView.setVisibility(View.VISIBLE);
				}

			}
		});

		ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
		nodata = (LinearLayout) view.findViewById(R.id.nodata);

		selectAllView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The select-all icon's own state decides the direction: when it is clear, every
				// album and all its images are marked selected and the label offers cancel;
				// otherwise everything is cleared.
				if (!image_selectedall.isSelected()) {
					for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
						albumInfo.selected = true;
						for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
							imageInfo.selected = true;
						}
					}
					image_selectedall.setSelected(true);
					selectAllText.setText(getString(R.string.cancel_all_select));
				} else {
					for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
						albumInfo.selected = false;
						for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
							imageInfo.selected = false;
						}
					}
					image_selectedall.setSelected(false);
					selectAllText.setText(getString(android.R.string.selectAll));
				}
				// Rebuilds both lists so every row and header picks up the new flags.
				updateAllListView();

			}
		});

		albumListView = (ListView) view.findViewById(R.id.albumListView);
		albumListAdapter = new AlbumListAdapter(ImageFragment2.this, getActivity());
		albumListView.setAdapter(albumListAdapter);
		albumListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
		albumListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (albumListAdapter != null) {
					albumListView.setVisibility(View.GONE);
					mImageListView.setVisibility(View.VISIBLE);

					showAlbumType.setSelected(false);
					showImageType.setSelected(true);

					// Rows are rebuilt first so the scan below runs over current data.
					updateAllListView();

					// Finds the first row whose groupIndex matches the tapped album. For example,
					// if album 0 has 6 images it fills rows 0 and 1, so tapping album 1 scrolls to
					// row 2. An album with no images has no rows, so the scan lands on a later
					// album's first row or runs to the end.
					int p = 0;
					for (ImageListData data : dataSource) {
						if (data.groupIndex == position) {
							break;
						}
						p++;
					}
					mImageListView.setSelection(p);
				}
			}
		});

		imageLoaded = false;
		imageInfoLoadThread = new ImageInfoLoadThread(getActivity());
		imageInfoLoadThread.getAllImages(new OnAllImageLoadedListener() {
			@Override
			public void onAllImageLoaded(List<AlbumInfo> albumList) {
				try {
					// Any exception in this block is printed, and the remaining updates after the
					// failing step are skipped.
					albumListAdapter.updateList();
					imageLoaded = true;
					ll_bar_loading.setVisibility(View.GONE);

					createImageListData();
					mImageListViewAdapter.notifyDataSetChanged();

					nodata.setVisibility(View.GONE);
					// The no-data panel is hidden first and shown again only when no albums were
					// found.
					if (DataCenter.getInstance().sAlbumList.size() <= 0) {
						nodata.setVisibility(View.VISIBLE);
					}
					// The count shown is the sum of picNum over all albums; for example, albums of
					// 12 and 30 show 42.
					int imageCount = 0;
					for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
						imageCount += albumInfo.picNum;
					}
					selectedCountText.setText(getString(R.string.selected) + "（" + imageCount + "）");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Registered here and removed in onDestroyView, so DataCenter stops calling into this
		// fragment once its views are gone.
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

	@Override
	public void onResume() {
		super.onResume();
		// The result is ignored; the call resyncs album flags from their images and rebuilds both
		// lists.
		if (imageLoaded) {
			checkAllIsSelected();
		}
	}

	/**
	 * Refreshes the album adapter, rebuilds the image rows through the image adapter, then reports
	 * the selection change to DataCenter; AlbumListAdapter.updateList also reports it, so
	 * changeSelectedFile runs twice per call.
	 */
	void updateAllListView() {
		albumListAdapter.updateList();
        mImageListViewAdapter.updateList();
		DataCenter.getInstance().changeSelectedFile();
	}

	/**
	 * Sets the select-all label and icon from checkAllIsSelected; any exception is swallowed,
	 * which leaves the header as it was.
	 */
	void listenSelectItem() {
		try {
			if (checkAllIsSelected()) {
				selectAllText.setText(getString(R.string.cancel_all_select));
				image_selectedall.setSelected(true);
			} else {
				selectAllText.setText(getString(android.R.string.selectAll));
				image_selectedall.setSelected(false);
			}
		} catch (Exception e) {
			return;
		}

	}

	/**
	 * Recomputes each album's selected flag, which is true only when all its images are selected,
	 * so an album with an empty image list counts as selected. Returns false for a null or empty
	 * album list, and otherwise true only when every album ends fully selected. It also rebuilds
	 * both lists, so callers need no separate refresh.
	 */
	private boolean checkAllIsSelected() {
		if (DataCenter.getInstance().sAlbumList == null || DataCenter.getInstance().sAlbumList.size() <= 0)
			return false;
		boolean isAll = true;
		for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
			boolean allSelected = true;
			for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
				if (!imageInfo.selected) {
					allSelected = false;
					break;
				}
			}
			albumInfo.selected = allSelected;
			if (!allSelected) {
				isAll = false;
			}
		}
		updateAllListView();
		return isAll;
	}

	@Override
	public void onSelectedDataChanged() {
		listenSelectItem();
        // Redraws both lists after listenSelectItem has updated the flags.
        mImageListViewAdapter.notifyDataSetChanged();
		albumListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDataLoadImageEnd() {
		try {
			// Lets DataCenter reapply selections before the rows are rebuilt from its data.
			DataCenter.getInstance().reSelectedImage();
			imageLoaded = true;
			ll_bar_loading.setVisibility(View.GONE);

			createImageListData();

			// Rows were just built, and updateAllListView rebuilds them again while refreshing
			// both adapters.
			updateAllListView();

			if (DataCenter.getInstance().sAlbumList.size() <= 0) {
				nodata.setVisibility(View.VISIBLE);
			} else {
				nodata.setVisibility(View.GONE);
			}
			int imageCount = 0;
			for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
				imageCount += albumInfo.picNum;
			}
			selectedCountText.setText(getString(R.string.selected) + "（" + imageCount + "）");
			Log.i("Load", "Image loadEnd imageCount= " + imageCount);
		} catch (Exception e) {
			Log.e("ImageFragment", e.getLocalizedMessage());
		}
	}

	// Splits each album's images into rows of four, with one header entry per album
	void createImageListData() {
		dataSource.clear();
		headSource.clear();
		int groupIndex = 0;
		for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
			ImageListHeadData head = new ImageListHeadData();
			head.groupName = albumInfo.disPlayName;
			head.groupCount = albumInfo.picNum;
			// groupIndex equals the header's position in headSource and the album's position in
			// sAlbumList; the image adapter relies on this for both lookups.
			head.groupIndex = groupIndex;
			headSource.add(head);

			groupIndex++;
			List<ImageInfo> infos = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
			if (infos != null && infos.size() > 0) {
				int j = 0;
				int index = 0;
				ImageListData data = null;
				for (ImageInfo info : infos) {
					if (j == 0) {
						data = new ImageListData();
						data.groupIndex = head.groupIndex;
						data.groupName = head.groupName;
					}
					data.imageInfo[j] = info;
					// imageIndex keeps each image's position within its album, counted across
					// rows.
					data.imageIndex[j] = index;
					data.imageInfo[j].selected = info.selected;
					index++;
					// A row is stored when its fourth slot fills or when the album's last image is
					// placed. For example, 6 images give a full row with indexes 0 to 3 and a row
					// with 4 and 5. Exactly 4 images store one row only, because the last-image
					// check sits in the other branch.
					if (j >= 3) {
						j = 0;
						dataSource.add(data);
					} else {
						j++;
						if (index == infos.size()) {
							dataSource.add(data);
						}
					}
				}
			}

		}
	}

	private ImageInfoLoadThread imageInfoLoadThread; // 图片加载线程

	/**
	 * Only image loading is handled here; the other load-end callbacks are left empty.
	 */
	@Override
	public void onDataLoadContactEnd() {
	}

	@Override
	public void onDataLoadSMSEnd() {

	}

	@Override
	public void onDataLoadAppEnd() {

	}

	@Override
	public void onDataLoadCallLogEnd() {
	}

	@Override
	public void onDataLoadMusicEnd() {

	}

	@Override
	public void onDataLoadVideoEnd() {
	}

	private void recycleBitmapCaches(AbsListView view, int firstVisibleItem, int visibleItemCount) {

	}
}
