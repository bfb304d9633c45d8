package com.qihoo360.transfer.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dalrira.android.app.QKAlertDialog;
import com.qihoo360.transfer.TransferApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SmsRestoreHelperTest {
    private static final String MMS = "com.android.mms";
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent pressOkAndTakeChangeRequest(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((QKAlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent change = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.provider.Telephony.ACTION_CHANGE_DEFAULT", change.getAction());
        return change;
    }

    /** As RecoverUtils asks before writing messages: the call waits, on its own thread, for the user's answer. */
    private Thread askToBecomeTheDefault(AtomicBoolean result) throws InterruptedException {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(MMS);
        Thread restore = new Thread(() -> result.set(SmsRestoreHelper.doCheckDefaultSmsReceiveSync(app, true)));
        restore.start();
        for (int i = 0; i < 500 && restore.getState() != Thread.State.WAITING; i++) {
            Thread.sleep(10);
        }
        return restore;
    }

    @Test
    public void askingToBecomeTheDefaultSmsAppReportsARefusal() throws Exception {
        final AtomicBoolean result = new AtomicBoolean(true);
        Thread restore = askToBecomeTheDefault(result);
        assertEquals(Thread.State.WAITING, restore.getState());

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(SmsSetActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(MMS, ask.getStringExtra("default_pkg"));
        SmsSetActivity activity = Robolectric.buildActivity(SmsSetActivity.class, ask).setup().get();
        Intent change = pressOkAndTakeChangeRequest(activity);
        assertEquals(app.getPackageName(), change.getStringExtra("package"));

        shadowOf(activity).receiveResult(change, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        restore.join(5000);
        assertFalse(restore.isAlive());
        assertFalse(result.get());
        assertTrue(activity.isFinishing());
        assertEquals("", SmsRestoreHelper.getSmsDefaultApp(app));
        assertFalse(((TransferApplication) app).isSmsMayPermission);
    }

    /** Backing out of the ask dialog reports a refusal, so the waiting restore thread returns false. */
    @Test
    public void cancellingTheAskDialogReportsARefusal() throws Exception {
        final AtomicBoolean result = new AtomicBoolean(true);
        Thread restore = askToBecomeTheDefault(result);
        Intent ask = shadowOf(app).getNextStartedActivity();
        SmsSetActivity activity = Robolectric.buildActivity(SmsSetActivity.class, ask).setup().get();

        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        restore.join(5000);
        assertFalse(restore.isAlive());
        assertFalse(result.get());
        assertTrue(activity.isFinishing());
    }

    /** With no current default SMS app, the saved one is still handed to the restore service. */
    @Test
    public void theSavedSmsAppIsRestoredWhenNoAppIsTheDefault() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
        SmsRestoreHelper.setSmsDefaultApp(app, MMS);

        assertFalse(SmsRestoreHelper.doCancelDefaultSmsReceive(app));
        Intent cancel = shadowOf(app).getNextStartedService();
        assertNotNull(cancel);
        assertEquals(SmsRestoreHelper.ACTION_SMS_CANCEL_DEFAULT_SMS_RECEIVE, cancel.getAction());
        assertEquals(MMS, cancel.getStringExtra(SmsRestoreHelper.KEY_SAVED_SMS_APP));
    }

    @Test
    public void afterTheTransferTheSavedSmsAppIsAskedBackUntilTheUserAgrees() {
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SmsRestoreHelper.setSmsDefaultApp(app, MMS);

        // As FinishOfRecvActivty does once messages were received.
        assertFalse(SmsRestoreHelper.doCancelDefaultSmsReceive(app));
        Intent cancel = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SmsRestoreService.class, cancel).create().startCommand(0, 1);
        Intent giveBack = shadowOf(app).getNextStartedActivity();
        assertEquals("com.qihoo360.transfer.intent.action.defaultSmsSet", giveBack.getAction());

        DefaultSmsSetActivity activity = Robolectric.buildActivity(DefaultSmsSetActivity.class, giveBack).setup().get();
        Intent change = pressOkAndTakeChangeRequest(activity);
        assertEquals(MMS, change.getStringExtra("package"));
        shadowOf(activity).receiveResult(change, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        change = pressOkAndTakeChangeRequest(activity);

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(MMS);
        shadowOf(activity).receiveResult(change, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals("", SmsRestoreHelper.getSmsDefaultApp(app));
        assertTrue(SmsRestoreHelper.doCancelDefaultSmsReceive(app));
    }
}
