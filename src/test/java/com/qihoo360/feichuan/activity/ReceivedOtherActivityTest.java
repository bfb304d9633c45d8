package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.DBOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceivedOtherActivityTest {

    /** In edit mode, ticking a received file and pressing delete removes it from disk, the list and the history, and leaves edit mode with its delete button. */
    @Test
    public void deletesTheTickedFile() throws Exception {
        NewProcess.start();
        DBOperator db = DataCenter.getInstance().getDbOperator();
        db.open();
        List<History_FileInfo> rows = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (String name : new String[]{"a.txt", "b.txt"}) {
            File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            f.createNewFile();
            files.add(f);
            History_FileInfo row = new History_FileInfo();
            row.md5 = "del-" + name;
            row.fileName = name;
            row.fileType = "OTHER";
            row.type = "recv";
            row.savePath = f.getPath();
            row.createTime = rows.size();
            rows.add(row);
        }
        db.saveFileInfos(rows);

        ReceivedOtherActivity screen = Robolectric.buildActivity(ReceivedOtherActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.listview_files);
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        screen.findViewById(R.id.rightButtonTxt).performClick();
        assertTrue(screen.findViewById(R.id.recv_other_deletebutton).isShown());
        list.getAdapter().getView(0, null, list).findViewById(R.id.recv_file_checkbox).performClick();
        assertEquals("1", ((TextView) screen.findViewById(R.id.rightButtonRedDotTxt)).getText().toString());
        screen.findViewById(R.id.recv_other_deletebutton).performClick();
        assertFalse(screen.findViewById(R.id.recv_other_deletebutton).isShown());

        assertFalse(files.get(1).exists());
        assertTrue(files.get(0).exists());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("a.txt", db.getFileInfosByFileType("OTHER", "recv").get(0).fileName);
        assertEquals(1, db.getFileInfosByFileType("OTHER", "recv").size());
    }
}
