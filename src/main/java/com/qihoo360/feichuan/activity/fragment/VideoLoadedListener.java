/*
 * Handles VideoInfoLoadTask's completion. The adapter fetches the shared list again, the heading
 * shows the label and count, the loading bar is hidden, and the empty view appears only for an
 * empty list. These match VideoFragment.onDataLoadVideoEnd except for DataCenter.reSelectedVideo.
 * Exceptions, such as views not yet created, are printed rather than thrown.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.view.View;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.task.VideoInfoLoadTask.LoadedCallback;
import com.qihoo360.feichuan.engine.DataCenter;

class VideoLoadedListener implements LoadedCallback{

    final VideoFragment fragment;

    public void onVideoLoaded() {
        try {
            fragment.videoListAdapter.updateList();
            fragment.selectedCountText.setText(fragment.getString(R.string.folder_video)+"（"+DataCenter.getInstance().sVideoInfoList.size()+"）");
            fragment.ll_bar_loading.setVisibility(View.GONE);
            fragment.nodata.setVisibility(View.GONE);
            if(DataCenter.getInstance().sVideoInfoList.size()<=0){
                fragment.nodata.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    VideoLoadedListener(VideoFragment videofragment) {
        super();
        fragment = videofragment;
    }
}
