package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.feichuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReceivedActivityTest {

    /** The received screen shows two tabs, received files and transfer history, each with its page. */
    @Test
    public void showsItsTwoTabs() {
        ReceivedActivity screen = Robolectric.buildActivity(ReceivedActivity.class).setup().get();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.received_tab_indicator)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals(screen.getString(R.string.tab_received_files), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(screen.getString(R.string.tab_transfer_history), ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.received_view_pager)).getAdapter().getCount());
        assertEquals(2, screen.getSupportFragmentManager().getFragments().size());
    }
}
