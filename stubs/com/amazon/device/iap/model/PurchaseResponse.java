/*
 * Unlike Amazon's class, this one is built by a public constructor from three values and carries
 * no request ID.
 */
package com.amazon.device.iap.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Amazon's In-App Purchasing model: the answer to a purchase. */
public class PurchaseResponse {
	public enum RequestStatus {
		SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED
	}

	private final UserData userData;
	private final Receipt receipt;
	private final RequestStatus status;

	public PurchaseResponse(UserData userData, Receipt receipt, RequestStatus status) {
		this.userData = userData;
		this.receipt = receipt;
		this.status = status;
	}

	public RequestStatus getRequestStatus() {
		return status;
	}

	public UserData getUserData() {
		return userData;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public JSONObject toJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("requestStatus", status.name());
		json.put("userId", userData.getUserId());
		json.put("marketplace", userData.getMarketplace());
		if (receipt != null) {
			json.put("receiptId", receipt.getReceiptId());
			json.put("sku", receipt.getSku());
		}
		return json;
	}
}
