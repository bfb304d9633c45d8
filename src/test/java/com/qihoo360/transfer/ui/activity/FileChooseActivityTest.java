package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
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

@RunWith(RobolectricTestRunner.class)
public class FileChooseActivityTest {

    /** Choose: the music list ticks a single song and the title bar's "select all" ticks every one. */
    @Test
    public void musicTicksOneSongAndSelectsAll() throws Exception {
        NewProcess.start();
        OldPhone.stores();
        OldPhone.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "a.mp3", 3000);
        OldPhone.media(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "b.mp3", 5000);
        TransferApplication.getInstance().startLoadAllData();
        OldPhone.waitFor(10, () -> DataCenter.getInstance().sMusicList.size() == 2);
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
        assertEquals(screen.getString(android.R.string.selectAll), header.getText().toString());
        screen.findViewById(R.id.menu_right).performClick();
        assertEquals(8000, DataCenter.getInstance().sAudioInfo.fileSize);

        // Pictures and videos show their word in the same control, and a tap there turns it.
        for (String kind : new String[] {"IMAGE", "VIDEO"}) {
            Intent other = new Intent(RuntimeEnvironment.getApplication(), FileChooseActivity.class).putExtra("type", kind);
            ViewGroup control = Robolectric.buildActivity(FileChooseActivity.class, other).setup().get().findViewById(R.id.menu_right);
            shadowOf(Looper.getMainLooper()).idle();
            TextView word = control.findViewById("IMAGE".equals(kind) ? R.id.btn_right : R.id.tv_select_all);
            String selectAll = screen.getString(android.R.string.selectAll);
            boolean wasSelectAll = selectAll.equals(word.getText().toString());
            control.performClick();
            assertEquals(wasSelectAll ? screen.getString(R.string.choose_all_reverse) : selectAll, word.getText().toString());
        }
    }
}
