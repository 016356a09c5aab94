/*
 * The stub service here calls only onPurchaseResponse of these four callbacks.
 */
package com.amazon.device.iap;

import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

/** Stand-in for Amazon's In-App Purchasing listener. */
public interface PurchasingListener {
	void onPurchaseResponse(PurchaseResponse purchaseResponse);

	void onProductDataResponse(ProductDataResponse productDataResponse);

	void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response);

	void onUserDataResponse(UserDataResponse response);
}
