/*
 * Switches every video in DataCenter's shared list between all selected and all unselected when
 * the select-all bar is tapped. The current state comes from the select-all icon's selected flag,
 * not from the items. The items, the icon and the label are all flipped together.
 */
package com.qihoo360.feichuan.activity.fragment;

import android.view.View;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.business.media.model.VideoInfo;
import com.qihoo360.feichuan.engine.DataCenter;

class SelectAllClickListener implements android.view.View.OnClickListener {

    final VideoFragment fragment;

    public void onClick(View v) {
        
        if(!fragment.video_selectedall.isSelected())
        {
            for (VideoInfo item : DataCenter.getInstance().sVideoInfoList) {
                item.selected = true;
            }
            fragment.video_selectedall.setSelected(true);
            fragment.selectAllText.setText(fragment.getString(R.string.unselect_all));
        }else{
            for (VideoInfo item : DataCenter.getInstance().sVideoInfoList) {
                item.selected = false;
            }
            fragment.video_selectedall.setSelected(false);
            fragment.selectAllText.setText(fragment.getString(android.R.string.selectAll));
        }
        
        // Both steps come after every flag has changed, so the rows and DataCenter see the
        // finished state. The adapter redraws the rows, and DataCenter is told the selection
        // changed.
        fragment.videoListAdapter.updateList();
        DataCenter.getInstance().changeSelectedFile();
        
    }

    SelectAllClickListener(VideoFragment videofragment) {
        super();
        fragment = videofragment;
    }
}
