package com.skplanet.dodo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the T store's in-app billing plug-in (no T store here). Answers on the main thread.
 * It answers unpaid: no product is known and a purchase fails, unless a test's own call registers
 * a product (addProduct) and a paying answer (setNextPurchasePaid).
 */
public class IapPlugin {
	public static final String DEVELOPMENT_MODE = "development";
	public static final String RELEASE_MODE = "release";

	public interface RequestCallback {
		void onResponse(String data);

		void onError(String reqId, String errCode, String errMsg);
	}

	private static final JSONObject sProducts = new JSONObject();
	private static boolean sNextPurchasePaid;
	private static int sTxNo;

	/** Test hook: the store knows this product. */
	public static void addProduct(String productId, String name, int price) throws JSONException {
		sProducts.put(productId, new JSONObject().put("name", name).put("price", price));
	}

	/** Test hook: the next purchase of a known product is paid. */
	public static void setNextPurchasePaid() {
		sNextPurchasePaid = true;
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static IapPlugin getPlugin(Context context, String mode) {
		return new IapPlugin();
	}

	public void sendPaymentRequest(String appId, final String productId, final String payload, final RequestCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!sProducts.has(productId)) {
					callback.onError("", "9101", "invalid product: " + productId);
				} else if (!sNextPurchasePaid) {
					callback.onError("", "9100", "user canceled");
				} else {
					sNextPurchasePaid = false;
					String txid = "TX" + (++sTxNo);
					try {
						callback.onResponse(new JSONObject().put("result", new JSONObject().put("code", "0000")
								.put("txid", txid).put("receipt", "receipt-" + txid + "-" + productId).put("payload", payload)).toString());
					} catch (JSONException e) {
						callback.onError("", "9999", e.toString());
					}
				}
			}
		});
	}

	public void sendProductInfoRequest(String appId, final String[] productIds, final RequestCallback callback) {
		mHandler.post(new Runnable() {
			public void run() {
				JSONObject infos = new JSONObject();
				try {
					for (String id : productIds) {
						if (sProducts.has(id)) {
							infos.put(id, sProducts.get(id));
						}
					}
				} catch (JSONException e) {
					callback.onError("", "9999", e.toString());
					return;
				}
				callback.onResponse(infos.toString());
			}
		});
	}
}
