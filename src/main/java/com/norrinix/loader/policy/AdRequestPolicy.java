package com.norrinix.loader.policy;

import com.norrinix.loader.listener.AdListener;

/**
 * How the app wants an ad shown: its type, its listener and how long it may take.
 */
public interface AdRequestPolicy {
    int getType();

    AdListener getListener();

    /** Milliseconds the whole request may take; 0 means no limit. */
    long getTimeOut();

    long getFirstRequestTime();
}
