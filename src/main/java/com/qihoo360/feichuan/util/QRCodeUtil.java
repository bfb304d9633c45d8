package com.qihoo360.feichuan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.qihoo360.qikulog.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片，可在中间叠加一个小图标（logo）。
 */
public class QRCodeUtil {
    private static final String TAG = "QRCodeUtil";

    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 高纠错级别，中间盖上 logo 后仍能识别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                addLogo(bitmap, logo);
            }
            return bitmap;
        } catch (Exception e) {
            Log.e(TAG, "[createQRImage][Exception]" + e);
            return null;
        }
    }

    /** logo 占二维码边长的 1/5，居中绘制 */
    private static void addLogo(Bitmap qr, Bitmap logo) {
        int size = Math.min(qr.getWidth(), qr.getHeight()) / 5;
        Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
        Canvas canvas = new Canvas(qr);
        canvas.drawBitmap(scaled, (qr.getWidth() - size) / 2f, (qr.getHeight() - size) / 2f, null);
    }
}
