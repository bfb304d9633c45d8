package com.dalrira.configcenter.proxy;

/**
 * <p>
 *     A data encapsulation class that records the parameter information in the Proxy and the callback interface after each request.
 * </p>
 *
 */
public final class RequestRecord {

    protected RequestInfo requestInfo;
    protected ConfigListener listener;

    protected RequestRecord() {

    }

}
