package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.feichuan.engine.DataCenter;
import com.qihoo360.feichuan.engine.NewProcess;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileChooseActivityTest {

    /**
     * Choose: the music list ticks a single song and the title bar's "select all" ticks every one;
     * a ticked row's and select-all's tick boxes look unlike unticked ones in each list.
     */
    @Test
    public void musicTicksOneSongAndSelectsAll() throws Exception {
        NewProcess.start();
        OldPhone.stores();
        OldPhone.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "a.mp3", 3000);
        OldPhone.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "b.mp3", 5000);
        OldPhone.media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", 3000);
        OldPhone.media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "a.mp4", 3000);
        OldPhone.app(OldPhone.APP);
        TransferApplication.getInstance().startLoadAllData();
        DataCenter data = DataCenter.getInstance();
        OldPhone.waitFor(10, () -> data.sMusicList.size() == 2 && data.sAlbumList.size() == 1
                && data.sVideoInfoList.size() == 1 && !data.sAppInfoList.isEmpty());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooseActivity.class).putExtra("type", "MUSIC");
        FileChooseActivity screen = Robolectric.buildActivity(FileChooseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView header = screen.findViewById(R.id.choose_all_selected);
        assertEquals(0, DataCenter.getInstance().sAudioInfo.detailCount);

        screen.findViewById(R.id.menu_right).performClick();
        assertEquals(2, DataCenter.getInstance().sAudioInfo.detailCount);
        assertEquals(screen.getString(R.string.choose_all_reverse), header.getText().toString());
        ListView list = screen.findViewById(R.id.music_listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(5000, DataCenter.getInstance().sAudioInfo.fileSize);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(tick(list.getChildAt(0), R.id.music_selected_icon), tick(list.getChildAt(1), R.id.music_selected_icon));
        assertEquals(screen.getString(android.R.string.selectAll), header.getText().toString());
        screen.findViewById(R.id.menu_right).performClick();
        assertEquals(8000, DataCenter.getInstance().sAudioInfo.fileSize);

        // Pictures and videos show their word in the same control, and a tap there turns it and
        // the select-all tick; a tap on the first album's, video's or app's tick turns that tick.
        String[] kinds = {"IMAGE", "VIDEO", "APP"};
        int[][] ids = {{R.id.btn_right, R.id.image_selectedall, R.id.albumListView, R.id.selected_icon},
                {R.id.tv_select_all, R.id.select_all_selecticon, R.id.lv_video, R.id.select_icon},
                {R.id.choose_all_selected, R.id.selected_all, R.id.app_listview, R.id.app_selected_icon}};
        for (int k = 0; k < kinds.length; k++) {
            Intent other = new Intent(RuntimeEnvironment.getApplication(), FileChooseActivity.class).putExtra("type", kinds[k]);
            FileChooseActivity choose = Robolectric.buildActivity(FileChooseActivity.class, other).setup().get();
            ViewGroup control = choose.findViewById(R.id.menu_right);
            shadowOf(Looper.getMainLooper()).idle();
            ListView rows = choose.findViewById(ids[k][2]);
            int row = tick(rows.getChildAt(0), ids[k][3]);
            rows.getChildAt(0).findViewById(ids[k][3]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotEquals(row, tick(rows.getChildAt(0), ids[k][3]));
            TextView word = control.findViewById(ids[k][0]);
            int all = tick(choose.getWindow().getDecorView(), ids[k][1]);
            String selectAll = screen.getString(android.R.string.selectAll);
            boolean wasSelectAll = selectAll.equals(word.getText().toString());
            control.performClick();
            assertEquals(wasSelectAll ? screen.getString(R.string.choose_all_reverse) : selectAll, word.getText().toString());
            assertNotEquals(all, tick(choose.getWindow().getDecorView(), ids[k][1]));
        }

        // The picture modes' buttons stay where they are whichever list shows.
        Intent images = new Intent(RuntimeEnvironment.getApplication(), FileChooseActivity.class).putExtra("type", "IMAGE");
        FileChooseActivity pictures = Robolectric.buildActivity(FileChooseActivity.class, images).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int mode : new int[] {R.id.show_image_type, R.id.show_album_type}) {
            View button = pictures.findViewById(mode);
            int[] before = new int[2], after = new int[2];
            button.getLocationInWindow(before);
            button.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            button.getLocationInWindow(after);
            assertArrayEquals(before, after);
        }
        assertTrue(pictures.findViewById(R.id.albumListView).isShown());
    }

    /** Recreating the screen, as a turn of the phone does, leaves none of its old lists with DataCenter's listeners. */
    @Test
    public void recreatedListLeavesNoOldListener() {
        for (String kind : new String[] {"IMAGE", "VIDEO", "MUSIC", "APP"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileChooseActivity.class).putExtra("type", kind);
            ActivityController<FileChooseActivity> controller = Robolectric.buildActivity(FileChooseActivity.class, intent).setup();
            Fragment old = controller.get().mFragment;
            controller.recreate();
            assertFalse(kind, ReflectionHelpers.<List<?>>getField(DataCenter.getInstance(), "dataCenterChangedCallBacks").contains(old));
            assertFalse(kind, ReflectionHelpers.<List<?>>getField(DataCenter.getInstance(), "dataLoadTaskEndCallBacks").contains(old));
        }
    }

    /** The colour that the tick box with this id in view shows now. */
    private static int tick(View view, int id) {
        return ((GradientDrawable) view.findViewById(id).getBackground().getCurrent()).getColor().getDefaultColor();
    }
}
