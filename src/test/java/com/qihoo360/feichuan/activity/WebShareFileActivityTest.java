package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.xysdk.wifi.direct.WifiDirectSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WebShareFileActivityTest {
    private ActivityController<WebShareFileActivity> controller;

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        System.clearProperty("xysdk.local.ip");
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Once the group forms, this app's installation package is on a web page at port 2360 that a browser on the link fetches; the phone's other files are not. */
    @Test
    public void servesThisAppsPackageOnAWebPage() throws Exception {
        WifiDirectSystem.newProcess();
        System.setProperty("xysdk.local.ip", "127.0.0.1");
        Files.write(new File(Environment.getExternalStorageDirectory(), "photo.jpg").toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        controller = Robolectric.buildActivity(WebShareFileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebShareFileActivity.class).putExtra("type", "file")).setup();
        controller.windowFocusChanged(true);
        TextView address = controller.get().findViewById(R.id.run_address);
        WifiDirectSystem.formGroupUntil(controller.get(), () -> address.getText().length() > 0);
        assertEquals("127.0.0.1:2360", address.getText().toString());
        // The network's name shows below the QR code, inside the window.
        TextView name = controller.get().findViewById(R.id.run_wifi_name);
        int[] at = new int[2];
        name.getLocationInWindow(at);
        assertTrue(name.getHeight() > 0 && at[1] + name.getHeight() <= controller.get().getWindow().getDecorView().getHeight());

        File apk = new File(controller.get().getPackageCodePath());
        assertTrue(fetch("http://127.0.0.1:2360/").contains(apk.getName()));
        try (InputStream in = new URL("http://127.0.0.1:2360/" + apk.getName()).openStream()) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), in.readAllBytes());
        }
        assertThrows(FileNotFoundException.class, () -> fetch("http://127.0.0.1:2360/photo.jpg"));
    }
}
