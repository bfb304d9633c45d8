package com.qihoo360.transfer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** On Android 10 and later apps may not read the telephony id; that gives the marker of a missing id. */
    @Test
    public void restrictedTelephonyIdGivesTheMissingIdMarker() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

        assertEquals("deviceid=null", Utils.getImei(context));
    }
}
