/*
 * Stand-in for the InMobi SDK's callbacks of a native ad's pager.
 */
package com.inmobi.ads;

interface PagerCallbacks {
    void releaseAll();
}
