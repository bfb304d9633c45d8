package com.qihoo360.feichuan.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpdateRequestTest {

    /** The launcher's check: a newer release at the update server reaches the listener's onSuccess. */
    @Test
    public void updateCheckHandsNewerVersionToListener() throws Exception {
        UpdateServer server = new UpdateServer();
        server.start();
        server.useAsProxy();
        try {
            server.publish(7, "2.0", "fixes", new byte[] {1, 2, 3});
            AtomicReference<String> got = new AtomicReference<>();
            UpdateRequest.itDoInternet(new UpdateRequest$IHandleUpdateResultListener() {
                @Override
                public void onSuccess(int toVersionCode, String url, String des) {
                    got.set(toVersionCode + " " + des);
                }

                @Override
                public void onFail(String errorParam, String sid) {
                    got.set("fail " + errorParam);
                }
            });
            for (int i = 0; i < 500 && got.get() == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("7 fixes", got.get());
        } finally {
            server.stop();
        }
    }
}
