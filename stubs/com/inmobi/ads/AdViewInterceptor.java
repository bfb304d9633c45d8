/*
 * Stand-in for the InMobi SDK's view interceptor of a native ad view provider; it intercepts nothing.
 */
package com.inmobi.ads;

final class AdViewInterceptor implements ViewInterceptor {
    AdViewInterceptor(NativeAdViewProvider provider) {
    }
}
