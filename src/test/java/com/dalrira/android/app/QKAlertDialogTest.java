package com.dalrira.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QKAlertDialogTest {

    @Test
    public void showsTitleMessageAndButtonsAndCallsTheClickedOnesListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> calls = new ArrayList<String>();
        QKAlertDialog dialog = new QKAlertDialog.Builder(activity)
                .setTitle("Stop sending?", Gravity.CENTER)
                .setMessage("The transfer will end.")
                .setPositiveButton("Stop", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        calls.add("positive " + which);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        calls.add("negative " + which);
                    }
                })
                .show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        TextView title = (TextView) dialog.findViewById(R.id.alertTitle);
        assertEquals("Stop sending?", title.getText().toString());
        assertEquals(Gravity.CENTER, title.getGravity() & Gravity.CENTER);
        assertEquals("The transfer will end.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertSame(dialog.findViewById(R.id.button1), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, dialog.findViewById(R.id.customPanel).getVisibility());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[positive " + DialogInterface.BUTTON_POSITIVE + "]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewOnlyDialogHidesTitleMessageAndButtons() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TextView progress = new TextView(activity);
        QKAlertDialog dialog = new QKAlertDialog.Builder(activity).setView(progress).create();
        dialog.show();
        assertSame(dialog.findViewById(R.id.custom), progress.getParent());
        assertEquals(View.GONE, dialog.findViewById(R.id.topPanel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.contentPanel).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.buttonPanel).getVisibility());
    }
}
