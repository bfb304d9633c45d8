/*
 * Displays a QR code carrying the current share circle's network details for another device to
 * scan. onCreate reads DataCenter.apShareCircleInfo; when it is null, only the close handlers are
 * set up and the QR view stays empty. Otherwise it sets the header, fills a QrInfo whose t, s and
 * p fields depend on secretType, serializes it with Gson and hands the JSON to setQRcode, which
 * renders it with the user's avatar bitmap passed in. The screen finishes on pause and when the
 * background, the tips area or the close icon is tapped.
 */
package com.qihoo360.feichuan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.UserCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.feichuan.util.QRCodeUtil;
import com.qihoo360.feichuan.util.Utils;
import com.qihoo360.xysdk.wifi.dao.ApShareCircleInfo;
import com.qihoo360.xysdk.wifi.util.WifiSSIDNameCodec;

public class ShowGroupActivity extends Activity{
    private RelativeLayout rl_group_view;
    private ImageView showgroup_qrcode;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activiety_show_group);
        TextView group_tips = (TextView) findViewById(R.id.group_tips);
        showgroup_qrcode = (ImageView) findViewById(R.id.showgroup_qrcode);
        rl_group_view = (RelativeLayout) findViewById(R.id.rl_group_view);
        // Tapping anywhere on the background closes the screen with the back animation.
        rl_group_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.back_in, R.anim.back_out);
            }
        });
        TextView showgroup_text = (TextView) findViewById(R.id.showgroup_text);
        ImageView showgroup_close = (ImageView) findViewById(R.id.showgroup_close);
        showgroup_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.back_in, R.anim.back_out);
            }
        });
        ApShareCircleInfo apShareCircleInfo = DataCenter.getInstance().apShareCircleInfo;
        RelativeLayout rl_group_view_tips =(RelativeLayout) findViewById(R.id.rl_group_view_tips);
        rl_group_view_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.back_in, R.anim.back_out);
            }
        });
        // The header starts as the share title plus the user's display name, and is replaced by
        // the formatted file count and total size (via Utils.sizeToString) when any files are
        // selected.
        if (apShareCircleInfo != null){
            group_tips.setText(getString(R.string.share_title)+UserCenter.getInstance().getSelf().displayName);
            if (DataCenter.getInstance().currentSelectedFileCount > 0) {
                group_tips.setText(String.format(getString(R.string.show_share_circle_title), "" + DataCenter.getInstance().currentSelectedFileCount, Utils.sizeToString(DataCenter.getInstance().currentSelectedFileTotalSize)));
            }
        }else {
            // Returning here skips building the QR code, so the image view keeps its layout
            // default.
            return;
        }

        QrInfo info = new QrInfo();
        // For type 20 the payload carries shareCircleName rather than SSID. The tip shows the
        // shareKey only when decodeDirectName returns a value; a null result gives the wifi tip
        // with just the display name.
        if (apShareCircleInfo.secretType == 20) {
            if (WifiSSIDNameCodec.getInstance().decodeDirectName(apShareCircleInfo.shareCircleName) == null){
                showgroup_text.setText(String.format(getString(R.string.show_share_wifi_tips), UserCenter.getInstance().getSelf().displayName));
            }else{
                showgroup_text.setText(String.format(getString(R.string.show_share_circle_tips), UserCenter.getInstance().getSelf().displayName,apShareCircleInfo.shareKey));
            }
            info.t = "P2P";
            info.s = apShareCircleInfo.shareCircleName;
            info.p = apShareCircleInfo.shareKey;
        } else if(apShareCircleInfo.secretType == 19) {
            showgroup_text.setText(getString(R.string.share_title)+UserCenter.getInstance().getSelf().displayName);
            info.t = "WPA";
            info.s = apShareCircleInfo.SSID;
            info.p = apShareCircleInfo.shareKey;
        }else if(apShareCircleInfo.secretType == 18) {
            showgroup_text.setText(getString(R.string.share_title)+UserCenter.getInstance().getSelf().displayName);
            info.t = "WEP";
            info.s = apShareCircleInfo.SSID;
            info.p = apShareCircleInfo.shareKey;
        }else {
            showgroup_text.setText(getString(R.string.share_title)+UserCenter.getInstance().getSelf().displayName);
            info.t = "NO_PASSWD";
            info.s = apShareCircleInfo.SSID;
            info.p = "";
        }

        // Gson writes the QrInfo fields as JSON keys, for example t, s and p; by default it omits
        // any field that is null, such as a missing SSID.
        String qrcodeContent = new Gson().toJson(info);
        setQRcode(qrcodeContent);
    }

    /**
     * Builds a 181dp square QR with the default icon first, then rebuilds it with the matching
     * avatar drawable when userIcon is d1 through d7. Any other value keeps the default, and a
     * match renders twice. userIcon must be non-null because equals is called on it.
     */
    private void setQRcode(String content) {
        Bitmap qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                BitmapFactory.decodeResource(getResources(), R.drawable.default_icon));
        User user = UserCenter.getInstance().getSelf();
        if (user.userIcon.equals("d1")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_dog));

        } else if (user.userIcon.equals("d2")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_kitten));

        } else if (user.userIcon.equals("d3")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_little));

        } else if (user.userIcon.equals("d4")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_origin));

        } else if (user.userIcon.equals("d5")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_panda));

        } else if (user.userIcon.equals("d6")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_puppy));

        } else if (user.userIcon.equals("d7")) {
            qrbitmap = QRCodeUtil.createQRImage(content, Utils.dip2px(ShowGroupActivity.this, 181), Utils.dip2px(ShowGroupActivity.this, 181),
                    BitmapFactory.decodeResource(getResources(), R.drawable.user_icon_queen));

        }
        showgroup_qrcode.setImageBitmap(qrbitmap);;
    }

    /**
     * Finishing on pause means the screen never survives leaving the foreground; the QR is rebuilt
     * from current data on the next launch.
     */
    @Override
    protected void onPause() {
        finish();
        super.onPause();
    }
}
