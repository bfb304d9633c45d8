package com.qihoo360.feichuan.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.model.History_Item;
import com.qihoo360.feichuan.util.DBOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {

    @Test
    public void transferIsStoredAndReadBackAsHistory() {
        NewProcess.start();
        DBOperator db = DataCenter.getInstance().getDbOperator();
        db.open();

        History_GroupInfo group = new History_GroupInfo();
        group.md5 = "g1";
        group.type = "recv";
        group.fromUserId = "peer";
        group.toUserId = "me";
        group.time = 1700000000L;
        db.saveGroupInfo(group);
        db.saveFileInfos(Arrays.asList(file("f1", "a.jpg", 2, 100), file("f2", "b.mp4", 1, 50)));

        List<History_Item> items = DataCenter.getInstance().refreshAllHistoryItemFromDB();

        assertEquals(3, items.size());
        assertEquals(0, items.get(0).dataType);
        assertEquals("peer", items.get(0).groupInfo.fromUserId);
        assertEquals(1700000000L, items.get(0).groupInfo.time);
        assertNull(items.get(0).fileInfo);
        History_FileInfo first = items.get(1).fileInfo;
        assertEquals("f1", first.md5);
        assertEquals("a.jpg", first.fileName);
        assertEquals(2, first.state);
        assertEquals(100, first.fileSize);
        assertEquals("g1", first.groupMd5);
        assertEquals("f2", items.get(2).fileInfo.md5);
        db.close();
    }

    private static History_FileInfo file(String md5, String name, int state, long size) {
        History_FileInfo info = new History_FileInfo();
        info.md5 = md5;
        info.groupMd5 = "g1";
        info.fileName = name;
        info.fileType = "IMAGE";
        info.type = "recv";
        info.state = state;
        info.fileSize = size;
        info.downloadSize = size;
        return info;
    }
}
