/*
 * Connects the pay interface to Google Play billing. initialize only stores the public key, so it
 * must run before pay or requestProductInfos, or they pass a null key. pay stores the callback in
 * a static field and starts GooglePayActivity with the product id, key, option and type as extras.
 * requestProductInfos sets up an IabHelper, queries SKU details and answers with a JSON string
 * that maps each requested id to its raw SKU JSON or to "".
 */
package com.galtevel.pay.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtevel.core.common.CLog;
import com.galtevel.pay.IPayInterface;
import com.galtevel.pay.IProductCallback;
import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.google.billing.util.SkuDetails;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay implements IPayInterface {
	
	static final String tag = "GaltevelPay";
	
	public Activity mActivity;
	
	public GooglePay(Activity activity){
		mActivity = activity;
	}
	
	private String mApiKey;
	/**
	 * This field is static so the separately started activity can reach it; each pay call
	 * overwrites it, so only the latest callback is kept.
	 */
	public static PayCallback mPayResultHandler;
	
	@Override
	public void pay(String productId, int productType, String productInfo,
			String option,	PayCallback callback) {
		mPayResultHandler = callback;
		Intent intent = new Intent(mActivity, GooglePayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("productId", productId);
		bundle.putString("apiKey", mApiKey);
		bundle.putString("option", option);
		bundle.putInt("productType", productType);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}

	@Override
	public void initialize(int payMarketId, String appCode, String apiPublicKey, boolean isTestPay) {
		mApiKey = apiPublicKey;
	}

	@Override
	public void requestProductInfos(final String[] productIds, final IProductCallback callback) {
		final IabHelper iabHelper = new IabHelper(mActivity, mApiKey);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			
			@Override
			public void onIabSetupFinished(IabResult result) {
				// A failed setup or inventory query answers null to the product callback, and the
				// helper is disposed once it has answered.
				if(!result.isSuccess()){
					CLog.w(tag, "Problem setting up in-app billing: " + result);
					iabHelper.dispose();
					callback.onResponse(null);
				}
				else{
					CLog.d(tag, "Setup successful. Querying inventory.");
					
					// Passing true asks the helper to fetch SKU details for the listed ids along
					// with the inventory.
					iabHelper.queryInventoryAsync(true, Arrays.asList(productIds), 
							new IabHelper.QueryInventoryFinishedListener() {
						
						@Override
						public void onQueryInventoryFinished(IabResult result, Inventory inv) {
							
							CLog.d(tag, "IABResult=" + result.toString());
							// The helper is disposed before the results are used; the Inventory
							// object is still read afterwards.
							iabHelper.dispose();
							
							if (result.isSuccess()) {
								JSONObject productInfos = new JSONObject();
								Field jsonField = null;
								
								// raw SKU JSON is only held in a private field
								try {
									// The raw SKU JSON is read through reflection. If the field is
									// missing, the loop is skipped and "{}" is still sent as a
									// success.
									jsonField = SkuDetails.class.getDeclaredField("mJson");
									jsonField.setAccessible(true);
								} catch (NoSuchFieldException e1) {
									e1.printStackTrace();
								}
								
								if(jsonField!=null){
									
									for (int i = 0; i < productIds.length; i++) {
										
										String skuStr = productIds[i];
										
										// Ids without details map to "". For example, ["a","b"]
										// with only "a" known gives {"a":{...},"b":""}.
										if(inv.hasDetails(skuStr)){
											
											SkuDetails skuDetails = inv.getSkuDetails(skuStr);
			
											try {
												JSONObject skuDetailsJson = new JSONObject(
														String.valueOf(jsonField.get(skuDetails)));
												productInfos.put(skuStr, skuDetailsJson);
												
											} catch (Exception e) {
												e.printStackTrace();
												// A parse failure stops the loop, so later ids are
												// left out of the result rather than set to "".
												break;
											} 
										}
										else{
											try {
												productInfos.put(skuStr, "");
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									}
								}
								callback.onResponse(productInfos.toString());
							}
							else{
								callback.onResponse(null);
							}
						}
					});
				}
			}
		});
	}
}
