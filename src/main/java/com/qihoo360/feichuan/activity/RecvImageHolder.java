package com.qihoo360.feichuan.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class RecvImageHolder {
    ImageView icon;
    TextView name;
    TextView size;
    Button action;
    ImageView iconbg;
    ImageView checkbox;
    TextView delText;
}
