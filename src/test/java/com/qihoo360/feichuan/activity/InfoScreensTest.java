package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.qihoo360.feichuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    /** "About" shows the app's version. */
    @Test
    public void aboutShowsTheVersion() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(screen.getString(R.string.about_version, "1.0"),
                ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
    }

    /** The document screen loads the shipped page its caller names, under that page's title. */
    @Test
    public void webDocLoadsTheNamedDocument() throws Exception {
        String[] from = {WebDocActivity.fromUserSafe, WebDocActivity.fromUseHelp};
        int[][] docs = {{R.string.user_secure_protect, R.string.user_protect_url}, {R.string.user_help, R.string.user_help_url}};
        for (int i = 0; i < from.length; i++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDocActivity.class).putExtra("from", from[i]);
            WebDocActivity screen = Robolectric.buildActivity(WebDocActivity.class, intent).setup().get();
            assertEquals(screen.getString(docs[i][0]), ((TextView) screen.findViewById(R.id.menu_title)).getText().toString());
            String page = shadowOf((WebView) screen.findViewById(R.id.file_web)).getLastLoadedUrl();
            assertEquals(screen.getString(docs[i][1]), page);
            assertTrue(page.startsWith("file:///android_asset/"));
            screen.getAssets().open(page.substring("file:///android_asset/".length())).close();
        }
    }
}
