package com.qihoo360.feichuan.feedback.common.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device id sent with feedback requests, on a phone that gives apps no telephony id (Android 10
 * and later) and only the placeholder MAC 02:00:00:00:00:00 (Android 6 and later).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** A restricted telephony id falls back to the id stored earlier instead of throwing. */
    @Test
    public void restrictedTelephonyIdFallsBackToTheStoredId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false);
        Settings.System.putString(context.getContentResolver(), "persist.coolcloud.devid", "c0ffee5eed1234");

        assertEquals("c0ffee5eed1234", SystemUtils.getDeviceId(context));
    }

    /** The placeholder MAC that every such phone reports is not taken as its id; the Android id is. */
    @Test
    public void placeholderMacIsNotTakenAsTheDeviceId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a6c01b8e4d5c7");

        assertEquals("3f2a6c01b8e4d5c7", SystemUtils.getDeviceId(context));
    }
}
