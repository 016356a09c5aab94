/*
 * Keeps one process-wide Google Analytics tracker, built on the first init and tagged with the app
 * and SDK versions and a device id, and reports Google login failures through it as fatal
 * exception hits. The senders do nothing until init has built the tracker.
 */
package com.galtevel.auth.common;

import android.content.Context;

import com.galtevel.auth.version.SDK;
import com.galtevel.core.common.StatusUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AuthLogSender {

	private static final String GA_TRACKER_ID = "UA-XXXXXXXX-X";

	private static Tracker mTracker = null;
	private static GoogleAnalytics mGoogleAnalytics = null;

	private static StatusUtils mStatusUtils = null;

	
	public static void init(Context context) {

		// Must exist before initGA, which reads its device ID; later init calls keep the objects
		// built from the first context.
		if (mStatusUtils == null) {
			mStatusUtils = new StatusUtils(context);
		}

		if (mTracker == null) {
			initGA(context);
		}
		
	}

	// GA 초기화
	private static void initGA(Context context) {

		mGoogleAnalytics = GoogleAnalytics.getInstance(context);
		
		mTracker = mGoogleAnalytics.newTracker(GA_TRACKER_ID);
		
		// For app version 1.2 and SDK.VERSION 3.0 this reads 1.2_sdk3.0.
		mTracker.setAppVersion(AuthCommon.getAppVersion(context)+"_sdk"+SDK.VERSION);
		mTracker.setClientId(mStatusUtils.getDeviceID());
		mTracker.enableExceptionReporting(true);
		mTracker.enableAutoActivityTracking(true);

	}

	public static Tracker getTracker() {
		return mTracker;
	}

	public static GoogleAnalytics getGoogleAnalytics() {
		return mGoogleAnalytics;
	}

	public static void sendGoogleLoginFailAndHits(int connectResultCode) {
		sendGoogleLoginFail(connectResultCode);
		// Sends the stored hits at once instead of waiting for the scheduled dispatch.
		dispatchLocalHits();
	}
	
	public static void sendGoogleLoginFail(int connectResultCode) {
		if (mTracker != null) {
			mTracker.send(new HitBuilders.ExceptionBuilder().setFatal(true)
					.setDescription("FailGoogleLoginCode : " + connectResultCode).build());
		}
	}
	
	
	public static void dispatchLocalHits() {
		if (mGoogleAnalytics != null) {
			mGoogleAnalytics.dispatchLocalHits();
		}
	}

}
