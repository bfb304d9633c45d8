/*
 * Stand-in for the InMobi SDK's viewable ad of a render view (its view with the viewability
 * trackers); no view is built here.
 */
package com.inmobi.ads;

import android.view.View;
import android.view.ViewGroup;

public class ViewableAd {
    public void createView(View convertView, ViewGroup parent, boolean force) {
    }
}
