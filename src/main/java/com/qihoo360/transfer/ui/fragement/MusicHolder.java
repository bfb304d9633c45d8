package com.qihoo360.transfer.ui.fragement;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one song row of MusicListAdapter.
 */
class MusicHolder {
    ImageView icon;
    TextView name;
    TextView size;
    ImageView selectIcon;
}
