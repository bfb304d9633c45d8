package com.qihoo360.transfer.ui.view;

import java.util.Random;

/**
 * One sweep line of WipeAnimView: two points and a stroke width. WipeAnimView.calLine stretches
 * the segment across the view's width.
 */
class Line {
    int x1;
    int y1;
    int x2;
    int y2;
    int stroke = 1;

    private final Random random = new Random();

    /**
     * Starts the line again from launch position 0 (rising), 1 (level) or 2 (falling), at a new
     * height, with a new stroke of 1 to 3 px; x1 and x2 differ so that calLine can take the slope.
     */
    void reset(int launchLine) {
        x1 = 0;
        x2 = 100;
        y1 = random.nextInt(100);
        y2 = y1 + (1 - launchLine) * random.nextInt(100);
        stroke = 1 + random.nextInt(3);
    }
}
