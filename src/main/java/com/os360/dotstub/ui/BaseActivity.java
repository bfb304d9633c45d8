package com.os360.dotstub.ui;

/**
 * Base of the kit's screens: the transparent status bar and the status-bar icon colour come
 * from the app's own base activity.
 */
public class BaseActivity extends com.qihoo360.feichuan.activity.BaseActivity {
}
