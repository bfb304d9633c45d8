package com.qihoo360.feichuan.activity.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class VideoHolder {
    ImageView icon;
    TextView name;
    TextView size;
    ImageView selectIcon;
}
