/*
 * Shows the images either as an album list or as a grid grouped under sticky album headers, and
 * keeps the selection flags on DataCenter's shared AlbumInfo and ImageInfo objects in step with
 * the on-screen controls. Between onCreateView and onDestroyView it receives DataCenter's load-end
 * and selection-change callbacks. checkAllIsSelected derives each album's flag and count from its
 * images, and listenSelectItem turns the result into the select-all control. createImageListData
 * flattens the albums into the dataSource rows and headSource headers that ImageListViewAdapter
 * reads.
 */
package com.qihoo360.transfer.ui.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.business.media.model.AlbumInfo;
import com.qihoo360.feichuan.business.media.model.ImageInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.qikulog.Log;
import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ImageFragment extends Fragment implements DataCenterChangedCallBack, DataLoadTaskEndCallBack {
    ListView albumListView;
    StickyListHeadersListView mImageListView;
    private TextView selectedCountText;
    private TextView selectAllText;
    private ImageView image_selectedall;
    ImageView showAlbumType;
    ImageView showImageType;
    private LinearLayout selectAllView;

    /**
     * Lets onResume recheck selection only after onCreateView or an image load has run.
     */
    private boolean imageLoaded = false;

    private LinearLayout ll_bar_loading, nodata;

    /**
     * Grid rows of up to four images, rebuilt by createImageListData. A row's groupIndex is its
     * album's position in DataCenter's album list.
     */
    List<ImageListData> dataSource = new ArrayList<ImageListData>();
    /**
     * One header per album, in album-list order, so headSource.get(groupIndex) finds the header
     * for a row.
     */
    List<ImageListHeadData> headSource = new ArrayList<ImageListHeadData>();
    private ImageListViewAdapter mImageListViewAdapter;
    AlbumListAdapter albumListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The select-all label is looked up in the host activity's view, not this fragment's
        // layout, so the activity must already contain it.
        selectAllText = (TextView) getActivity().findViewById(R.id.btn_right);
        View v = inflater.inflate(R.layout.layout_images_fragment, container, false);

        mImageListView = (StickyListHeadersListView) v.findViewById(R.id.imagesListView);

        mImageListViewAdapter = new ImageListViewAdapter(this, getActivity());
        mImageListView.setAdapter(mImageListViewAdapter);

        selectAllView = (LinearLayout) v.findViewById(R.id.select_all_view);
        selectedCountText = (TextView) v.findViewById(R.id.title_item_count);
        image_selectedall = (ImageView) v.findViewById(R.id.image_selectedall);
        showAlbumType = (ImageView) v.findViewById(R.id.show_album_type);
        showAlbumType.setSelected(true);
        // Each toggle button flips both selection states, so the two stay opposite only if they
        // start opposite. The album list shows while the album button is selected, and the grid
        // shows otherwise.
        showAlbumType.setOnClickListener(new OnClickListener() {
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
        showImageType = (ImageView) v.findViewById(R.id.show_image_type);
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
        ll_bar_loading = (LinearLayout) v.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout) v.findViewById(R.id.nodata);
        selectAllView.setOnClickListener(new SelectAllClickListener(this));
        albumListView = (ListView) v.findViewById(R.id.albumListView);
        albumListAdapter = new AlbumListAdapter(this, getActivity());
        albumListView.setAdapter(albumListAdapter);
        // Tapping an album switches to the grid and scrolls to that album's first row.
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (null == albumListAdapter) {
                    return;
                }
                albumListView.setVisibility(View.GONE);
                mImageListView.setVisibility(View.VISIBLE);

                showAlbumType.setSelected(false);
                showImageType.setSelected(true);
                // The rows are rebuilt first and then counted up to the tapped album's first row.
                // With albums of 6 and 3 images, album 0 fills two rows, so tapping album 1
                // selects row 2. An album with no images has no rows, so the count then runs to
                // the end of the list.
                int count = 0;
                updateAllListView();
                for (ImageListData data : dataSource) {
                    if (data.groupIndex == position) {
                        break;
                    }
                    count++;
                }
                mImageListView.setSelection(count);
            }
        });

        // The callbacks are registered before selection state is read, so later load-end and
        // selection changes reach this fragment; onDestroyView removes them.
        imageLoaded = false;
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);
        initSelectState();
        imageLoaded = true;
        ll_bar_loading.setVisibility(View.GONE);
        albumListAdapter.updateList();
        nodata.setVisibility(View.GONE);
        // An empty album list replaces the lists with the no-data view.
        if (DataCenter.getInstance().sAlbumList.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters so that DataCenter stops calling into a view hierarchy that is being
        // destroyed.
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    /**
     * noneSelected turns true at the first album not marked selected, or at the first unselected
     * image inside a marked album. The full-selection look therefore shows only when every album
     * and image is selected, and an empty album list counts as fully selected here.
     */
    private void initSelectState() {
        boolean noneSelected = false;

        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            if (!albumInfo.selected) {
                noneSelected = true;
                break;
            } else {
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
                    if (!imageInfo.selected) {
                        noneSelected = true;
                        break;
                    }
                }
                if (noneSelected) {
                    break;
                }
            }
        }

        if (noneSelected) {
            selectAllText.setText(getString(android.R.string.selectAll));
            image_selectedall.setSelected(false);
        } else {
            image_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.select_all));
        }
    }

    /**
     * The control's current state decides the action. If it is not selected, every album and image
     * is marked selected; otherwise all are cleared. Both lists are then rebuilt.
     */
    public void selectAllViewTouch() {
        if (!image_selectedall.isSelected()) {
            for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                albumInfo.selected = true;
                for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
                    imageInfo.selected = true;
                }
            }
            image_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.select_all));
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
        updateAllListView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selection may have changed elsewhere while this fragment was paused.
        if (imageLoaded) {
            listenSelectItem();
        }
    }

    /**
     * Rebuilds the grid rows, refreshes both adapters, then has DataCenter recompute its selected
     * files.
     */
    final void updateAllListView() {
        albumListAdapter.updateList();
        mImageListViewAdapter.updateList();

        //刷新选中信息
        DataCenter.getInstance().changeSelectedFile();
    }

    /**
     * Writes each album's selectCount and selected flag from its images. It returns true only when
     * every album has all of its images selected, and false for a null or empty album list. An
     * album with an empty image list ends up selected with count 0. It also refreshes both lists.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sAlbumList == null
                || DataCenter.getInstance().sAlbumList.size() <= 0) {
            return false;
        }

        boolean selected = true;
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            int selectedCount = 0;
            boolean albumSelected = true;
            for (ImageInfo imageInfo : DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName)) {
                if (!imageInfo.selected) {
                    albumSelected = false;
                } else {
                    selectedCount++;
                }
            }

            albumInfo.selectCount = selectedCount;
            albumInfo.selected = albumSelected;
            if (!albumSelected && selected) {
                selected = false;
            }
        }
        updateAllListView();
        return selected;
    }

    /**
     * Any exception from the check is swallowed, which leaves the select-all control as it was.
     */
    final void listenSelectItem() {
        try {
            boolean selected = checkAllIsSelected();
            if (selected) {
                selectAllText.setText(getString(R.string.select_all));
                image_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                image_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDataLoadVideoEnd() {

    }

    @Override
    public void onDataLoadImageEnd() {
        try {
            // The loading bar is hidden, the rows are rebuilt and the lists refreshed, and then
            // the flags are recomputed, so the grid and select-all control match the newly loaded
            // data.
            DataCenter.getInstance().reSelectedImage();
            imageLoaded = true;
            ll_bar_loading.setVisibility(View.GONE);
            createImageListData();
            updateAllListView();
            listenSelectItem();
            if (DataCenter.getInstance().sAlbumList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            } else {
                nodata.setVisibility(View.GONE);
            }

            // The title total sums picNum over all albums; albums of 6 and 3 images give 9.
            int imageCount = 0;
            for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
                imageCount += albumInfo.picNum;
            }

            selectedCountText.setText(getString(R.string.images) + "（" + imageCount + "）");
            Log.i("Load", "Image loadEnd imageCount= " + imageCount);
        } catch (Exception e) {
            // Any failure in this sequence is only logged, and the steps after it are skipped.
            Log.e("ImageFragment", e.getLocalizedMessage());
        }
    }

    @Override
    public void onDataLoadMusicEnd() {

    }

    @Override
    public void onDataLoadAppEnd() {

    }

    @Override
    public void onDataLoadContactEnd() {

    }

    /**
     * Selection changed through DataCenter, so the flags are recomputed and both lists redrawn.
     */
    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        mImageListViewAdapter.notifyDataSetChanged();
        albumListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoadSMSEnd() {

    }

    @Override
    public void onDataLoadCallLogEnd() {

    }

    /**
     * Both lists are cleared first so that repeated calls do not duplicate headers or rows.
     */
    final void createImageListData() {
        dataSource.clear();
        headSource.clear();

        int groupIndex = 0;
        for (AlbumInfo albumInfo : DataCenter.getInstance().sAlbumList) {
            ImageListHeadData headData = new ImageListHeadData();
            headData.groupName = albumInfo.disPlayName;
            headData.groupCount = albumInfo.picNum;
            headData.groupIndex = groupIndex;
            headSource.add(headData);
            // groupIndex advances for every album, including one with no images, so it always
            // equals the album's position in the album list.
            groupIndex++;

            List<ImageInfo> files = DataCenter.getInstance().allImageListMap.get(albumInfo.disPlayName);
            if (files != null && files.size() > 0) {
                // Pack the album's images into rows of four
                int mIndex = 0, imageIndex = 0;
                ImageListData imageListData = null;
                for (ImageInfo info : files) {
                    if (mIndex == 0) {
                        imageListData = new ImageListData();
                        imageListData.groupIndex = headData.groupIndex;
                        imageListData.groupName = headData.groupName;
                    }
                    imageListData.imageInfo[mIndex] = info;
                    // imageIndex counts within the album, not within the row, so slot 1 of an
                    // album's second row holds index 5.
                    imageListData.imageIndex[mIndex] = imageIndex;
                    imageListData.imageInfo[mIndex].selected = info.selected;
                    imageIndex++;
                    // The image placed in slot 3 closes its row and resets the slot. Otherwise a
                    // row is closed when the album's last image has been placed. For 6 images,
                    // images 0 to 3 fill a row that is added here, and images 4 and 5 go to slots
                    // 0 and 1 of a new row that is added once imageIndex reaches 6, leaving slots
                    // 2 and 3 unset. With exactly 4 images, the row is added here and the else
                    // branch never adds it again.
                    if (mIndex >= 3) {
                        dataSource.add(imageListData);
                        mIndex = 0;
                    } else {
                        mIndex++;
                        if (imageIndex == files.size()) {
                            dataSource.add(imageListData);
                        }
                    }
                }
            }
        }
    }
}
