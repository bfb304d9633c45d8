package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    /** Each row of the help menu opens its screen, which shows its title and text; back closes it. */
    @Test
    public void helpMenuOpensFaqIntroductionAndNotes() {
        HelpMoreActivity menu = Robolectric.buildActivity(HelpMoreActivity.class).setup().get();
        int[][] rows = {
                {R.id.rlIProblem, R.string.faq_title, R.string.faq_text},
                {R.id.rlIntroduction, R.string.introduction_title, R.string.introduction_text},
                {R.id.rlNotes, R.string.notes_title, R.string.notes_text}};
        Class<?>[] screens = {FAQActivity.class, IntroductionActivity.class, NotesActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i][0]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());

            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], started).setup().get();
            assertEquals(screen.getString(rows[i][1]),
                    ((TextView) screen.findViewById(R.id.menu_title)).getText().toString());
            assertEquals(screen.getString(rows[i][2]),
                    ((TextView) screen.findViewById(R.id.help_text)).getText().toString());
            screen.findViewById(R.id.menu_back).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
