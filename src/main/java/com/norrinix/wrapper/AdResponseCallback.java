package com.norrinix.wrapper;

public interface AdResponseCallback {
    void onAdResponse(AdResponse adResponse);
}
