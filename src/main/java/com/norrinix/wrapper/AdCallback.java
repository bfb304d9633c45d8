/*
 * Callbacks for ad load success, load failure, and ad clicks.
 */
package com.norrinix.wrapper;

public interface AdCallback {
    void onLoaded();
    void onFailed(String error);
    void onClicked(String info);
}
