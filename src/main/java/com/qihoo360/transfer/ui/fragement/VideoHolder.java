package com.qihoo360.transfer.ui.fragement;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one video row of VideoFragment's list.
 */
class VideoHolder {
    ImageView icon;
    TextView name;
    TextView size;
    ImageView selectIcon;
}
