package com.qihoo360.transfer.ui.fragement;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one album row of AlbumListAdapter.
 */
class AlbumHolder {
    ImageView icon;
    TextView name;
    TextView count;
    ImageView selectIcon;
}
