package com.qihoo360.feichuan.activity.view;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.BaseActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;

import java.util.List;

/**
 * Shows one received picture full screen: the entry at extra "position" of DataCenter.fileInfos.
 * A tap closes it.
 */
public class BasePhotoPreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        ImageView image = (ImageView) findViewById(R.id.photo_preview_image);
        History_FileInfo fileInfo = getFileInfo();
        if (fileInfo != null) {
            ((TextView) findViewById(R.id.photo_preview_name)).setText(fileInfo.fileName);
            image.setImageBitmap(BitmapFactory.decodeFile(fileInfo.savePath));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected History_FileInfo getFileInfo() {
        int position = getIntent().getIntExtra("position", 0);
        List<History_FileInfo> fileInfos = DataCenter.getInstance().fileInfos;
        return position < fileInfos.size() ? fileInfos.get(position) : null;
    }
}
