/*
 * Stand-in for the InMobi SDK's own settings, which its config server serves: whether the SDK is
 * turned off.
 */
package com.inmobi.commons.core.configs;

public final class SdkConfig {
    public boolean disabled;
}
