package com.qihoo360.filebrowser.netdisk.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;
import com.qihoo360.filebrowser.netdisk.server.CloudDriveServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProxyListenerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void upload_sendsEachFileToItsServerPath_andReportsIt() throws Exception {
        CloudDriveServer drive = new CloudDriveServer(tmp.newFolder("drive"));
        drive.start();
        try {
            System.setProperty("netdisk.server", drive.getUrl());
            File file = tmp.newFile("a.txt");
            Files.write(file.toPath(), "hello".getBytes("UTF-8"));
            CommonFileInfoBean bean = new CommonFileInfoBean();
            bean.setLocalPath(file.getAbsolutePath());
            bean.setServerPath("/up/a.txt");

            final List<String> uploaded = Collections.synchronizedList(new ArrayList<String>());
            Context context = RuntimeEnvironment.getApplication();
            ProxyListener.getInstance(context).addCallback(new NetDiskCallback() {
                @Override
                public void onUploadFileSuccess(String identity, Bundle result) {
                    uploaded.add(result.getString("server_path"));
                }
            });
            ProxyListener.getInstance(context).uploadBatchFile("360", Collections.singletonList(bean));
            for (int i = 0; i < 100 && uploaded.isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            assertEquals(Collections.singletonList("/up/a.txt"), uploaded);
            assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(drive.getFile("/up/a.txt").toPath()));
        } finally {
            drive.stop();
        }
    }
}
