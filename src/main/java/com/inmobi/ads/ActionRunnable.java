/*
 * Runnable that, when run, tells the wrapped AdController to carry out its pending action.
 */
package com.inmobi.ads;

final class ActionRunnable implements Runnable {
    final AdController placement;

    ActionRunnable(AdController placement) {
        this.placement = placement;
    }

    @Override
    public final void run() {
        this.placement.runPendingAction();
    }
}
