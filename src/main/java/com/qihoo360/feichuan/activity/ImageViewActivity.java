package com.qihoo360.feichuan.activity;

import com.google.gson.Gson;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.model.History_FileInfo;

/** The picture preview for a received file handed over as extra "fileinfo" (its makeContent JSON). */
public class ImageViewActivity extends BasePhotoPreviewActivity {

    @Override
    protected History_FileInfo getFileInfo() {
        return new Gson().fromJson(getIntent().getStringExtra("fileinfo"), History_FileInfo.class);
    }
}
