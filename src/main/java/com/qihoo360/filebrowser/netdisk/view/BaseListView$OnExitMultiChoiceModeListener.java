package com.qihoo360.filebrowser.netdisk.view;

public interface BaseListView$OnExitMultiChoiceModeListener {

    void onExitMultiChoiceMode();
}
