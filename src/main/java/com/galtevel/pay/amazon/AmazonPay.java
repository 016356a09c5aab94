/*
 * Connects the pay interface to Amazon's in-app purchasing service. pay wraps the caller's
 * callback in a listener, registers it, then starts the purchase. The listener turns the
 * asynchronous purchase response into one onSuccess or onFailed call. initialize and
 * requestProductInfos are empty, so the product callback is never answered. The listener ignores
 * product data, purchase updates and user data responses.
 */
package com.galtevel.pay.amazon;

import android.app.Activity;

import com.galtevel.core.common.CLog;
import com.galtevel.pay.IPayInterface;
import com.galtevel.pay.IProductCallback;
import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import org.json.JSONException;

public class AmazonPay implements IPayInterface {

	static final String tag = "GaltevelPay";
	private Activity mActivity;
	
	public AmazonPay(Activity activity){
		mActivity = activity;
	}
	
	@Override
	public void initialize(int payMarketId, String appCode, String apiPublicKey, boolean isTestPay) {}

	@Override
	public void requestProductInfos(String[] productIds, IProductCallback callback) {
		
	}

	@Override
	public void pay(String productId, int productType, String productInfo, String option, PayCallback callback) {
		// A new listener is made on each pay call, so each purchase reports to the callback passed
		// with it.
		PurchasingListenerImpl purchaseListener = new PurchasingListenerImpl(callback);
		
		// Registration comes before purchase so that a listener exists when the response arrives.
		PurchasingService.registerListener(mActivity, purchaseListener);
		
		CLog.d(tag, "IS_SANDBOX_MODE=" + PurchasingService.IS_SANDBOX_MODE);
		
		PurchasingService.purchase(productId);
	}
	
	private class PurchasingListenerImpl implements PurchasingListener{
		
		private PayCallback mCallback;
		
		public PurchasingListenerImpl(PayCallback callback) {
			mCallback = callback;
		}

		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
			String purchaseResponseStr = null;
			
			try {
				// If toJSON throws, the string stays null and null is passed as the success data.
				purchaseResponseStr = purchaseResponse.toJSON().toString();
			}
			catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			CLog.d("", "onPurchaseResponse(ToJson)=" + purchaseResponseStr);
			CLog.d("", "UserID=" +  purchaseResponse.getUserData().getUserId() 
					+ ", MarketPlace=" + purchaseResponse.getUserData().getMarketplace());
			
			// Invalid SKU reports code 205; every other failure, including a canceled receipt,
			// reports 200, with the status name as the second argument. Statuses not listed fall
			// to default and get no callback.
			switch (status) {
				case SUCCESSFUL:
					Receipt receipt = purchaseResponse.getReceipt();
	
					if (receipt.isCanceled()) {
						mCallback.onFailed(200,
								status.name(), "response status is successful, but receipt is canceled");
					} 
					else {
						// Fulfillment is confirmed to the service before the caller hears of
						// success, and the receipt id is the first onSuccess argument.
						PurchasingService.notifyFulfillment(
								receipt.getReceiptId(), FulfillmentResult.FULFILLED);
						mCallback.onSuccess(receipt.getReceiptId(), purchaseResponseStr, "");
					}
					break;
				case FAILED:
					CLog.d(tag, "onPurchaseResponse: faileded");
					mCallback.onFailed(200, status.name(), "");
					break;
				case INVALID_SKU: 
					CLog.d(tag, "onPurchaseResponse: invalid SKU!");
					mCallback.onFailed(205, status.name(), "");
					break;
				case ALREADY_PURCHASED:
					CLog.d(tag, "onPurchaseResponse: already purchased, should never get here for a consumable.");
					mCallback.onFailed(200, status.name(), "");
					break;	
				case NOT_SUPPORTED:
					CLog.d(tag, "onPurchaseResponse: not supported");
					mCallback.onFailed(200, status.name(), "");
					break;
				default:
					break;
			}
		}

		@Override
		public void onProductDataResponse(ProductDataResponse productDataResponse) {}

		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {}

		@Override
		public void onUserDataResponse(UserDataResponse response) {}
	}
}
