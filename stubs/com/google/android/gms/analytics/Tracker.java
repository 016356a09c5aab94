package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for a Google Analytics tracker: each hit gets the tracker's fields and is kept. */
public class Tracker {
	private final GoogleAnalytics mAnalytics;
	private final Map<String, String> mFields = new HashMap<String, String>();

	Tracker(GoogleAnalytics analytics, String trackingId) {
		mAnalytics = analytics;
		mFields.put("tid", trackingId);
	}

	public void setAppVersion(String version) {
		mFields.put("av", version);
	}

	public void setClientId(String clientId) {
		mFields.put("cid", clientId);
	}

	/**
	 * Does nothing here; the real tracker installs a handler that reports uncaught exceptions.
	 */
	public void enableExceptionReporting(boolean enable) {
	}

	public void enableAutoActivityTracking(boolean enable) {
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		mAnalytics.mHits.add(hit);
	}
}
