package com.norrinix.wrapper;

import android.view.View;

import com.norrinix.common.utils.FighterLog;

class InMobiAdWrapper$5$1 implements View.OnAttachStateChangeListener {
    final InMobiAdWrapper$5 outer;

    InMobiAdWrapper$5$1(InMobiAdWrapper$5 outer) {
        this.outer = outer;
    }

    /**
     * Reports an impression on every attach, so a view that is detached and reattached reports
     * again.
     */
    public void onViewAttachedToWindow(View view) {
        FighterLog.info("InMobiAdWrapper" + "", "onViewAttachedToWindow");
        this.outer.wrapper.reportImpression(this.outer.wrapper.context, this.outer.adId, this.outer.sourceTag);
    }

    public void onViewDetachedFromWindow(View view) {
    }
}
