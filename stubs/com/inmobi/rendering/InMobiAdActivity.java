/*
 * Stand-in for the InMobi SDK's full-screen ad activity: it keeps the ad containers registered for
 * it; no ad is shown here.
 */
package com.inmobi.rendering;

import android.app.Activity;

import com.inmobi.ads.AdContainer;

import java.util.ArrayList;
import java.util.List;

public class InMobiAdActivity extends Activity {
    private static final List<AdContainer> CONTAINERS = new ArrayList<>();

    /** The index by which the activity finds the container. */
    public static int registerAdContainer(AdContainer container) {
        CONTAINERS.add(container);
        return CONTAINERS.size() - 1;
    }
}
