package com.qihoo360.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundProgressBarTest {

    @Test
    public void drawsItsProgressAsAWedgeFromTwelveOClock() {
        RoundProgressBar bar = new RoundProgressBar(RuntimeEnvironment.getApplication(), null);
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 100, 100);
        bar.setPadding(10);
        bar.setProgress(25);

        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));

        assertEquals(Color.rgb(0, 152, 84), bitmap.getPixel(70, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(30, 30));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(70, 70));
    }
}
