package com.qihoo360.feichuan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.qihoo360.feichuan.R;
import com.qihoo360.feichuan.feedback.FeedbackServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private FeedbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer();
        server.start();
        server.pointHostAt();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The typed text goes to the feedback server and its answer closes the screen; an empty one is refused. */
    @Test
    public void sendPostsTheTextAndRefusesAnEmptyOne() throws Exception {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(screen.getString(R.string.pleaseAddSuggestion), ShadowToast.getTextOfLatestToast());
        assertNull(server.takeReport(1));

        ((EditText) screen.findViewById(R.id.edt_feadback)).setText("The photo tab is empty");
        screen.findViewById(R.id.btn_send).performClick();
        FeedbackServer.Report report = server.takeReport(20);
        assertNotNull(report);
        assertTrue(new JSONObject(report.fields.get("descinfo")).getString("descmsg").startsWith("The photo tab is empty"));
        for (int i = 0; i < 1000 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.commitSuccess), ShadowToast.getTextOfLatestToast());
    }
}
