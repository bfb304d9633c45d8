package com.dalrira.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QKPopouWindowTest {

    @Test
    public void opensWithShadeAndClosesAfterItsExitAnimation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup decor = (FrameLayout) activity.getWindow().getDecorView();
        int children = decor.getChildCount();

        QKPopouWindow popup = new QKPopouWindow(activity, new TextView(activity), 300, 200);
        popup.setParentWindow(activity.getWindow());
        popup.showRiseUp(anchor);
        assertTrue(popup.isShowing());
        assertEquals(children + 1, decor.getChildCount());

        // dismiss() ignores a call within 185 ms of the last one (of time 0 at first).
        SystemClock.sleep(200);
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(popup.isShowing());
        assertEquals(children, decor.getChildCount());
    }
}
