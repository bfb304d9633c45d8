package com.qihoo360.feichuan.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Row views of the app grid and of the image lists. */
class ViewHolder {
    ImageView image;
    ImageView selectIcon;
    TextView appName;
    TextView appSize;

    RelativeLayout listview_group_layout;
    TextView image_group_name;
    TextView image_group_count;
    TextView image_group_check;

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
