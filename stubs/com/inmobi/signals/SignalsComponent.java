/*
 * Stand-in for the InMobi SDK's device signals collector; no signals are collected here.
 */
package com.inmobi.signals;

public final class SignalsComponent {
    private static final SignalsComponent INSTANCE = new SignalsComponent();

    public static SignalsComponent getInstance() {
        return INSTANCE;
    }

    public void start() {
    }
}
