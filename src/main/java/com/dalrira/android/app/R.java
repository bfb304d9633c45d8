package com.dalrira.android.app;

public final class R {
    private R() {}
}
