package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatingServiceTest {

    @Test
    public void showsItsTipOverOtherAppsThenRemovesItAndStops() {
        FloatingService service = Robolectric.buildService(FloatingService.class).create().get();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(wm.getViews().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<View> shown = wm.getViews();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof TextView);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                ((WindowManager.LayoutParams) shown.get(0).getLayoutParams()).type);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(wm.getViews().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
