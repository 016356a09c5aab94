package com.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google's in-app billing helper: one product's details, kept as its JSON. */
public class SkuDetails {
	private final String mItemType;
	private final String mJson;
	private final JSONObject mObject;

	SkuDetails(String itemType, String json) {
		mItemType = itemType;
		mJson = json;
		try {
			mObject = new JSONObject(json);
		} catch (JSONException e) {
			// The real class lets the JSONException itself out of its constructor.
			throw new IllegalArgumentException(e);
		}
	}

	public String getType() {
		return mItemType;
	}

	public String getSku() {
		return mObject.optString("productId");
	}

	public String getTitle() {
		return mObject.optString("title");
	}

	public String getPrice() {
		return mObject.optString("price");
	}
}
