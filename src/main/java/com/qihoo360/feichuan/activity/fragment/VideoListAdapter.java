/*
 * Adapts the list reference taken from DataCenter.sVideoInfoList into video rows. updateList
 * fetches the reference again and redraws. getView reuses rows through a VideoHolder tag and tags
 * each icon with its item. Unless the item's thumbpath is "-1", it starts a thread that builds the
 * thumbnail through the fragment. Tapping a select icon flips the item. updateItem then patches
 * just that visible row and reports the icon to the share listener, and DataCenter is told the
 * selection changed.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.util.Utils;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
    
    List<VideoInfo> videoInfoList;
    final VideoFragment fragment;
    
    ShareContentItemClicked mShareContentItemClickedListener;
    private LayoutInflater mInflater;
    
    public VideoListAdapter(VideoFragment videofragment, Context context) {
        super();
        fragment = videofragment;
        videoInfoList = null;
        mShareContentItemClickedListener = null;
        mInflater = null;
        videoInfoList = DataCenter.getInstance().sVideoInfoList;
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public void setShareContentItemClickedListener(ShareContentItemClicked sharecontentitemclicked) {
        mShareContentItemClickedListener = sharecontentitemclicked;
    }
    
    public void removeListener(){
        mShareContentItemClickedListener = null;
    }
    
    /**
     * Reads DataCenter's reference again, so a replaced list is picked up as well as a changed
     * one, then redraws. Exceptions are printed, not thrown.
     */
    final void updateList()
    {
        try {
            videoInfoList = DataCenter.getInstance().sVideoInfoList;
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public int getCount() {
        if(videoInfoList == null)
            return 0;
        return videoInfoList.size();
    }

    /**
     * Returns null for a null list or any position outside 0 to size-1. The fragment's item click
     * depends on this null.
     */
    public VideoInfo getItem(int position) {
        
        if (videoInfoList == null || position < 0 || position >= videoInfoList.size()) {
            
            return null;
        }else{
            return videoInfoList.get(position);
        }
        
    }
    
    /**
     * Turns the list position into a child index among the visible rows. For example, position 7
     * with first visible position 5 gives child 2. A position above the screen returns early. The
     * icon's window location, size and drawable go to the listener only when the item ends up
     * selected.
     */
    public void updateItem(int position, VideoInfo item)
    {
        int visiblePosition = position - fragment.videoListView.getFirstVisiblePosition();
        if (visiblePosition < 0) {
            return ;
        }
        View view = fragment.videoListView.getChildAt(visiblePosition);
        VideoHolder holder =(VideoHolder)view.getTag();
        holder.selectIcon.setSelected(item.isSelected());    
        if(holder.selectIcon.isSelected())
        {
            // getLocationInWindow fills index 0 with x and index 1 with y.
            int[] img_location = { 0, 0 };
            holder.icon.getLocationInWindow(img_location);
            if (mShareContentItemClickedListener != null) {
                mShareContentItemClickedListener.onItemClicked(img_location[0], img_location[1], holder.icon.getWidth(), holder.icon.getHeight(), holder.icon.getDrawable());
            } 
        }
    }

    /**
     * The position doubles as the row id.
     */
    public long getItemId(int position) {
        
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        
        VideoHolder holder;
        
        View targetView ;

        // A new row is inflated only when no recycled view is passed in. The holder stored as the
        // row's tag avoids repeated findViewById calls.
        if (convertView == null) {
        
            holder = new VideoHolder();
            targetView = mInflater.inflate(R.layout.l_video_item, null);
            holder.icon = (ImageView) targetView.findViewById(R.id.vl_icon);
            holder.name = (TextView) targetView.findViewById(R.id.vl_name);
            holder.size = (TextView) targetView.findViewById(R.id.vl_size);
            holder.selectIcon = (ImageView) targetView.findViewById(R.id.vl_select_icon);
            targetView.setTag(holder);
        }else{
            
            holder = (VideoHolder) convertView.getTag();
            targetView = convertView;
        }
        
        final VideoInfo item = videoInfoList.get(position);
        // The tag links the icon to the item it currently shows. ThumbUpdateRunnable compares
        // against it, so a late thumbnail for a recycled row is not applied.
        holder.icon.setTag(item);
        // "-1" marks a video whose thumbnail came back null. For any other value, the placeholder
        // is shown and a new thread is started on every bind.
        if(TextUtils.equals(item.thumbpath, "-1")){
            holder.icon.setImageResource(R.drawable.file_video_mask);
        }
        else
        {
            holder.icon.setImageResource(R.drawable.icon_def_thumbnail);
            final VideoHolder thumbHolder = holder;
            // builds the thumbnail off the UI thread
            Thread getThumbTask = new Thread(){
                @Override
                public void run() {
                    fragment.createImageThumb(thumbHolder.icon, item);
                }
            };
            getThumbTask.start();
        }
       
        holder.icon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                fragment.play(videoInfoList.get(position).filePath); 
            }
        });
        holder.name.setText(item.fileName);
        holder.size.setText(Utils.sizeToString(item.fileSize));
        holder.selectIcon.setSelected(videoInfoList.get(position).isSelected());
        final VideoHolder clickHolder = holder;
        holder.selectIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The new flag is the opposite of the icon's current state, not of the item's own
                // flag. updateItem then sets the icon from the item.
                videoInfoList.get(position).selected = clickHolder.selectIcon.isSelected()?false:true;
                updateItem(position, videoInfoList.get(position));
                
                DataCenter.getInstance().changeSelectedFile();
            }
        });
        
        return targetView;
    }

}
