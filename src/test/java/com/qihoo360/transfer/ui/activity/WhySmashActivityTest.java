package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhySmashActivityTest {

    /** The page asked for through "from" is titled and loaded from the shipped assets; the title bar's back closes it. */
    @Test
    public void opensTheAskedPageAndBackCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhySmashActivity.class)
                .putExtra("from", "rlNotes");
        WhySmashActivity screen = Robolectric.buildActivity(WhySmashActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.disclaimer),
                ((TextView) screen.findViewById(R.id.menu_title)).getText().toString());
        String page = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(screen.getString(R.string.disclaimer_file), page);
        assertTrue(page.startsWith("file:///android_asset/"));
        screen.getAssets().open(page.substring("file:///android_asset/".length())).close();

        screen.findViewById(R.id.rlBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
