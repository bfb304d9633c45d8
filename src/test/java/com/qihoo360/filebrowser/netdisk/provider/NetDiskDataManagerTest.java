package com.qihoo360.filebrowser.netdisk.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qihoo360.filebrowser.netdisk.bean.CommonFileInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetDiskDataManagerTest {

    private static CommonFileInfoBean bean(long fid, String parent, String name, int isDir) {
        CommonFileInfoBean bean = new CommonFileInfoBean();
        bean.setFileId(fid);
        bean.setParentPath(parent);
        bean.setFileName(name);
        bean.setServerPath(parent + "/" + name);
        bean.setIsDir(isDir);
        return bean;
    }

    @Test
    public void cache_storesListing_followsRename_andSurvivesRestart() {
        Context context = RuntimeEnvironment.getApplication();
        NetDiskDataManager manager = NetDiskDataManager.getInstance();
        manager.insertCachedFiles(context, Arrays.asList(bean(1, "/docs", "a.txt", 0), bean(2, "/docs", "sub", 1)));
        manager.insertCachedFiles(context, Arrays.asList(bean(3, "/docs/sub", "b.txt", 0)));

        manager.updateCachedFiles(context, "/docs/sub", "/docs/renamed");

        manager.db.close();
        manager.db = null;
        List<CommonFileInfoBean> docs = manager.getSpecifiedFiles(context, "/docs");
        assertEquals(2, docs.size());
        assertEquals("renamed", manager.getSpecifiedFileByServerPath(context, "/docs/renamed").getFileName());
        List<CommonFileInfoBean> moved = manager.getSpecifiedFiles(context, "/docs/renamed");
        assertEquals(1, moved.size());
        assertEquals("/docs/renamed/b.txt", moved.get(0).getServerPath());
    }
}
