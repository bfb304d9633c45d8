package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class RestoreHistoryActivityTest {

    /** A restore set the receiving phone kept under TransferData/his is listed with its contact count. */
    @Test
    public void listsAKeptRestore() throws Exception {
        File set = new File(Environment.getExternalStorageDirectory(), "TransferData/his/1500000000");
        set.mkdirs();
        Files.write(new File(set, "contactexport").toPath(),
                ("BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Ann\r\nEND:VCARD\r\n"
                        + "BEGIN:VCARD\r\nVERSION:2.1\r\nFN:Bob\r\nEND:VCARD\r\n").getBytes(StandardCharsets.UTF_8));

        RestoreHistoryActivity screen = Robolectric.buildActivity(RestoreHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, screen.findViewById(R.id.no_data_tv).getVisibility());
        StickyListHeadersListView list = screen.findViewById(R.id.restoreDataListView);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, new FrameLayout(screen));
        assertEquals(screen.getString(R.string.restoreContactActivityTitle),
                ((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
    }
}
