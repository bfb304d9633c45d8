package com.qihoo360.transfer.util;

import static org.junit.Assert.assertEquals;

import com.qihoo360.feichuan.FastTransferApplication;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.model.History_FileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataUtilsTest {

    @Test
    public void receiveRowShowsTitleCountsAndSize() {
        DataCenter center = DataCenter.getInstance();
        center.initRecvDataObj();
        History_FileInfo album = new History_FileInfo();
        album.fileType = "ALBUM";
        album.subTotalCount = "10";
        album.fileSize = 2048;
        center.changeRecvDataObj(album);
        center.saveRecvCountWithType("IMAGE");
        center.saveRecvCountWithType("IMAGE");
        center.saveRecvCountWithType("IMAGE", false, 1);

        assertEquals("Pictures", FastTransferApplication.getInstance().getString(DataUtils.getTitleIdWithType("ALBUM")));
        assertEquals(-1, DataUtils.getTitleIdWithType("UNKNOWN"));
        assertEquals("10 items, 2.05 kB", DataUtils.getTvContent(center.getRecvInfoWithType("IMAGE")));
        assertEquals(3, DataUtils.getRecvCount("IMAGE"));
        assertEquals("3/10", DataUtils.getTvHadRecv("IMAGE"));
    }
}
