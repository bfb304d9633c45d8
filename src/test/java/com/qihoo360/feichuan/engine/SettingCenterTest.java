package com.qihoo360.feichuan.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qihoo360.transfer.TransferSettingCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingCenterTest {

    /** Drops the singleton, as a process restart would; the next getInstance() reads the saved file. */
    private static void restart(Class<?> c) throws Exception {
        Field f = c.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void settingsReadBackAfterRestart() throws Exception {
        restart(SettingCenter.class);
        restart(TransferSettingCenter.class);
        assertFalse(SettingCenter.getInstance().getIsDirect());
        assertFalse(TransferSettingCenter.getInstance().getFlashSwitch());

        SettingCenter.getInstance().setWifiDirect(true);
        TransferSettingCenter.getInstance().setFlashSwitch(true);
        TransferSettingCenter.getInstance().setIsSaveSdSwitch(true);
        restart(SettingCenter.class);
        restart(TransferSettingCenter.class);

        assertTrue(SettingCenter.getInstance().getIsDirect());
        assertTrue(TransferSettingCenter.getInstance().getFlashSwitch());
        assertTrue(TransferSettingCenter.getInstance().isIsSaveSdSwitch());
        restart(SettingCenter.class);
        restart(TransferSettingCenter.class);
    }
}
