/*
 * Lists the videos in DataCenter.sVideoInfoList and lets the user select them one at a time or all
 * at once. onCreateView wires the views and the adapter, starts a VideoInfoLoadTask that reports
 * back through VideoLoadedListener, and registers this fragment with DataCenter for
 * selection-change and load-end callbacks. onDestroyView removes both registrations. Thumbnails
 * are built on worker threads by createImageThumb and applied through ThumbUpdateRunnable. Each
 * selection change goes through listenSelectItem, which keeps the select-all bar in step and
 * notifies DataCenter.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.business.task.VideoInfoLoadTask;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.DataCenter.DataCenterChangedCallBack;
import com.qihoo360.feichuan.engine.DataCenter.DataLoadTaskEndCallBack;
import com.qihoo360.feichuan.util.ImageUtils;
import com.qihoo360.feichuan.util.Md5Util;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.qikulog.Log;

import java.io.File;

public class VideoFragment extends Fragment implements DataCenterChangedCallBack,DataLoadTaskEndCallBack{

    /**
     * These fields are package-private so SelectAllClickListener, VideoLoadedListener and
     * VideoListAdapter can reach them. All of them are null until onCreateView runs.
     */
    ListView videoListView;
    VideoListAdapter videoListAdapter;
    TextView selectAllText;
    TextView selectedCountText;
    LinearLayout ll_bar_loading;
    ImageView video_selectedall;
    LinearLayout nodata;
    private LinearLayout selectAllView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.f_video, container, false);
        selectAllView = (LinearLayout)view.findViewById(R.id.SelectAll);
        selectAllText = (TextView) view.findViewById(R.id.selectAll_text);
        selectedCountText = (TextView) view.findViewById(R.id.video_selected_count);
        video_selectedall = (ImageView) view.findViewById(R.id.video_selectedall);
        selectAllView.setOnClickListener(new SelectAllClickListener(this));
        videoListView = (ListView) view.findViewById(R.id.video_list);
        videoListAdapter = new VideoListAdapter(this,getActivity());
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                VideoInfo item = videoListAdapter.getItem(position);
                // getItem returns null for a position outside the adapter's list. That check runs
                // before the path is read from DataCenter's list at the same position.
                if(item != null)
                {
                    play(DataCenter.getInstance().sVideoInfoList.get(position).filePath);
                }
            }
        });
        // The host activity must implement ShareContentItemClicked. Any other host makes this cast
        // throw ClassCastException.
        videoListAdapter.setShareContentItemClickedListener((ShareContentItemClicked) getActivity());
        ll_bar_loading = (LinearLayout) view.findViewById(R.id.ll_bar_loading);
        nodata=(LinearLayout) view.findViewById(R.id.nodata);
        VideoInfoLoadTask videoInfoLoadTask = new VideoInfoLoadTask(getActivity());

        videoInfoLoadTask.addLoadedCallback(new VideoLoadedListener(this));

        // A new load starts every time onCreateView runs, so a recreated view reloads its videos.
        videoInfoLoadTask.execute();

       // Each registration is paired with a removal in onDestroyView. This keeps DataCenter from
       // calling back into a fragment whose views are gone.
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
    
    
    /**
     * Returns true only for a non-empty list in which every item is selected. A null or empty list
     * returns false, so the bar offers select-all when there is nothing to select.
     */
    private boolean checkAllIsSelected(){
        if(DataCenter.getInstance().sVideoInfoList!=null&&DataCenter.getInstance().sVideoInfoList.size()>0){
            for(VideoInfo info:DataCenter.getInstance().sVideoInfoList){
                if(!info.isSelected()){
                    return false;
                }
            }
        }else{
            return false;
        }
        return true;
    }
    
    /**
     * Exceptions while updating the bar are swallowed. Examples are views that are still null, or
     * getString() on a detached fragment. DataCenter is notified whether or not the update worked.
     */
    final void listenSelectItem(){
        try {
            
            if(checkAllIsSelected()){
                selectAllText.setText(getString(R.string.unselect_all));
                video_selectedall.setSelected(true);
            }else{
                selectAllText.setText(getString(android.R.string.selectAll));
                video_selectedall.setSelected(false);
            }
        } catch (Exception e) {
        }
        DataCenter.getInstance().changeSelectedFile();
    }

    @Override
    public void onSelectedDataChanged() {
        // The bar is synced first, then every row is redrawn so each check icon matches its item's
        // flag.
        listenSelectItem();
        videoListAdapter.updateList();
        
    }
    
    
    final void play(String str)
    {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(str);
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "video/*");
            startActivity(intent);
        } catch (Exception e) {
            Log.e("VideoFragment", "播放视频出错 " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onDataLoadVideoEnd() {
        try {
            // reSelectedVideo runs before the redraw, so the rows show whatever selection it sets.
            DataCenter.getInstance().reSelectedVideo();
            videoListAdapter.updateList();
            // The heading is the video folder label followed by the count in full-width
            // parentheses. For example, 12 videos gives the label plus "（12）".
            selectedCountText.setText(getString(R.string.folder_video) + "（" + DataCenter.getInstance().sVideoInfoList.size() + "）");
            ll_bar_loading.setVisibility(View.GONE);
            // The empty view is hidden first and shown again only when the list is empty. A reload
            // that finds videos therefore clears a stale empty state.
            nodata.setVisibility(View.GONE);
            if(DataCenter.getInstance().sVideoInfoList.size() <=0 ){
                nodata.setVisibility(View.VISIBLE);
            }
            Log.i("Load", "Video loadEnd size= " + DataCenter.getInstance().sVideoInfoList.size());
        } catch (Exception e) {
            Log.e("VideoFragment", e.getLocalizedMessage());
        }
    }

    /**
     * Load-end events for other data types are not used by this list, so these callbacks do
     * nothing.
     */
    @Override
    public void onDataLoadImageEnd() {
        
    }

    
    @Override
    public void onDataLoadAppEnd() {
        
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

    @Override
    public void onDataLoadSMSEnd() {
        
    }

    /**
     * Runs on a worker thread started by the adapter. The cache key is the md5 of the path, "_",
     * width, "X" and height, in pixels converted from 128x104 dp. For example, width 256 and
     * height 208 give "/a.mp4_256X208". The bitmap is stored on the VideoInfo, then shown on the
     * UI thread. If the fragment is detached, getActivity() is null and the UI step is skipped.
     */
    final void createImageThumb(final ImageView img, VideoInfo info) {
        int width = Utils.dip2px(FastTransferApplication.getInstance(), 128);
        int height = Utils.dip2px(FastTransferApplication.getInstance(), 104);
        final String md5Path = Md5Util.md5(info.filePath + "_" + width + "X" + height);
        info.thumbnail = ImageUtils.createVideoBitmap(info.filePath, md5Path);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ThumbUpdateRunnable(this, info, img, md5Path));
        }
    }
    
    
}
