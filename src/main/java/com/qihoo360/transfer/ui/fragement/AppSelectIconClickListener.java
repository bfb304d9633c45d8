package com.qihoo360.transfer.ui.fragement;

import android.view.View;

import com.qihoo360.feichuan.business.media.model.AppInfo;

/**
 * Ticks or clears one app from its row's select icon, then refreshes the select-all header.
 */
class AppSelectIconClickListener implements View.OnClickListener {
    final AppListViewAdapter adapter;
    final AppInfo appInfo;

    AppSelectIconClickListener(AppListViewAdapter adapter, AppInfo appInfo) {
        this.adapter = adapter;
        this.appInfo = appInfo;
    }

    @Override
    public void onClick(View v) {
        appInfo.selected = !appInfo.selected;
        v.setSelected(appInfo.selected);
        adapter.fragment.listenSelectItem();
    }
}
