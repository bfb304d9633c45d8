package com.qihoo360.feichuan.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.qihoo360.feichuan.model.QrInfo;
import com.qihoo360.feichuan.util.QRCodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    /** A group's QR code, made as CreateGroupActivity makes it, comes back as the QrInfo JSON that JionGroupActivity reads. */
    @Test
    public void groupQrFrameIsReturnedAsCodedContent() {
        QrInfo info = new QrInfo();
        info.t = "WPA";
        info.s = "AndroidAP_feichuan";
        info.p = "12345678";
        Bitmap frame = QRCodeUtil.createQRImage(new Gson().toJson(info), 400, 400, null);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        String text = activity.decodeFrame(frame);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(text, result.getStringExtra("codedContent"));
        QrInfo read = new Gson().fromJson(result.getStringExtra("codedContent"), QrInfo.class);
        assertEquals("WPA", read.t);
        assertEquals("AndroidAP_feichuan", read.s);
        assertEquals("12345678", read.p);
        assertTrue(activity.isFinishing());
    }

    /** A frame with no code in it gives nothing and the scan goes on. */
    @Test
    public void frameWithoutCodeKeepsScanning() {
        Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xffffffff);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        assertNull(activity.decodeFrame(frame));
        assertFalse(activity.isFinishing());
    }
}
