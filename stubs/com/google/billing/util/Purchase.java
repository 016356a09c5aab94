package com.google.billing.util;

/** Stand-in for Google's in-app billing helper: a paid purchase. */
public class Purchase {
	private final String mItemType;
	private final String mOrderId;
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mSignature;

	Purchase(String itemType, String orderId, String sku, String developerPayload, String signature) {
		mItemType = itemType;
		mOrderId = orderId;
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mSignature = signature;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getSku() {
		return mSku;
	}

	public String getSignature() {
		return mSignature;
	}

	/**
	 * The real class shows its original JSON here; this stub keeps none.
	 */
	public String toString() {
		return "PurchaseInfo(type:" + mItemType + "):" + mOrderId + "," + mSku + "," + mDeveloperPayload;
	}
}
