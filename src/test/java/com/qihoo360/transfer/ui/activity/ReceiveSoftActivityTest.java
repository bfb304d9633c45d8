package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.util.DBOperator;
import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class ReceiveSoftActivityTest {

    /** The received apps' group header offers Edit; Select all, Delete and Cancel show only once Edit is tapped, on every Edit. */
    @Test
    public void groupHeaderShowsItsEditBarOnlyInEditMode() throws Exception {
        NewProcess.start();
        DBOperator db = DataCenter.getInstance().getDbOperator();
        db.open();
        History_FileInfo app = new History_FileInfo();
        app.md5 = "soft-notes";
        app.fileName = "org.example.notes";
        app.fileType = "APP";
        app.type = "recv";
        app.savePath = "/sdcard/notes.apk";
        db.saveFileInfos(Collections.singletonList(app));

        ReceiveSoftActivity screen = Robolectric.buildActivity(ReceiveSoftActivity.class).setup().get();
        StickyListHeadersListView list = screen.findViewById(R.id.app_list_view);
        for (int i = 0; i < 100 && list.findViewById(R.id.header_more) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView edit = list.findViewById(R.id.header_more);
        assertEquals(screen.getString(R.string.text_edit_mode), edit.getText().toString());
        assertFalse(list.findViewById(R.id.tv_group_selelct_all).isShown());
        assertFalse(list.findViewById(R.id.tv_group_cancel).isShown());

        // Each Edit shows the bar with its Cancel, and each Cancel leaves edit mode.
        for (int round = 0; round < 2; round++) {
            list.findViewById(R.id.header_more).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View header = list.findViewById(R.id.rl_group_edit);
            assertTrue(header.findViewById(R.id.tv_group_selelct_all).isShown());
            assertTrue(header.findViewById(R.id.tv_group_del_all).isShown());
            assertTrue(header.findViewById(R.id.tv_group_cancel).isShown());
            assertFalse(list.findViewById(R.id.header_more).isShown());
            header.findViewById(R.id.tv_group_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(list.findViewById(R.id.header_more).isShown());
            assertFalse(list.findViewById(R.id.rl_group_edit).isShown());
        }
    }
}
