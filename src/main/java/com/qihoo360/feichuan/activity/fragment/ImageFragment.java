/*
 * Shows the device's images in two switchable lists and keeps their selection state in step with
 * the shared DataCenter singleton. One list has a row per album; the other is a flattened list
 * with a header row per album, each followed by rows of up to four thumbnails. Selection lives on
 * the AlbumInfo.selected and ImageInfo.selected flags of DataCenter's sAlbumList and
 * allImageListMap, which is keyed by album display name, so each click handler writes those flags
 * and then redraws. onCreateView starts the image load and registers this fragment with
 * DataCenter; the completion callbacks build the flattened rows; onDestroyView unregisters.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.business.task.ImageInfoLoadThread;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity must implement ShareContentItemClicked, because onCreateView casts
 * getActivity() to it for both adapters. Of the DataCenter load-end callbacks, only the image one
 * does any work here.
 */
public class ImageFragment extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {

    /**
     * Loading indicator, hidden once either completion path (onAllImageLoaded or
     * onDataLoadImageEnd) runs.
     */
    LinearLayout ll_bar_loading;
    /**
     * Made visible only when DataCenter's album list is empty after a load; otherwise it is
     * hidden.
     */
    LinearLayout nodata;
    private ImageInfoLoadThread imageInfoLoadThread;
    /**
     * Set by either load-completion path and reset in onCreateView; onResume recomputes selection
     * only when this is true, so it never walks album data that has not been loaded yet.
     */
    boolean imageLoaded = false;
    /**
     * Flattened rows shared by createImageListData, which rebuilds them, and ImageListViewAdapter,
     * which reads them; a header row (dataType 0) precedes that album's image rows (dataType 1).
     */
    List<ImageListData> dataSource = new ArrayList<ImageListData>();

    private LinearLayout selectAllView;
    TextView selectedCountText;
    ImageView image_selectedall;
    TextView selectAllText;

    ListView mImageListView;
    ListView albumListView;
    ImageView showAlbumType;
    ImageView showImageType;
    AlbumListAdapter albumListAdapter;

    public static Map<String, Bitmap> gridviewBitmapCaches = new HashMap<String, Bitmap>();
    private ImageListViewAdapter mImageListViewAdapter;

    /**
     * Every view field and both adapters are assigned here, so the callbacks and handlers below
     * work only after this has run. The method ends by adding DataCenter callbacks that
     * onDestroyView removes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.action_image, container, false);
        mImageListView = (ListView) v.findViewById(R.id.common_listview);
        mImageListViewAdapter = new ImageListViewAdapter(getActivity());
        mImageListView.setAdapter(mImageListViewAdapter);
        // ClassCastException here if the activity does not implement ShareContentItemClicked.
        mImageListViewAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());

        selectAllView = (LinearLayout) v.findViewById(R.id.selectall);
        selectAllText = (TextView) v.findViewById(R.id.selectall_text);
        selectedCountText = (TextView) v.findViewById(R.id.selectcount);
        image_selectedall = (ImageView) v.findViewById(R.id.image_selectedall);
        showAlbumType = (ImageView) v.findViewById(R.id.show_album_type);
        // Starts with the album button marked active; the image button keeps whatever state the
        // layout gives it.
        showAlbumType.setSelected(true);
        showAlbumType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both flags are flipped rather than set, so a click on either button swaps which
                // list is visible, even when it is the one already shown; the pairing only stays
                // consistent while exactly one button is selected.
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
        showImageType = (ImageView) v.findViewById(R.id.show_image_type);
        showImageType.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same body as the album button's handler, so the two buttons act as one toggle.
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
        ll_bar_loading = (LinearLayout) v.findViewById(R.id.ll_bar_loading_img);
        nodata = (LinearLayout) v.findViewById(R.id.nodata);
        selectAllView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The header icon's selected state decides the direction: when it is unselected,
                // every album and every image in allImageListMap is marked selected; otherwise
                // every one is cleared.
                if (!image_selectedall.isSelected()) {
                    for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
                        album.selected = true;
                        List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(album.disPlayName);
                        for (ImageInfo image : imageList) {
                            image.selected = true;
                        }
                    }
                    image_selectedall.setSelected(true);
                    selectAllText.setText(getString(R.string.deselectall));
                } else {
                    for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
                        album.selected = false;
                        List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(album.disPlayName);
                        for (ImageInfo image : imageList) {
                            image.selected = false;
                        }
                    }
                    image_selectedall.setSelected(false);
                    selectAllText.setText(getString(android.R.string.selectAll));
                }
                // Rebuilds both lists from the new flags and tells DataCenter that the selection
                // changed.
                updateAllListView();
            }
        });
        albumListView = (ListView) v.findViewById(R.id.album_listview);
        albumListAdapter = new AlbumListAdapter(getActivity());
        albumListView.setAdapter(albumListAdapter);
        albumListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        albumListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening an album switches to the flat image list, rebuilds its rows, then
                // scrolls to that album's header.
                if (albumListAdapter != null) {
                    albumListView.setVisibility(View.GONE);
                    mImageListView.setVisibility(View.VISIBLE);
                    showAlbumType.setSelected(false);
                    showImageType.setSelected(true);
                    updateAllListView();
                    // Counts rows until the header whose groupIndex equals the clicked album
                    // position. Example: album 0 has 5 images, giving a header plus rows of 4 and
                    // 1; a click on album 1 stops at row 3. If no header matches, the count ends
                    // at dataSource.size().
                    int albumPos = 0;
                    for (ImageListData data : dataSource) {
                        if (data.dataType == 0 && data.groupIndex == position) {
                            break;
                        } else {
                            albumPos++;
                        }
                    }
                    mImageListView.setSelection(albumPos);
                }
            }
        });

        // Cleared before the new load starts, so onResume skips selection checks until a
        // completion callback has run.
        imageLoaded = false;
        imageInfoLoadThread = new ImageInfoLoadThread(getActivity());
        // On completion the loader callback refreshes the album list, builds the flattened rows
        // and fills in the header count; any exception in that work is printed, not rethrown.
        imageInfoLoadThread.getAllImages(new ImageInfoLoadThread.OnAllImageLoadedListener() {
            @Override
            public void onAllImageLoaded(List<AlbumInfo> mAlbumInfoList) {
                try {
                    albumListAdapter.updateList();
                    imageLoaded = true;
                    ll_bar_loading.setVisibility(View.GONE);
                    createImageListData();
                    mImageListViewAdapter.notifyDataSetChanged();
                    nodata.setVisibility(View.GONE);
                    // nodata was hidden just before and is shown again only for an empty album
                    // list.
                    if (DataCenter.getInstance().sAlbumList.size() <= 0) {
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // Sums picNum over all albums, not just the selected ones; albums of 3 and 5
                    // pictures give "（8）" after the copy_counts text, using full-width
                    // parentheses.
                    int count = 0;
                    for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
                        count += album.picNum;
                    }
                    selectedCountText.setText(getString(R.string.copy_counts) + "（" + count + "）");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Registers for selection-change and load-end notifications; without the matching removal
        // in onDestroyView, DataCenter would keep calling into a fragment whose views are gone.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no callback arrives while the views are being torn down.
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
        // Recomputes the album and header flags on return, because selection may have changed
        // while the fragment was paused.
        if (imageLoaded) {
            checkAllIsSelected();
        }
    }

    /**
     * Rebuilds both adapters from DataCenter and then notifies DataCenter through
     * changeSelectedFile; the album adapter's updateList also calls changeSelectedFile, so each
     * call here notifies twice.
     */
    final void updateAllListView() {
        albumListAdapter.updateList();
        mImageListViewAdapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
    }

    /**
     * Derives each album's selected flag from its images, then returns whether every album ended
     * up selected. Example: album A has all images selected and album B has one unselected, so A
     * becomes true, B becomes false, and the method returns false. A null or empty album list
     * returns false without redrawing.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sAlbumList != null && DataCenter.getInstance().sAlbumList.size() > 0) {
            boolean allSelected = true;
            for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
                List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(album.disPlayName);
                // Starts true, so an album whose image list is empty counts as fully selected.
                boolean albumSelected = true;
                for (ImageInfo image : imageList) {
                    if (image.selected == false) {
                        albumSelected = false;
                        break;
                    } else {
                        continue;
                    }
                }
                album.selected = albumSelected;

                if (albumSelected == false && allSelected == true) {
                    allSelected = false;
                }
            }

            // Redraws after the album flags have been rewritten, so album icons and group headers
            // match the images.
            updateAllListView();
            return allSelected;
        }
        return false;
    }

    /**
     * Updates the select-all header from the recomputed state; any exception, such as one thrown
     * before the views exist, is only logged.
     */
    final void listenSelectItem() {
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.deselectall));
                image_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                image_selectedall.setSelected(false);
            }
        } catch (Exception e) {
            Log.e("ImageFragment", String.valueOf(e));
        }
    }

    /**
     * DataCenter's selection-change callback: recomputes flags and the header, then redraws both
     * lists.
     */
    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        mImageListViewAdapter.notifyDataSetChanged();
        albumListAdapter.notifyDataSetChanged();
    }

    /**
     * No-op, because this fragment shows only images.
     */
    @Override
    public void onDataLoadAppEnd() {
    }

    @Override
    public void onDataLoadVideoEnd() {
    }

    /**
     * DataCenter's image-load completion path; unlike onAllImageLoaded it first asks DataCenter to
     * reapply selections, then rebuilds through updateAllListView.
     */
    @Override
    public void onDataLoadImageEnd() {
        try {
            // Runs before the rows are rebuilt, so the rows and flags reflect the reapplied
            // selection.
            DataCenter.getInstance().reSelectedImage();
            imageLoaded = true;
            ll_bar_loading.setVisibility(View.GONE);
            createImageListData();
            updateAllListView();
            if (DataCenter.getInstance().sAlbumList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }
            int count = 0;
            for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
                count += album.picNum;
            }
            selectedCountText.setText(getString(R.string.copy_counts) + "（" + count + "）");
        } catch (Exception localException) {
            Log.e("ImageFragment", localException.getLocalizedMessage());
        }
    }

    @Override
    public void onDataLoadSMSEnd() {
    }

    @Override
    public void onDataLoadMusicEnd() {
    }

    @Override
    public void onDataLoadContactEnd() {
    }

    @Override
    public void onDataLoadCallLogEnd() {
    }

    /**
     * Flattens sAlbumList into dataSource: one header per album, then that album's images packed
     * four to a row. Example: 6 images give a header, a row holding images 0–3 and a row holding 4
     * and 5 with slots 2 and 3 left null. An album missing from allImageListMap, or with no
     * images, yields only its header.
     */
    final void createImageListData() {
        dataSource.clear();
        int groupIndex = 0;
        for (AlbumInfo album : DataCenter.getInstance().sAlbumList) {
            // group header row (dataType 0)
            ImageListData data = new ImageListData();
            data.dataType = 0;
            data.groupName = album.disPlayName;
            data.groupCount = album.picNum;
            // Header groupIndex is the album's position in sAlbumList; the image adapter uses it
            // to read the album's selected flag and the album click uses it to find the header.
            // Image rows use -1.
            data.groupIndex = groupIndex;
            dataSource.add(data);
            groupIndex++;

            List<ImageInfo> _imageList = DataCenter.getInstance().allImageListMap.get(album.disPlayName);
            if (_imageList != null && _imageList.size() > 0) {
                int index = 0;
                int imageIndex = 0;
                ImageListData useData = null;
                // image rows (dataType 1), up to four images each
                for (ImageInfo image : _imageList) {
                    // index is the slot (0–3) within the current row; a new row object starts
                    // whenever it returns to 0.
                    if (index == 0) {
                        useData = new ImageListData();
                        useData.dataType = 1;
                        useData.groupName = album.disPlayName;
                        useData.groupCount = album.picNum;
                        useData.groupIndex = -1;
                    }
                    useData.imageInfo[index] = image;
                    // imageIndex is the image's position within the whole album list, not within
                    // the row.
                    useData.imageIndex[index] = imageIndex;
                    useData.imageInfo[index].selected = image.selected;
                    imageIndex++;
                    // A full row is added here when the fourth slot is filled; with exactly 4
                    // images, the else branch never runs for that row, so it is not added twice.
                    if (index >= 3) {
                        dataSource.add(useData);
                        index = 0;
                    } else {
                        index++;
                        // A partial last row is added once the album's final image is placed; 5
                        // images give a second row with only slot 0 filled.
                        if (imageIndex == _imageList.size()) {
                            dataSource.add(useData);
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void recycleBitmapCaches(AbsListView view, int firstVisibleItem, int visibleItemCount) {
    }

    /**
     * Album rows with thumbnail, name, count and a select icon whose click selects or clears the
     * whole album.
     */
    public class AlbumListAdapter extends BaseAdapter {

        /**
         * Holds DataCenter's list reference taken at construction, so updateList must re-read it
         * whenever DataCenter assigns a new list object.
         */
        List<AlbumInfo> albumList = DataCenter.getInstance().sAlbumList;
        ShareContentItemClicked mShareContentItemClickedListener = null;

        public AlbumListAdapter(Context conext) {
            mInflater = (LayoutInflater) conext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setShareContentItemClickedListener(ShareContentItemClicked mShareContentItemClickedListener) {
            this.mShareContentItemClickedListener = mShareContentItemClickedListener;
        }

        public void removeListener() {
            mShareContentItemClickedListener = null;
        }

        private LayoutInflater mInflater = null;

        /**
         * Re-reads the list reference before redrawing, then notifies DataCenter that the
         * selection changed.
         */
        final void updateList() {
            albumList = DataCenter.getInstance().sAlbumList;
            notifyDataSetChanged();
            DataCenter.getInstance().changeSelectedFile();
        }

        @Override
        public int getCount() {
            if (albumList == null) {
                return 0;
            }
            return albumList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Out-of-range positions or a missing list give null instead of throwing.
         */
        @Override
        public AlbumInfo getItem(int position) {
            if (albumList == null || position < 0 || position >= albumList.size()) {
                return null;
            }
            return albumList.get(position);
        }

        /**
         * position is used as an index into the ListView's attached child views, so it counts from
         * the first visible row, not from the start of the adapter.
         */
        public void updateItem(int position, AlbumInfo alumInfo) {
            View item = albumListView.getChildAt(position);
            AlbumHolder holder = (AlbumHolder) item.getTag();
            holder.selectIcon.setSelected(alumInfo.selected);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AlbumHolder holder;
            if (convertView == null) {
                holder = new AlbumHolder();
                convertView = mInflater.inflate(R.layout.item_album, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.item_album_icon);
                holder.name = (TextView) convertView.findViewById(R.id.item_album_name);
                holder.count = (TextView) convertView.findViewById(R.id.item_album_count);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_left);
                convertView.setTag(holder);
            } else {
                holder = (AlbumHolder) convertView.getTag();
            }

            // The thumbnail reloads only when the icon's tag differs from the album's recent path,
            // or the path is null; a recycled row showing the same album keeps its image.
            if (albumList.get(position).recent == null || holder.icon.getTag() == null
                    || !holder.icon.getTag().equals(albumList.get(position).recent)) {
                // The placeholder is set first so a recycled row does not show the previous
                // album's picture while the loader works.
                holder.icon.setImageResource(R.mipmap.defaultpic);
                ImageLoader.getInstance().displayImage("file://" + albumList.get(position).recent, holder.icon);
            }

            // The row position goes on the tag because the click listener reads it back instead of
            // capturing it.
            holder.selectIcon.setTag(position);
            holder.icon.setTag(albumList.get(position).recent);
            holder.name.setText(albumList.get(position).disPlayName);
            int count = albumList.get(position).picNum;
            holder.count.setText(String.valueOf(count));
            holder.selectIcon.setSelected(albumList.get(position).selected);
            holder.selectIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    // The new state is the inverse of the icon's current state, and the icon is
                    // flipped only after the images are updated.
                    albumList.get(pos).selected = !v.isSelected();
                    if (albumList.get(pos).selected) {
                        // Only a select (not a deselect) reports the thumbnail's window position,
                        // size and drawable to the host listener, when one is set.
                        int[] location = new int[2];
                        holder.icon.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                        if (mShareContentItemClickedListener != null) {
                            mShareContentItemClickedListener.onItemClicked(location[0], location[1],
                                    holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
                        }
                    }
                    // Applies the album's new state to each of its images in allImageListMap.
                    List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap
                            .get(albumList.get(pos).disPlayName);
                    for (ImageInfo image : imageList) {
                        image.selected = !v.isSelected();
                    }
                    v.setSelected(!v.isSelected());
                    // Recomputes every album flag and the select-all header from the image flags,
                    // which also redraws both lists.
                    listenSelectItem();
                }
            });
            return convertView;
        }
    }

    /**
     * Draws dataSource rows, using one inflated layout for both row kinds and switching between
     * its group part and its four-image part by visibility.
     */
    public class ImageListViewAdapter extends BaseAdapter {

        private Context mContext;
        ShareContentItemClicked mShareContentItemClickedListener = null;

        public ImageListViewAdapter(Context context) {
            this.mContext = context;
        }

        public void setShareContentItemClickedListener(ShareContentItemClicked mShareContentItemClickedListener) {
            this.mShareContentItemClickedListener = mShareContentItemClickedListener;
        }

        public void removeListener() {
            mShareContentItemClickedListener = null;
        }

        /**
         * Rebuilds dataSource from DataCenter before notifying, so the row count and contents
         * always come from current album data.
         */
        public void updateList() {
            createImageListData();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, null);
                viewHolder.listview_group_layout = (RelativeLayout) convertView
                        .findViewById(R.id.listview_group_layout);
                viewHolder.image_group_name = (TextView) convertView.findViewById(R.id.image_group_name);
                viewHolder.image_group_count = (TextView) convertView.findViewById(R.id.image_group_count);
                viewHolder.image_group_check = (TextView) convertView.findViewById(R.id.image_group_check);
                // The group click listener is attached once, at inflation, with the adapter;
                // header rows also get a fresh check-text listener on each bind.
                viewHolder.listview_group_layout
                        .setOnClickListener(new GroupLayoutClickListener(ImageListViewAdapter.this));

                viewHolder.listview_item_layout = (LinearLayout) convertView.findViewById(R.id.listview_item_layout);
                viewHolder.listview_item_image1 = (ImageView) convertView.findViewById(R.id.listview_item_image1);
                viewHolder.listview_item_image_check_bg1 = convertView
                        .findViewById(R.id.listview_item_image_check_bg1);
                viewHolder.listview_item_image_check1 = (ImageView) convertView
                        .findViewById(R.id.listview_item_image_check1);
                viewHolder.listview_item_image2 = (ImageView) convertView.findViewById(R.id.listview_item_image2);
                viewHolder.listview_item_image_check_bg2 = convertView
                        .findViewById(R.id.listview_item_image_check_bg2);
                viewHolder.listview_item_image_check2 = (ImageView) convertView
                        .findViewById(R.id.listview_item_image_check2);
                viewHolder.listview_item_image3 = (ImageView) convertView.findViewById(R.id.listview_item_image3);
                viewHolder.listview_item_image_check_bg3 = convertView
                        .findViewById(R.id.listview_item_image_check_bg3);
                viewHolder.listview_item_image_check3 = (ImageView) convertView
                        .findViewById(R.id.listview_item_image_check3);
                viewHolder.listview_item_image4 = (ImageView) convertView.findViewById(R.id.listview_item_image4);
                viewHolder.listview_item_image_check_bg4 = convertView
                        .findViewById(R.id.listview_item_image_check_bg4);
                viewHolder.listview_item_image_check4 = (ImageView) convertView
                        .findViewById(R.id.listview_item_image_check4);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Header rows show the album name and count; the check text reads the album's flag in
            // sAlbumList at groupIndex.
            if (dataSource != null) {
                final ImageListData data = dataSource.get(position);

                if (data.dataType == 0) {
                    viewHolder.listview_group_layout.setVisibility(View.VISIBLE);
                    viewHolder.listview_item_layout.setVisibility(View.GONE);
                    viewHolder.image_group_name.setText(data.groupName);
                    viewHolder.image_group_count.setText("(" + data.groupCount + ")");
                    if (DataCenter.getInstance().sAlbumList.get(data.groupIndex).selected) {
                        viewHolder.image_group_check.setText(getString(R.string.deselectall));
                    } else {
                        viewHolder.image_group_check.setText(getString(android.R.string.selectAll));
                    }

                    viewHolder.image_group_check.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // group选中或者取消click
                            final TextView tv_checked = (TextView) v;
                            boolean checkstatus = false;
                            // The clicked text, not the album flag, decides the direction: text
                            // showing deselectall means the album was selected, so it is cleared;
                            // otherwise it is selected.
                            if (tv_checked.getText().equals(getString(R.string.deselectall))) {
                                // 选中状态
                                tv_checked.setText(getString(android.R.string.selectAll));
                                checkstatus = false;
                            } else {
                                // 未选中状态
                                tv_checked.setText(getString(R.string.deselectall));
                                checkstatus = true;
                            }
                            // Looks the images up by groupName, the album's display name, which is
                            // the key allImageListMap uses.
                            List<ImageInfo> imageList = DataCenter.getInstance().allImageListMap.get(data.groupName);
                            for (ImageInfo image : imageList) {
                                image.selected = checkstatus;
                            }
                            listenSelectItem();
                            // listenSelectItem has already redrawn through checkAllIsSelected;
                            // this call rebuilds and notifies DataCenter once more.
                            updateAllListView();
                        }
                    });
                } else {
                    viewHolder.listview_group_layout.setVisibility(View.GONE);
                    viewHolder.listview_item_layout.setVisibility(View.VISIBLE);
                    // Each of the four slots is shown only when its image is non-null, so a
                    // partial last row hides its unused cells.
                    if (data.imageInfo[0] != null) {
                        viewHolder.listview_item_image1.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check_bg1.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check1.setVisibility(View.VISIBLE);
                        // As in the album adapter, the file-path tag stops a recycled cell from
                        // reloading the same image; the placeholder hides the old bitmap while a
                        // new one loads.
                        if (viewHolder.listview_item_image1.getTag() == null
                                || (viewHolder.listview_item_image1.getTag() != null && !viewHolder.listview_item_image1
                                        .getTag().toString().equals(data.imageInfo[0].filePath))) {
                            viewHolder.listview_item_image1.setImageResource(R.mipmap.defaultpic);
                            ImageLoader.getInstance().displayImage("file://" + data.imageInfo[0].filePath,
                                    viewHolder.listview_item_image1);
                            viewHolder.listview_item_image1.setTag(data.imageInfo[0].filePath);
                        }
                        viewHolder.listview_item_image_check1.setSelected(data.imageInfo[0].selected);

                        // 添加listener
                        viewHolder.listview_item_image1.setOnClickListener(new ItemImageClickListener1(
                                ImageListViewAdapter.this, data));
                        // Listeners are rebuilt on every bind with the current row data, because a
                        // recycled view may now show other images; one check listener serves both
                        // the check icon and its background.
                        ItemCheckClickListener1 checklistener = new ItemCheckClickListener1(ImageListViewAdapter.this,
                                data, viewHolder);
                        viewHolder.listview_item_image_check1.setOnClickListener(checklistener);
                        viewHolder.listview_item_image_check_bg1.setOnClickListener(checklistener);
                    } else {
                        // Hides the image, its check background and its check icon together, so no
                        // stale cell from a recycled row stays visible or clickable.
                        viewHolder.listview_item_image1.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check_bg1.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check1.setVisibility(View.GONE);
                    }

                    // Second slot, bound the same way as the first.
                    if (data.imageInfo[1] != null) {
                        viewHolder.listview_item_image2.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check_bg2.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check2.setVisibility(View.VISIBLE);
                        if (viewHolder.listview_item_image2.getTag() == null
                                || (viewHolder.listview_item_image2.getTag() != null && !viewHolder.listview_item_image2
                                        .getTag().toString().equals(data.imageInfo[1].filePath))) {
                            viewHolder.listview_item_image2.setImageResource(R.mipmap.defaultpic);
                            ImageLoader.getInstance().displayImage("file://" + data.imageInfo[1].filePath,
                                    viewHolder.listview_item_image2);
                            viewHolder.listview_item_image2.setTag(data.imageInfo[1].filePath);
                        }
                        viewHolder.listview_item_image_check2.setSelected(data.imageInfo[1].selected);

                        // 添加listener
                        viewHolder.listview_item_image2.setOnClickListener(new ItemImageClickListener2(
                                ImageListViewAdapter.this, data));
                        ItemCheckClickListener2 checklistener = new ItemCheckClickListener2(ImageListViewAdapter.this,
                                data, viewHolder);
                        viewHolder.listview_item_image_check2.setOnClickListener(checklistener);
                        viewHolder.listview_item_image_check_bg2.setOnClickListener(checklistener);
                    } else {
                        viewHolder.listview_item_image2.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check_bg2.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check2.setVisibility(View.GONE);
                    }

                    // Third slot, bound the same way as the first.
                    if (data.imageInfo[2] != null) {
                        viewHolder.listview_item_image3.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check_bg3.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check3.setVisibility(View.VISIBLE);
                        if (viewHolder.listview_item_image3.getTag() == null
                                || (viewHolder.listview_item_image3.getTag() != null && !viewHolder.listview_item_image3
                                        .getTag().toString().equals(data.imageInfo[2].filePath))) {
                            viewHolder.listview_item_image3.setImageResource(R.mipmap.defaultpic);
                            ImageLoader.getInstance().displayImage("file://" + data.imageInfo[2].filePath,
                                    viewHolder.listview_item_image3);
                            viewHolder.listview_item_image3.setTag(data.imageInfo[2].filePath);
                        }
                        viewHolder.listview_item_image_check3.setSelected(data.imageInfo[2].selected);

                        // 添加listener
                        viewHolder.listview_item_image3.setOnClickListener(new ItemImageClickListener3(
                                ImageListViewAdapter.this, data));
                        ItemCheckClickListener3 checklistener = new ItemCheckClickListener3(ImageListViewAdapter.this,
                                data, viewHolder);
                        viewHolder.listview_item_image_check3.setOnClickListener(checklistener);
                        viewHolder.listview_item_image_check_bg3.setOnClickListener(checklistener);
                    } else {
                        viewHolder.listview_item_image3.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check_bg3.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check3.setVisibility(View.GONE);
                    }

                    // Fourth slot, bound the same way as the first; this is the only slot filled
                    // in every full row.
                    if (data.imageInfo[3] != null) {
                        viewHolder.listview_item_image4.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check_bg4.setVisibility(View.VISIBLE);
                        viewHolder.listview_item_image_check4.setVisibility(View.VISIBLE);
                        if (viewHolder.listview_item_image4.getTag() == null
                                || (viewHolder.listview_item_image4.getTag() != null && !viewHolder.listview_item_image4
                                        .getTag().toString().equals(data.imageInfo[3].filePath))) {
                            viewHolder.listview_item_image4.setImageResource(R.mipmap.defaultpic);
                            ImageLoader.getInstance().displayImage("file://" + data.imageInfo[3].filePath,
                                    viewHolder.listview_item_image4);
                            viewHolder.listview_item_image4.setTag(data.imageInfo[3].filePath);
                        }
                        viewHolder.listview_item_image_check4.setSelected(data.imageInfo[3].selected);

                        // 添加listener
                        viewHolder.listview_item_image4.setOnClickListener(new ItemImageClickListener4(
                                ImageListViewAdapter.this, data));
                        ItemCheckClickListener4 checklistener = new ItemCheckClickListener4(ImageListViewAdapter.this,
                                data, viewHolder);
                        viewHolder.listview_item_image_check4.setOnClickListener(checklistener);
                        viewHolder.listview_item_image_check_bg4.setOnClickListener(checklistener);
                    } else {
                        viewHolder.listview_item_image4.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check_bg4.setVisibility(View.GONE);
                        viewHolder.listview_item_image_check4.setVisibility(View.GONE);
                    }

                }
            }

            return convertView;
        }
    }
}
