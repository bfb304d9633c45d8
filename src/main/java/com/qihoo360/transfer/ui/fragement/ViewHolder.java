package com.qihoo360.transfer.ui.fragement;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Views of one grid row of ImageListViewAdapter: four image slots, each with a check mark and its
 * background.
 */
class ViewHolder {
    LinearLayout listview_item_layout;
    ImageView listview_item_image1;
    View listview_item_image_check_bg1;
    ImageView listview_item_image_check1;
    ImageView listview_item_image2;
    View listview_item_image_check_bg2;
    ImageView listview_item_image_check2;
    ImageView listview_item_image3;
    View listview_item_image_check_bg3;
    ImageView listview_item_image_check3;
    ImageView listview_item_image4;
    View listview_item_image_check_bg4;
    ImageView listview_item_image_check4;
}
