/*
 * Shows the video list held by DataCenter in a ListView, lets the user tick single videos or all
 * of them, and opens a tapped video in an external player. The fragment registers for DataCenter's
 * change and load-end callbacks in onCreateView and removes them in onDestroyView. Selection lives
 * on each VideoInfo in sVideoInfoList, and each toggle made here ends with
 * DataCenter.changeSelectedFile. Row thumbnails are built on worker threads and posted back to the
 * UI thread, where the ImageView tag decides whether the bitmap still belongs to that row.
 */
package com.qihoo360.transfer.ui.fragement;

import com.qihoo360.transfer.R;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;
import java.util.List;

public class VideoFragment extends Fragment implements DataCenterChangedCallBack
        , DataLoadTaskEndCallBack {

    private LinearLayout
            selectAllView,
            ll_bar_loading,
            nodata
            ;
    private TextView selectAllText,
            selectedCountText;
    private ImageView
            video_selectedall;

    ListView videoListView;
    VideoListAdapter videoListAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This label is looked up in the hosting activity's layout, not in this fragment's view,
        // so the activity must already contain it; initSelectState below writes into it.
        selectAllText = (TextView) getActivity().findViewById(R.id.tv_select_all);
        View view = inflater.inflate(R.layout.tab_select_video, container, false);
        view.findViewById(R.id.ll_layout_search).setVisibility(View.GONE);
        view.findViewById(R.id.ll_layout_diskspace).setVisibility(View.GONE);

        selectAllView = (LinearLayout) view.findViewById(R.id.ll_bar_select);
        selectedCountText = (TextView) view.findViewById(R.id.tv_pic_selectall);
        video_selectedall = (ImageView) view.findViewById(R.id.select_all_selecticon);
        selectAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectAllViewTouch();
                    }
                }
        );

        videoListView = (ListView) view.findViewById(R.id.lv_video);
        videoListAdapter = new VideoListAdapter(getActivity());
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a row only plays the video; selection changes go through the row's
                // select icon, wired up in the adapter's getView.
                play(videoListAdapter.getItem(position).filePath);
            }
        });

        ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
        nodata = (LinearLayout) view.findViewById(R.id.nodataContainer);

        // These registrations are paired with removals in onDestroyView, so DataCenter stops
        // calling into views that no longer exist.
        DataCenter.getInstance().addDataCenterChangedCallBack(this);
        DataCenter.getInstance().addDataLoadTaskEndCallBack(this);

        initSelectState();


        // The loading bar is hidden at once, and the empty view is shown only if the shared list
        // is empty when the view is created; onDataLoadVideoEnd repeats this check after a later
        // load.
        ll_bar_loading.setVisibility(View.GONE);
        nodata.setVisibility(View.GONE);

        if (DataCenter.getInstance().sVideoInfoList.size() <= 0) {
            nodata.setVisibility(View.VISIBLE);
        }


        return view;
    }

    @Override
    public void onDestroyView() {
        DataCenter.getInstance().removeDataCenterChangedCallBack(this);
        DataCenter.getInstance().removeDataLoadTaskEndCallBack(this);
        super.onDestroyView();
    }

    @Override
    public void onDataLoadImageEnd() {
    }

    @Override
    public void onDataLoadVideoEnd() {
        // Any exception, such as getString failing once the fragment is detached, is logged
        // instead of propagating back into DataCenter.
        try {
            //重新加载视频时，设置默认选择值
            DataCenter.getInstance().reSelectedVideo();
            // The adapter re-reads the list reference before initSelectState, so the select-all
            // state is computed against the reloaded data.
            videoListAdapter.updateList();
            initSelectState();
            // The count is the total number of videos, not the number selected; for twelve videos
            // the text is the title followed by "（12）".
            selectedCountText.setText(getString(R.string.pic_title) + "（" + DataCenter.getInstance().sVideoInfoList.size() + "）");
            ll_bar_loading.setVisibility(View.GONE);
            nodata.setVisibility(View.GONE);
            if (DataCenter.getInstance().sVideoInfoList.size() <= 0) {
                nodata.setVisibility(View.VISIBLE);
            }
            Log.i("Load", "Video loadEnd size= " + DataCenter.getInstance().sVideoInfoList.size());
        } catch (Exception e) {
            Log.e("VideoFragment", e.getLocalizedMessage());
        }
    }

    @Override
    public void onDataLoadMusicEnd() {
    }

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


    /**
     * An empty list counts as not all selected, so with no videos the label offers "select all"
     * and the icon is cleared.
     */
    private void initSelectState() {
        if (checkAllIsSelected()) {
            video_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.unselect));
        } else {
            selectAllText.setText(getString(android.R.string.selectAll));
            video_selectedall.setSelected(false);
        }
    }

    /**
     * The direction is decided by the icon's selected flag, not by the list, which is why
     * initSelectState and listenSelectItem must keep the icon in step. If the icon is clear, every
     * VideoInfo is marked selected; otherwise every one is cleared. The rows are then redrawn and
     * DataCenter is told the selection changed.
     */
    public void selectAllViewTouch() {
        if (!video_selectedall.isSelected()) {
            for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                videoInfo.selected = true;
            }
            video_selectedall.setSelected(true);
            selectAllText.setText(getString(R.string.unselect));
        } else {
            for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
                videoInfo.selected = false;
            }
            video_selectedall.setSelected(false);
            selectAllText.setText(getString(android.R.string.selectAll));
        }
        videoListAdapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true only when the list is non-null, non-empty and every item reports isSelected;
     * three videos with one unticked give false.
     */
    private boolean checkAllIsSelected() {
        if (DataCenter.getInstance().sVideoInfoList == null
                || DataCenter.getInstance().sVideoInfoList.size() <= 0) {
            return false;
        }
        for (VideoInfo videoInfo : DataCenter.getInstance().sVideoInfoList) {
            if (videoInfo.isSelected() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否选择了每个item，并作相应处理
     * 包括全选按钮的状态改变
     */
    final void listenSelectItem() {
        // Exceptions from the label update are swallowed so that changeSelectedFile below still
        // runs.
        try {
            if (checkAllIsSelected()) {
                selectAllText.setText(getString(R.string.unselect));
                video_selectedall.setSelected(true);
            } else {
                selectAllText.setText(getString(android.R.string.selectAll));
                video_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }

        DataCenter.getInstance().changeSelectedFile();
    }

    /**
     * Recomputes the select-all state and redraws the rows, so each row's icon matches its
     * VideoInfo after a selection change reported by DataCenter.
     */
    @Override
    public void onSelectedDataChanged() {
        listenSelectItem();
        videoListAdapter.updateList();
    }
    /**
     * 调用播放器进行播放视频文件
     */
    private void play(String filePath) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(filePath));
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } catch (Exception ex) {
            Log.e("VideoFragment", "播放视频出错 " + ex.getLocalizedMessage());
        }
    }

    /**
     * The adapter keeps a reference to DataCenter's list rather than its own list, so updateList
     * must be called after DataCenter swaps in a new list; notifyDataSetChanged then redraws the
     * rows.
     */
    public class VideoListAdapter extends BaseAdapter {
        List<VideoInfo> videoInfoList = DataCenter.getInstance().sVideoInfoList;

        private LayoutInflater mInflater = null;

        public VideoListAdapter(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        final void updateList() {
            try {
                videoInfoList = DataCenter.getInstance().sVideoInfoList;
                notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty list rather than throwing.
            if (videoInfoList == null) {
                return 0;
            }
            return videoInfoList.size();
        }

        @Override
        public VideoInfo getItem(int position) {
            // Out-of-range positions give null instead of an IndexOutOfBoundsException.
            if (videoInfoList == null || position < 0 || position >= videoInfoList.size()) {
                return null;
            }
            return videoInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Refreshes one row's select icon without rebinding the whole list. The list position
         * becomes a child index by subtracting the first visible position: position 12 with first
         * visible 9 is child 3. Positions above the visible window are skipped.
         */
        public void updateItem(int position, VideoInfo item) {
            int visiblePosStart = videoListView.getFirstVisiblePosition();
            if (position - visiblePosStart >= 0) {
                View itemView = videoListView.getChildAt(position - visiblePosStart);
                VideoHolder holder = (VideoHolder) itemView.getTag();
                holder.selectIcon.setSelected(item.isSelected());
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            VideoHolder holder;
            // Rows are recycled: a new row is inflated and its child views are cached in a
            // VideoHolder tag, otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new VideoHolder();
                convertView = mInflater.inflate(R.layout.select_video_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.file_imageview);
                holder.name = (TextView) convertView.findViewById(R.id.video_name);
                holder.size = (TextView) convertView.findViewById(R.id.video_size);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.select_icon);
                convertView.setTag(holder);
            } else {
                holder = (VideoHolder) convertView.getTag();
            }
            final VideoInfo info = videoInfoList.get(position);
            // Tagging the icon with the VideoInfo it currently shows lets the thumbnail callback
            // check, by identity, that a recycled view has not moved on to another video.
            holder.icon.setTag(info);
            // A thumbpath of "-1" marks a video whose thumbnail could not be made, so the video
            // placeholder is shown without trying again. Otherwise a picture placeholder is shown
            // and a new thread builds the thumbnail, each time the row is bound.
            if (TextUtils.equals(info.thumbpath, "-1")) {
                holder.icon.setImageResource(R.drawable.common_video_default);
            } else {
                holder.icon.setImageResource(R.drawable.common_pic_default);
                new Thread() {
                    public void run() {
                        createImageThumb(holder.icon, info);
                    }
                }.start();
            }

            holder.name.setText(info.fileName);
            holder.size.setText(Utils.sizeToString(info.fileSize));
            holder.selectIcon.setSelected(videoInfoList.get(position).isSelected());
            // The listener captures this binding's position; when the view is recycled, the next
            // bind installs a new listener.
            holder.selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataCenter.getInstance().toggleVideoList(videoInfoList.get(position));
                    listenSelectItem();
                }
            });
            return convertView;
        }
    }

    /**
     * Runs on a worker thread. The thumbnail size is 128 x 104 dp converted to pixels, and the
     * cache key is the MD5 of the path plus that size. If dip2px gives 256 and 208, "/a.mp4" is
     * keyed by the MD5 of "/a.mp4_256X208". The bitmap is built off the UI thread, and only the
     * view update is posted to it.
     */
    final void createImageThumb(final ImageView view, final VideoInfo info) {
        int picwidth = Utils.dip2px(FastTransferApplication.getInstance(), 128);
        int picheight = Utils.dip2px(FastTransferApplication.getInstance(), 104);
        final String md5Path = Md5Util.md5(info.filePath + "_" + picwidth + "X" + picheight);
        info.thumbnail = ImageUtils.createVideoBitmap(info.filePath, md5Path);
        try {
            // If the fragment has been detached by now, getActivity returns null and the outer
            // catch handles the exception.
            getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // A failed build stores "-1" so later bindings stop
                                                    // retrying, and a successful one stores the MD5 key.
                                                    // Either way the ImageView is changed only if its
                                                    // tag is still this same VideoInfo.
                                                    if (info.thumbnail == null) {
                                                        info.thumbpath = "-1";
                                                        if (view.getTag() == info) view.setImageResource(R.drawable.common_video_default);
                                                    } else {
                                                        info.thumbpath = md5Path;
                                                        if (view.getTag() == info) view.setImageBitmap(info.thumbnail);
                                                    }
                                                } catch (Exception ex) {
                                                    Log.e("VideoFragment", ex.getLocalizedMessage());
                                                }
                                            }
                                        }

            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
