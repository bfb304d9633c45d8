/*
 * Runs on the UI thread to apply a thumbnail after it has been built on a worker thread. A null
 * bitmap marks the video with "-1" and shows the video mask. Otherwise the md5 key is stored. The
 * image is set only if the icon's tag is still this VideoInfo, since the row may have been
 * recycled for another item in the meantime.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.widget.ImageView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.qikulog.Log;

class ThumbUpdateRunnable implements Runnable {

    final VideoInfo info;
    final ImageView imgView;
    final String md5Path;

    ThumbUpdateRunnable(VideoFragment videofragment, VideoInfo videoinfo, ImageView imageview,
                        String s) {
        super();
        info = videoinfo;
        imgView = imageview;
        md5Path = s;
    }

    public void run() {
        try {
            if (info.thumbnail == null) {
                // With "-1", the adapter shows the mask directly on later binds and starts no new
                // thumbnail thread for this video.
                info.thumbpath = "-1";
                if (imgView.getTag() == info) {
                    imgView.setImageResource(R.drawable.file_video_mask);
                }
            } else {
                info.thumbpath = md5Path;
                if (imgView.getTag() == info) {
                    imgView.setImageBitmap(info.thumbnail);
                }
            }
        } catch (Exception e) {
            Log.e("VideoFragment", e.getLocalizedMessage());
        }
    }
}
