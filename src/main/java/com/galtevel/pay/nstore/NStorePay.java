/*
 * Adapts the N store NIAPHelper to IPayInterface. initialize must run first, because it creates
 * the helper from the public key; the market id, app code and test flag are not used. Product
 * details are passed on as the store's JSON, or as null on failure. On a successful payment, the
 * payment sequence goes to PayCallback as the order id, and the caller's option is returned
 * instead of the store's payload.
 */
package com.galtevel.pay.nstore;

import android.app.Activity;

import com.galtevel.core.common.CLog;
import com.galtevel.pay.IPayInterface;
import com.galtevel.pay.IProductCallback;
import com.nhn.android.appstore.iap.NIAPHelper;

/**
 * N store 결제. 사용자 취소는 코드 1, 그 외 실패는 코드 200 으로 알린다.
 */
public class NStorePay implements IPayInterface {

	static final String tag = "GaltevelPay";
	private Activity mActivity;
	private NIAPHelper mHelper;

	public NStorePay(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void initialize(int payMarketId, String appCode, String apiPublicKey, boolean isTestPay) {
		mHelper = new NIAPHelper(mActivity, apiPublicKey);
	}

	@Override
	public void requestProductInfos(String[] productIds, final IProductCallback callback) {
		mHelper.getProductDetailsAsync(productIds, new NIAPHelper.ProductDetailsListener() {
			@Override
			public void onSuccess(String productDetailsJson) {
				callback.onResponse(productDetailsJson);
			}

			@Override
			public void onFail(String errorCode, String errorMsg) {
				CLog.w(tag, "NStore product info error: " + errorCode + ", " + errorMsg);
				// Failures reach the caller only as null; the store's code and message are logged
				// but not passed on.
				callback.onResponse(null);
			}
		});
	}

	@Override
	public void pay(String productId, int productType, String productInfo, final String option, final PayCallback callback) {
		mHelper.requestPayment(mActivity, productId, option, new NIAPHelper.RequestPaymentListener() {
			@Override
			public void onSuccess(String paymentSeq, String signature, String payload) {
				// The payload the store returns is not used; the option passed to pay is reported
				// back unchanged.
				callback.onSuccess(paymentSeq, signature, option);
			}

			@Override
			public void onCancel() {
				callback.onFailed(1, "CANCEL", "user canceled");
			}

			@Override
			public void onFail(String errorCode, String errorMsg) {
				// Every store error maps to 200, and the store's own error code becomes the detail
				// code.
				callback.onFailed(200, errorCode, errorMsg);
			}
		});
	}
}
