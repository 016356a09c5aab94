package com.google.android.gms.common;

/** Stand-in for Google Play services: the connection result codes the SDK reports. */
public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int NETWORK_ERROR = 7;
}
