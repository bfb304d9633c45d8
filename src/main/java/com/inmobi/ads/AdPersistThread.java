package com.inmobi.ads;

/**
 * Thread that saves one AdRecord through the holder's adStore, so the write runs off the caller's
 * thread.
 */
final class AdPersistThread extends Thread {
    final AdStoreHolder cacheHolder;
    final AdRecord ad;

    AdPersistThread(AdStoreHolder cacheHolder, AdRecord ad) {
        this.cacheHolder = cacheHolder;
        this.ad = ad;
    }

    public final void run() {
        this.cacheHolder.adStore.saveAd(this.ad);
    }
}
