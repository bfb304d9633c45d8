package com.os360.dotstub.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.os360.dotstub.R;
import com.os360.dotstub.views.ClickCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendationOperatorDialogTest {

    /** As RecommendationView asks why the list is closed (before Android 7). */
    @Test
    public void eachItemAnswersItsIndexAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> chosen = new ArrayList<Integer>();
        ClickCallback callback = new ClickCallback() {
            public void checkedChanged(int index, boolean checked) { }
            public void checked(int which) { chosen.add(which); }
        };
        int[] items = {R.id.dot_stub_recommednation_dialog_item_text1, R.id.dot_stub_recommednation_dialog_item_text2,
                R.id.dot_stub_recommednation_dialog_item_text3};
        for (int item : items) {
            RecommendationOperatorDialog dialog = new RecommendationOperatorDialog(activity);
            dialog.showDialog(callback);
            dialog.findViewById(item).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(0, 1, 2), chosen);
    }
}
