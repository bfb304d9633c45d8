package com.qihoo360.feichuan.activity.fragment;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumHolder {
    ImageView icon;
    TextView name;
    TextView count;
    ImageView selectIcon;
}
