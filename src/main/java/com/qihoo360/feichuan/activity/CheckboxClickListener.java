/*
 * Toggles whether a received-image row is selected when its checkbox is clicked, then has the
 * activity recount the selection.
 */
package com.qihoo360.feichuan.activity;

import android.view.View;
import android.widget.ImageView;

import com.qihoo360.feichuan.model.History_FileInfo;

class CheckboxClickListener implements View.OnClickListener {
    final RecvImageListAdapter adapter;
    CheckboxClickListener(RecvImageListAdapter adapter)
    {
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v) {

        // The adapter writes the row position into the checkbox tag on every bind, so this indexes
        // fileInfos directly.
        int positon = (Integer) v.getTag();
        History_FileInfo fileInfo = adapter.activity.fileInfos.get(positon);
        fileInfo.selected = !fileInfo.selected;

        ((ImageView) v).setSelected(fileInfo.selected);

        adapter.activity.checkSelected();

    }
}
