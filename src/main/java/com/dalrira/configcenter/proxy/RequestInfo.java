/*
 * Describes one config request (app name, version, named filter bundles and two flags) and
 * flattens it into a Parcel for the service binder calls.
 */
package com.dalrira.configcenter.proxy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * <p>
 *     The information required to manage a resource
 * </p>
 *
 */
public class RequestInfo implements Parcelable {

    private String appName;
    private String version;
    private Bundle apiFilters;
    private boolean needSync;
    private boolean isInstant;

    /**
     * Null or empty values are rejected with IllegalArgumentException through checkParamters, so
     * these setters never store an empty string.
     */
    public void setAppName(String appName) {
        checkParamters(appName);
        this.appName = appName;
    }

    public void setVersion(String version) {
        checkParamters(version);
        this.version = version;
    }

    /**
     * Each API name maps to its own nested Bundle; calling again with the same name replaces the
     * earlier one, which ConfigManager relies on when merging filters.
     */
    public void setApiFilters(String apiName, Bundle params) {
        checkParamters(apiName);
        apiFilters.putBundle(apiName, params);
    }

    public void setSyncAllData(boolean needSync) {
        this.needSync = needSync;
    }

    public void setInstantRequest(boolean isInstant) {
        this.isInstant = isInstant;
    }

    public String getAppName() {
        return appName;
    }

    public String getVersion() {
        return version;
    }

    public Bundle getApiFilters() {
        return apiFilters;
    }

    public boolean needSyncAllData() {
        return needSync;
    }

    public boolean isInstantRequest() {
        return isInstant;
    }

    public RequestInfo() {
        apiFilters = new Bundle();
    }

    private void checkParamters(String parameter) {
        if (TextUtils.isEmpty(parameter)) {
            throw new IllegalArgumentException("Parameter must not be empty.");
        }
    }

    public static final Creator<RequestInfo> CREATOR = new RequestInfoCreator();

    /**
     * Reads fields in exactly the order writeToParcel writes them, and each boolean comes back
     * true only for the int 1.
     */
    public RequestInfo(Parcel in) {
        appName = in.readString();
        version = in.readString();
        isInstant = in.readInt() == 1;
        needSync = in.readInt() == 1;
        apiFilters = in.readBundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(appName);
        out.writeString(version);
        // Booleans travel as ints, 1 for true and 0 for false.
        out.writeInt(isInstant ? 1 : 0);
        out.writeInt(needSync ? 1 : 0);
        out.writeBundle(apiFilters);
    }
}
