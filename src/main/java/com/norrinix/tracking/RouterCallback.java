/*
 * Receives the outcome of Router.requestDomains: onSuccess gets the service-to-domain map,
 * onFailure a failed fetch.
 */
package com.norrinix.tracking;

import java.util.HashMap;

public interface RouterCallback {
    void onSuccess(HashMap<String, String> domainMap);
    void onFailure();
}
