package com.dalrira.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QkControlsTest {

    private static Bitmap render(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 240, 80);
        Bitmap bitmap = Bitmap.createBitmap(240, 80, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws a view as laid out in its window. */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void compoundControlsCheckAndRedrawOnClick() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        QkCompoundButton[] buttons = {new QkCheckBox(activity), new QkRadioButton(activity),
                new QkSwitch(activity), new QkExtendButton(activity)};
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        for (QkCompoundButton button : buttons) {
            content.addView(button, new LinearLayout.LayoutParams(240, 80));
        }
        activity.setContentView(content);
        settle();
        for (QkCompoundButton button : buttons) {
            Bitmap before = drawn(button);
            button.performClick();
            settle();
            assertTrue(button.getClass().getSimpleName(), button.isChecked());
            assertFalse(button.getClass().getSimpleName(), before.sameAs(drawn(button)));
        }
        // A radio button stays checked when clicked again; the others uncheck.
        buttons[1].performClick();
        assertTrue(buttons[1].isChecked());
        buttons[2].performClick();
        assertFalse(buttons[2].isChecked());
    }

    /** A drag toward "on" that pauses before lifting leaves a checked switch on. */
    @Test
    public void switchDraggedTowardOnWithAPauseStaysOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        QkSwitch qkSwitch = new QkSwitch(activity, Robolectric.buildAttributeSet().build()); // as inflated from a layout
        qkSwitch.setChecked(true);
        render(qkSwitch);
        long t = SystemClock.uptimeMillis();
        qkSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
        qkSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 40, 0));
        qkSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 150, 40, 0));
        qkSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 150, 40, 0));
        settle();
        assertTrue(qkSwitch.isChecked());
    }

    @Test
    public void sliderJumpsToTappedPosition() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        QkSlider slider = new QkSlider(activity);
        slider.setTranvelAimEnable(false);
        Bitmap before = render(slider);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 40, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 180, 40, 0));
        settle();
        assertTrue(slider.getPosition() > 0.6f && slider.getPosition() < 0.9f);
        assertFalse(before.sameAs(render(slider)));
    }

    @Test
    public void progressViewDrawsItsProgress() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        QkProgressView linear = new QkProgressView(activity);
        linear.setHasAnimation(false);
        Bitmap empty = render(linear);
        linear.setProgress(60);
        assertEquals(60f, linear.getProgress(), 0f);
        assertFalse(empty.sameAs(render(linear)));

        QkProgressView circular = new QkProgressView(activity);
        circular.setType(QkProgressView.CIRCULAR);
        circular.setHasAnimation(false);
        empty = render(circular);
        circular.setProgress(75);
        assertFalse(empty.sameAs(render(circular)));

        // Shown in a window, a circular view turns by itself, and stops when hidden.
        QkProgressView spinner = new QkProgressView(activity);
        spinner.setType(QkProgressView.CIRCULAR);
        activity.setContentView(spinner);
        assertTrue(spinner.getProgressDrawable().isRunning());
        spinner.setVisibility(View.GONE);
        assertFalse(spinner.getProgressDrawable().isRunning());
    }
}
