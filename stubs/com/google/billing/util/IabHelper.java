/*
 * Unlike the real helper, no call needs startSetup first or throws while another operation is
 * running.
 */
package com.google.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing helper (no Play Store here). Answers on the main
 * thread. It answers unpaid: no product is known and a purchase ends as cancelled, unless a
 * test's own call registers a product (addProduct) and a paying answer (setNextPurchasePaid).
 * A test's own call can also make the next setup or inventory query fail.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";

	private static final Map<String, SkuDetails> sProducts = new HashMap<String, SkuDetails>();
	private static boolean sNextPurchasePaid;
	private static boolean sNextSetupFails;
	private static boolean sNextQueryFails;
	private static int sOrderNo;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Test hook: the store knows this product. */
	public static void addProduct(String itemType, String sku, String title, String price) {
		String json = "{\"productId\":\"" + sku + "\",\"type\":\"" + itemType + "\",\"title\":\"" + title + "\",\"price\":\"" + price + "\"}";
		sProducts.put(sku, new SkuDetails(itemType, json));
	}

	/** Test hook: the next purchase of a known product is paid. */
	public static void setNextPurchasePaid() {
		sNextPurchasePaid = true;
	}

	/** Test hook: the next setup fails as on a device without the billing service. */
	public static void setNextSetupFails() {
		sNextSetupFails = true;
	}

	/** Test hook: the next inventory query fails. */
	public static void setNextQueryFails() {
		sNextQueryFails = true;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mRequestCode = -1;
	private String mSku;
	private String mItemType;
	private String mPayload;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	/**
	 * Both arguments are ignored, so no purchase signature is checked.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				boolean fails = sNextSetupFails;
				sNextSetupFails = false;
				listener.onIabSetupFinished(fails ? new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device.")
						: new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * querySkuDetails is ignored; a null moreSkus throws here, which the real helper accepts.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				Inventory inv = new Inventory();
				for (String sku : moreSkus) {
					if (sProducts.containsKey(sku)) {
						inv.addSkuDetails(sProducts.get(sku));
					}
				}
				boolean fails = sNextQueryFails;
				sNextQueryFails = false;
				listener.onQueryInventoryFinished(fails ? new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory.")
						: new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	/** The store's screen is not shown: its answer comes back as an OK activity result. */
	public void launchPurchaseFlow(final Activity act, String sku, String itemType, final int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		mRequestCode = requestCode;
		mSku = sku;
		mItemType = itemType;
		mPayload = extraData;
		mPurchaseListener = listener;
		mHandler.post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, Activity.RESULT_OK, null);
			}
		});
	}

	/**
	 * data is ignored; the real helper fails a null Intent as a bad response.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		SkuDetails details = sProducts.get(mSku);
		if (details == null || !details.getType().equals(mItemType)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable"), null);
		} else if (resultCode != Activity.RESULT_OK || !sNextPurchasePaid) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			sNextPurchasePaid = false;
			String orderId = "GPA.stub." + (++sOrderNo);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(mItemType, orderId, mSku, mPayload, "signature-of-" + orderId));
		}
		return true;
	}

	/**
	 * Always succeeds, even for a subscription, which the real helper refuses to consume.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
			}
		});
	}

	/**
	 * The real helper also unbinds the billing service here.
	 */
	public void dispose() {
		mPurchaseListener = null;
	}
}
