package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (no analytics service here): trackers keep their hits here until
 * dispatchLocalHits, which logs them.
 */
public class GoogleAnalytics {
	private static GoogleAnalytics sInstance;
	final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(this, trackingId);
	}

	/** The hits sent and not yet dispatched. */
	public List<Map<String, String>> getLocalHits() {
		return mHits;
	}

	public void dispatchLocalHits() {
		for (Map<String, String> hit : mHits) {
			Log.i("GoogleAnalytics", "dispatch " + hit);
		}
		mHits.clear();
	}
}
