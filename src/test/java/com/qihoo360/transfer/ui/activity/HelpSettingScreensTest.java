package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.qihoo360.transfer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpSettingScreensTest {

    /** The help screen shows the app's version, and its problem row opens the FAQ. */
    @Test
    public void helpShowsTheVersionAndOpensTheFaq() {
        HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("1.0", ((TextView) screen.findViewById(R.id.tvVersionName)).getText().toString());
        screen.findViewById(R.id.rl_problem).performClick();
        assertEquals(FAQActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private static CheckBox switchOf(SettingActivity screen, int row) {
        return (CheckBox) screen.findViewById(row).findViewById(R.id.cb_switch);
    }

    /** The flash switch is saved and read back when the screen opens again. */
    @Test
    public void flashSwitchIsSavedAndReadBackAfterARestart() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        assertFalse(switchOf(first.get(), R.id.ic_flash).isChecked());
        switchOf(first.get(), R.id.ic_flash).performClick();
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(switchOf(again, R.id.ic_flash).isChecked());
    }

    /** Without an SD card, turning saving to it off is undone with a message, and "on" is what is kept. */
    @Test
    public void saveSwitchStaysOnWithoutAnSdCard() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox save = switchOf(screen, R.id.ic_save);
        save.performClick();
        save.performClick();
        assertTrue(save.isChecked());
        assertEquals(screen.getString(R.string.not_found_sd_card), ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getString(R.string.sd_card_protocol),
                ((TextView) screen.findViewById(R.id.ic_save).findViewById(R.id.tv_content)).getText().toString());

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(switchOf(again, R.id.ic_save).isChecked());
    }
}
