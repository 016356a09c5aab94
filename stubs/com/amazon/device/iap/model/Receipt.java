/*
 * Unlike Amazon's receipt, this one holds no product type or dates.
 */
package com.amazon.device.iap.model;

/** Stand-in for Amazon's In-App Purchasing model: a purchase receipt. */
public class Receipt {
	private final String receiptId;
	private final String sku;
	private final boolean canceled;

	public Receipt(String receiptId, String sku, boolean canceled) {
		this.receiptId = receiptId;
		this.sku = sku;
		this.canceled = canceled;
	}

	public String getReceiptId() {
		return receiptId;
	}

	public String getSku() {
		return sku;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
