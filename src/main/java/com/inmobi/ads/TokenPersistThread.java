package com.inmobi.ads;

/**
 * Thread that saves one token string through the holder's adStore, keeping the write off the
 * caller's thread.
 */
final class TokenPersistThread extends Thread {
    final AdStoreHolder cacheHolder;
    final String token;

    TokenPersistThread(AdStoreHolder cacheHolder, String token) {
        this.cacheHolder = cacheHolder;
        this.token = token;
    }

    public final void run() {
        this.cacheHolder.adStore.saveToken(this.token);
    }
}
