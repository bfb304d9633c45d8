package com.qihoo360.filebrowser.netdisk.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomProgressAnimationTest {

    /** The strip shows while its image slides across and hides once the slide is over. */
    @Test
    public void stripShowsWhileItSlidesThenHides() {
        CustomProgressAnimation strip = new CustomProgressAnimation(RuntimeEnvironment.getApplication());
        Animation slide = strip.getloadingImg().getAnimation();
        slide.initialize(50, 10, 500, 40);
        Transformation frame = new Transformation();
        // The frames that drawing the image asks for: its first, then 250 ms later.
        slide.getTransformation(0, frame);
        slide.getTransformation(250, frame);
        assertEquals(View.VISIBLE, strip.getVisibility());
        slide.getTransformation(5000, frame);
        assertEquals(View.INVISIBLE, strip.getVisibility());
    }
}
