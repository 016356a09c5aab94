package com.amazon.device.iap.model;

/** Stand-in for Amazon's In-App Purchasing model; the SDK only names this type. */
public class PurchaseUpdatesResponse {
}
