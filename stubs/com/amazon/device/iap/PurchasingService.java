package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Amazon's In-App Purchasing service (no Amazon Appstore here). Answers the
 * registered listener on the main thread. It answers unpaid: an unknown SKU is INVALID_SKU and a
 * known one FAILED, unless a test's own call registers the SKU (addProduct) and a paying answer
 * (setNextPurchasePaid).
 */
public class PurchasingService {
	public static final boolean IS_SANDBOX_MODE = true;

	private static final Set<String> sProducts = new HashSet<String>();
	private static final Set<String> sFulfilled = new HashSet<String>();
	private static boolean sNextPurchasePaid;
	private static int sReceiptNo;
	private static PurchasingListener sListener;

	/** Test hook: the store knows this SKU. */
	public static void addProduct(String sku) {
		sProducts.add(sku);
	}

	/** Test hook: the next purchase of a known SKU is paid. */
	public static void setNextPurchasePaid() {
		sNextPurchasePaid = true;
	}

	/** The receipts reported as fulfilled. */
	public static Set<String> getFulfilled() {
		return sFulfilled;
	}

	public static void registerListener(Context context, PurchasingListener listener) {
		sListener = listener;
	}

	public static void purchase(final String sku) {
		final PurchasingListener listener = sListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				UserData user = new UserData("stub-user", "US");
				PurchaseResponse.RequestStatus status;
				Receipt receipt = null;
				if (!sProducts.contains(sku)) {
					status = PurchaseResponse.RequestStatus.INVALID_SKU;
				} else if (!sNextPurchasePaid) {
					status = PurchaseResponse.RequestStatus.FAILED;
				} else {
					sNextPurchasePaid = false;
					status = PurchaseResponse.RequestStatus.SUCCESSFUL;
					receipt = new Receipt("amzn-receipt-" + (++sReceiptNo), sku, false);
				}
				listener.onPurchaseResponse(new PurchaseResponse(user, receipt, status));
			}
		});
	}

	public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
		if (result == FulfillmentResult.FULFILLED) {
			sFulfilled.add(receiptId);
		}
	}
}
