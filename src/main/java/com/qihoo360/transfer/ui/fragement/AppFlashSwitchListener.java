package com.qihoo360.transfer.ui.fragement;

import android.widget.CompoundButton;

import com.qihoo360.transfer.TransferSettingCenter;

/**
 * Saves the flash-share switch of the app page.
 */
class AppFlashSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final AppFragment fragment;

    AppFlashSwitchListener(AppFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TransferSettingCenter.getInstance().setFlashSwitch(isChecked);
    }
}
