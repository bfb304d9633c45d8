package com.qihoo360.feichuan.activity.fragment;

import android.widget.RelativeLayout;
import android.widget.TextView;

class HeaderViewHolder {
    RelativeLayout listview_group_layout2;
    TextView image_group_name2;
    TextView image_group_count2;
    TextView image_group_check2;
}
