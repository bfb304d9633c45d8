package com.qihoo360.widget;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {

    /** end() on a closed menu leaves it as it was: the next startAction still opens it. */
    @Test
    public void menuOpensAfterEndWhileClosed() throws Exception {
        MenuView menu = new MenuView(RuntimeEnvironment.getApplication());
        menu.end();
        Thread.sleep(MenuView.duration); // startAction takes no call in the view's first 500 ms
        menu.startAction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(menu.isOpen);
    }
}
