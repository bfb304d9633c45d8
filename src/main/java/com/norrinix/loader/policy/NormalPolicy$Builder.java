/*
 * Builds an empty NormalPolicy; it carries no settings, so setTimeOut discards its argument.
 */
package com.norrinix.loader.policy;

public class NormalPolicy$Builder implements AdRequestPolicyBuilder {
    @Override
    public AdRequestPolicy build() {
        return new NormalPolicy();
    }

    @Override
    public NormalPolicy$Builder setTimeOut(long timeOut) {
        return this;
    }
}
