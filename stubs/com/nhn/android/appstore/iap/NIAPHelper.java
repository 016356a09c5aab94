package com.nhn.android.appstore.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the N store's in-app billing helper (no N store here). Answers on the main thread.
 * It answers unpaid: no product is known and a purchase is cancelled, unless a test's own call
 * registers a product (addProduct) and a paying answer (setNextPurchasePaid).
 */
public class NIAPHelper {
	public interface RequestPaymentListener {
		void onSuccess(String paymentSeq, String signature, String payload);

		void onCancel();

		void onFail(String errorCode, String errorMsg);
	}

	public interface ProductDetailsListener {
		void onSuccess(String productDetailsJson);

		void onFail(String errorCode, String errorMsg);
	}

	private static final Map<String, Integer> sProducts = new HashMap<String, Integer>();
	private static boolean sNextPurchasePaid;
	private static int sPaymentNo;

	/** Test hook: the store knows this product. */
	public static void addProduct(String productCode, int price) {
		sProducts.put(productCode, price);
	}

	/** Test hook: the next purchase of a known product is paid. */
	public static void setNextPurchasePaid() {
		sNextPurchasePaid = true;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public NIAPHelper(Context context, String publicKey) {
	}

	public void requestPayment(Activity activity, final String productCode, final String payload, final RequestPaymentListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!sProducts.containsKey(productCode)) {
					listener.onFail("PRODUCT_NOT_EXIST", "unknown product: " + productCode);
				} else if (!sNextPurchasePaid) {
					listener.onCancel();
				} else {
					sNextPurchasePaid = false;
					String seq = "NP" + (++sPaymentNo);
					listener.onSuccess(seq, "signature-of-" + seq, payload);
				}
			}
		});
	}

	public void getProductDetailsAsync(final String[] productCodes, final ProductDetailsListener listener) {
		mHandler.post(new Runnable() {
			public void run() {
				JSONObject details = new JSONObject();
				try {
					for (String code : productCodes) {
						if (sProducts.containsKey(code)) {
							details.put(code, new JSONObject().put("productCode", code).put("price", sProducts.get(code)));
						}
					}
				} catch (JSONException e) {
					listener.onFail("JSON", e.toString());
					return;
				}
				listener.onSuccess(details.toString());
			}
		});
	}
}
