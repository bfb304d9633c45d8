/*
 * Stand-in for the InMobi SDK's interceptor of a native ad's views.
 */
package com.inmobi.ads;

interface ViewInterceptor {
}
