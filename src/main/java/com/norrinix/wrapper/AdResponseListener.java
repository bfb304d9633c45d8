package com.norrinix.wrapper;

public interface AdResponseListener {
    void onResponse(AdResponse adResponse);
}
