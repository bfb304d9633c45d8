/*
 * Rebuilds RequestInfo objects from a Parcel and sizes arrays of them; RequestInfo.CREATOR is this
 * class, which the service stub uses to read request arguments.
 */
package com.dalrira.configcenter.proxy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 *     RequestInfo Dynamic Proxy Creators
 * </p>
 *
 * @see RequestInfo
 */
final class RequestInfoCreator implements Parcelable.Creator {

	private static RequestInfo createRequestInfo(Parcel in) {
		return new RequestInfo(in);
	}

	private static RequestInfo[] newRequestInfoArray(int size) {
		return new RequestInfo[size];
	}

	@Override
	public final Object createFromParcel(Parcel in) {
		return new RequestInfo(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new RequestInfo[size];
	}
	
}
