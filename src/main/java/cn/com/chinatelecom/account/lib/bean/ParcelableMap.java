/*
 * Carries two maps, extra headers and parameters, across an Android Parcel. writeToParcel writes
 * the headers first, and CREATOR reads them back in that same order, so the two must be changed
 * together.
 */
package cn.com.chinatelecom.account.lib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class ParcelableMap implements Parcelable {

	Map							additionalHeaders;

	Map 						params;
	
	public static final Parcelable.Creator	CREATOR = new Parcelable.Creator()
													{
														public ParcelableMap createFromParcel(
																Parcel in) {
															// These reads must follow the write order in
															// writeToParcel; swapping them would put params into
															// additionalHeaders.
															Map additionalHeaders = in.readHashMap(getClass().getClassLoader());
															Map params = in.readHashMap(getClass().getClassLoader());
															return new ParcelableMap(additionalHeaders, 
																	params);
														}

														public ParcelableMap[] newArray(
																int size) {
															return new ParcelableMap[size];
														}
													};

	public ParcelableMap() {
	}

	public ParcelableMap(Map additionalHeaders, Map params) {
		this.additionalHeaders = additionalHeaders;
		this.params = params;
	}

	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public Map getAdditionalHeaders() {
		return additionalHeaders;
	}

	public Map getParams() {
		return params;
	}

	public void setAdditionalHeaders(Map additionalHeaders) {
		this.additionalHeaders = additionalHeaders;
	}

	public void setParams(Map params) {
		this.params = params;
	}

	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeMap(additionalHeaders);
		dest.writeMap(params);
	}

}
