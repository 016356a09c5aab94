/*
 * Expects the intent extras productId, option, productType and apiKey. The purchase flow starts
 * only after IabHelper setup has finished. The flow's result comes back through onActivityResult
 * and reaches mPurchaseFinishedListener. Every path ends in onSuccess or onFailed, and both report
 * once and call finish, so each launch of this activity delivers exactly one result.
 */
package com.galtevel.pay.googleplay;

import android.content.Intent;
import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.GaltevelActivity;
import com.galtevel.pay.GaltevelPay;
import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Purchase;

/**
 * GooglePay.pay 가 띄우는 결제 화면. IabHelper 로 결제하고 일회성 상품은 소비한 뒤
 * GooglePay.mPayResultHandler 로 결과를 알리고 닫힌다.
 */
public class GooglePayActivity extends GaltevelActivity {
	static final String tag = GooglePay.tag;
	/**
	 * The request code given to the purchase flow; handleActivityResult uses it to recognise the
	 * purchase result.
	 */
	private static final int RC_REQUEST = 10001;

	private IabHelper mHelper;
	private String mProductId;
	private String mOption;
	private int mProductType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mProductId = extras.getString("productId");
		mOption = extras.getString("option");
		mProductType = extras.getInt("productType");

		mHelper = new IabHelper(this, extras.getString("apiKey"));
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					onFailed(result);
					return;
				}
				// Any product type other than SUBSCRIPTION goes through the regular in-app flow.
				if (mProductType == GaltevelPay.ProductType.SUBSCRIPTION) {
					// mOption is passed as the flow's extra data string.
					mHelper.launchSubscriptionPurchaseFlow(GooglePayActivity.this, mProductId, RC_REQUEST, mPurchaseFinishedListener, mOption);
				} else {
					mHelper.launchPurchaseFlow(GooglePayActivity.this, mProductId, RC_REQUEST, mPurchaseFinishedListener, mOption);
				}
			}
		});
	}

	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			CLog.d(tag, "Purchase finished: " + result + ", purchase: " + purchase);
			// A failed purchase is reported without any consume step.
			if (result.isFailure()) {
				onFailed(result);
			} else if (mProductType == GaltevelPay.ProductType.SUBSCRIPTION) {
				onSuccess(purchase);
			} else {
				// 일회성 상품은 소비해야 다시 살 수 있다.
				mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					@Override
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						if (result.isSuccess()) {
							onSuccess(purchase);
						} else {
							onFailed(result);
						}
					}
				});
			}
		}
	};

	private void onSuccess(Purchase purchase) {
		// Reports mOption from the intent, not a value read back from the purchase.
		GooglePay.mPayResultHandler.onSuccess(purchase.getOrderId(), purchase.getSignature(), mOption);
		finish();
	}

	private void onFailed(IabResult result) {
		// The store response code fills both the numeric code and, as text, the detail code; for
		// example, response 7 gives (7, "7", message).
		GooglePay.mPayResultHandler.onFailed(result.getResponse(), String.valueOf(result.getResponse()), result.getMessage());
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the helper does not consume the result, or has already been disposed, the result
		// goes to the superclass as usual.
		if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHelper != null) {
			// Releases the helper's billing connection; the null makes a late onActivityResult
			// fall through to super.
			mHelper.dispose();
			mHelper = null;
		}
	}
}
