package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.activity.fragment.RecvedHistroyFragment;
import com.qihoo360.feichuan.activity.view.BasePhotoPreviewActivity;
import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.feichuan.model.History_FileInfo;
import com.qihoo360.feichuan.model.History_GroupInfo;
import com.qihoo360.feichuan.util.DBOperator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceivedActivityTest {

    /** The received screen shows two tabs, received files and transfer history, each with its page. */
    @Test
    public void showsItsTwoTabs() {
        NewProcess.start();
        ReceivedActivity screen = Robolectric.buildActivity(ReceivedActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.received_tab_indicator)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(screen.getString(R.string.tab_received_files), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.tab_transfer_history), ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.received_view_pager)).getAdapter().getCount());
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
    }

    /** The history page lists a received image under its transfer, and its button opens the image. */
    @Test
    public void historyListsAReceivedImageAndOpensIt() throws Exception {
        NewProcess.start();
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg");
        image.createNewFile();
        DBOperator db = DataCenter.getInstance().getDbOperator();
        db.open();
        History_GroupInfo group = new History_GroupInfo();
        group.md5 = "g1";
        group.type = "recv";
        group.fromUserId = "peer";
        db.saveGroupInfo(group);
        History_FileInfo file = new History_FileInfo();
        file.md5 = "f1";
        file.groupMd5 = "g1";
        file.fileName = "a.jpg";
        file.fileType = "IMAGE";
        file.type = "recv";
        file.state = 2;
        file.savePath = image.getPath();
        db.saveFileInfos(Collections.singletonList(file));

        ReceivedActivity screen = Robolectric.buildActivity(ReceivedActivity.class).setup().get();
        Fragment history = screen.getSupportFragmentManager().getFragments().get(1);
        assertTrue(history instanceof RecvedHistroyFragment);
        ListView list = history.getView().findViewById(R.id.filelist);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.task_action_btn).performClick();
        assertEquals(BasePhotoPreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The received music row opens its screen, whose delete button comes and goes with edit mode, each time. */
    @Test
    public void musicDeleteButtonGoesWithEditMode() {
        NewProcess.start();
        DBOperator db = DataCenter.getInstance().getDbOperator();
        db.open();
        History_FileInfo song = new History_FileInfo();
        song.md5 = "m1";
        song.fileName = "a.mp3";
        song.fileType = "MUSIC";
        song.type = "recv";
        song.savePath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp3").getPath();
        db.saveFileInfos(Collections.singletonList(song));

        ReceivedActivity received = Robolectric.buildActivity(ReceivedActivity.class).setup().get();
        received.findViewById(R.id.recv_music_view).performClick();
        ReceivedMusicActivity screen = Robolectric.buildActivity(ReceivedMusicActivity.class,
                shadowOf(received).getNextStartedActivity()).setup().get();
        View delete = screen.findViewById(R.id.recv_music_delete_btn);
        screen.findViewById(R.id.recv_del).performClick();
        assertTrue(delete.isShown());
        screen.findViewById(R.id.recv_del_cancel).performClick();
        assertFalse(delete.isShown());
        screen.findViewById(R.id.recv_del).performClick();
        assertTrue(delete.isShown());
    }
}
