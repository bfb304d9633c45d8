package com.qihoo360.feichuan.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.MainTabActivity;
import com.qihoo360.feichuan.datatransfer.DataTransferCenter;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.model.User;
import com.qihoo360.transfer.ui.activity.CreateGroupActivity;
import com.qihoo360.transfer.ui.activity.TransferDataActivity;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Scans a QR code. Each camera frame goes to decodeFrame; the first code read is handed back to
 * the caller as extra "codedContent" with RESULT_OK, and the screen closes. Started by the
 * phone-moving app's old phone (TransferActivity.gotoSearch: the "isSpec" extra, no result
 * awaited), it joins the scanned group itself and opens TransferDataActivity once linked.
 */
public class CaptureActivity extends Activity implements DataTransferCenter.DataTransferCallBack {

    private static final String DECODED_CONTENT_KEY = "codedContent";

    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        DataTransferCenter.getInstance().removeDataTransferCallBack(this);
        super.onDestroy();
    }

    /** Returns the text of the QR code in frame, or null when the frame holds none (or, for the old phone, no group's). */
    public String decodeFrame(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        String text;
        try {
            text = reader.decodeWithState(bitmap).getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
        if (getIntent().hasExtra("isSpec")) {
            return joinGroup(text) ? text : null;
        }
        Intent data = new Intent();
        data.putExtra(DECODED_CONTENT_KEY, text);
        setResult(RESULT_OK, data);
        finish();
        return text;
    }

    /**
     * The group's QrInfo is kept where the connect thread and the SSID codec read it, and its
     * network is joined as the file-transfer main screen joins a scanned group. A code that isn't
     * a group's is refused as the file-transfer join screen refuses it, and the scan goes on.
     */
    private boolean joinGroup(String text) {
        try {
            CreateGroupActivity.mQrInfo = new Gson().fromJson(text, QrInfo.class);
            MainTabActivity.toConnectWifi(this, CreateGroupActivity.mQrInfo);
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.qrcode_connect_errormsg), Toast.LENGTH_SHORT).show();
            return false;
        }
        DataTransferCenter.getInstance().addDataTransferCallBack(this);
        return true;
    }

    @Override
    public void onConnectedServer(User user) {
        startActivity(new Intent(this, TransferDataActivity.class));
        finish();
    }

    @Override
    public void onStartDownLoad() {
    }

    @Override
    public void onStartSend() {
    }

    @Override
    public void onDisConnectedServer() {
    }

    @Override
    public void onOneClientConnected(User user) {
    }

    @Override
    public void onOneClientDisConnected(User user) {
    }

    @Override
    public void onGroupAddUser(User user) {
    }

    @Override
    public void onRefuseConnect(User user) {
    }
}
