/*
 * Click listener for a native ad view that reports each click to both the ad listener and the ad
 * info. The click is posted to the wrapper's handler, so both callbacks run on that handler's
 * thread. They receive the native policy's activity, the stored ad view and the wrapper's touch
 * coordinates. A click is dropped when the handler is null.
 */
package com.norrinix.wrapper;

class HuaYiNativeClickListener implements  android.view.View.OnClickListener {
      
    private final HuaYiWrapper adContainer;

    private final com.norrinix.loader.listener.AdListener listener;

    private final com.norrinix.loader.AdInfo adInfo;

    private final com.norrinix.loader.policy.NativePolicy policy;

    /**
     * This is the view reported to onAdClicked. The clicked view p1 is ignored.
     */
    private final android.view.View view;
      
      
    HuaYiNativeClickListener (final HuaYiWrapper adContainer, final com.norrinix.loader.listener.AdListener listener,
    final com.norrinix.loader.AdInfo adInfo,
    final com.norrinix.loader.policy.NativePolicy policy,
    final android.view.View view) {
        this.adContainer = adContainer;
        this.listener = listener;
        this.adInfo = adInfo;
        this.policy = policy;
        this.view = view;
    }
  
    @Override
    public void onClick(android.view.View p1) {
        if(adContainer.handler != null) {
            adContainer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdClicked();
                    // The touch fields are read when the runnable runs, not at click time, so they
                    // hold whatever the wrapper last stored.
                    adInfo.onAdClicked(policy.getActivity(), view,
                            adContainer.touchDownX, adContainer.touchDownY,
                            adContainer.touchUpX, adContainer.touchUpY);
                }
            });
        }
    }
}
