package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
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

    /** The document screen loads the document its caller names, under that document's title. */
    @Test
    public void webDocLoadsTheNamedDocument() {
        String[][] docs = {
                {WebDocActivity.fromUserSafe, "user_secure_protect", "user_protect_url"},
                {WebDocActivity.fromUseHelp, "user_help", "user_help_url"}};
        for (String[] doc : docs) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDocActivity.class).putExtra("from", doc[0]);
            WebDocActivity screen = Robolectric.buildActivity(WebDocActivity.class, intent).setup().get();
            int title = screen.getResources().getIdentifier(doc[1], "string", screen.getPackageName());
            int url = screen.getResources().getIdentifier(doc[2], "string", screen.getPackageName());
            assertEquals(screen.getString(title), ((TextView) screen.findViewById(R.id.menu_title)).getText().toString());
            assertEquals(screen.getString(url), shadowOf((WebView) screen.findViewById(R.id.file_web)).getLastLoadedUrl());
        }
    }
}
