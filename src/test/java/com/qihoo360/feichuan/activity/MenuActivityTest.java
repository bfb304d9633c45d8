package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.engine.NewProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    /** The menu's rows open About, FeedBack and the help document. */
    @Test
    public void rowsOpenTheirScreens() {
        NewProcess.start();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        int[] rows = {R.id.menu_about, R.id.menu_feed_back, R.id.menu_use_help};
        Class<?>[] screens = {AboutActivity.class, FeedBackActivity.class, WebDocActivity.class};
        Intent started = null;
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        assertEquals(WebDocActivity.fromUseHelp, started.getStringExtra("from"));
    }
}
