package com.amazon.device.iap.model;

/** Stand-in for Amazon's In-App Purchasing model. */
public enum FulfillmentResult {
	FULFILLED, UNAVAILABLE
}
