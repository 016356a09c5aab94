/*
 * Adapts the T store IapPlugin to IPayInterface. initialize must run first: it stores the app code
 * that every request sends and picks development or release mode from isTestPay. Product info is
 * passed on as the raw response, or as null on error. A payment response is parsed as JSON: its
 * result object's code decides the outcome, and on success txid and receipt become the order id
 * and the signature passed to PayCallback.
 */
package com.galtevel.pay.tstore;

import android.app.Activity;

import com.galtevel.core.common.CLog;
import com.galtevel.pay.IPayInterface;
import com.galtevel.pay.IProductCallback;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONObject;

/**
 * T store 결제. 결과 코드 "0000" 만 성공이고 그 외 오류는 코드 200 으로 알린다.
 */
public class TStorePay implements IPayInterface {

	static final String tag = "GaltevelPay";
	private Activity mActivity;
	private IapPlugin mPlugin;
	private String mAppCode;

	public TStorePay(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void initialize(int payMarketId, String appCode, String apiPublicKey, boolean isTestPay) {
		mAppCode = appCode;
		// For example, isTestPay true selects DEVELOPMENT_MODE, and false selects RELEASE_MODE.
		mPlugin = IapPlugin.getPlugin(mActivity, isTestPay ? IapPlugin.DEVELOPMENT_MODE : IapPlugin.RELEASE_MODE);
	}

	@Override
	public void requestProductInfos(String[] productIds, final IProductCallback callback) {
		mPlugin.sendProductInfoRequest(mAppCode, productIds, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(String data) {
				callback.onResponse(data);
			}

			@Override
			public void onError(String reqId, String errCode, String errMsg) {
				CLog.w(tag, "TStore product info error: " + errCode + ", " + errMsg);
				callback.onResponse(null);
			}
		});
	}

	@Override
	public void pay(String productId, int productType, String productInfo, final String option, final PayCallback callback) {
		mPlugin.sendPaymentRequest(mAppCode, productId, option, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(String data) {
				CLog.d(tag, "TStore payment response: " + data);
				try {
					// Expects a shape such as {"result":{"code":"0000","txid":...,"receipt":...}};
					// the response is logged first so the raw text can still be seen when parsing
					// fails.
					JSONObject result = new JSONObject(data).getJSONObject("result");
					String code = result.getString("code");
					if ("0000".equals(code)) {
						callback.onSuccess(result.getString("txid"), result.getString("receipt"), option);
					} else {
						// A failed response without a message gives "" for the message instead of
						// throwing.
						callback.onFailed(200, code, result.optString("message"));
					}
				} catch (Exception e) {
					// A response that is not JSON, or that lacks result, code, txid or receipt, is
					// reported as 200 with an empty detail code and the exception text.
					callback.onFailed(200, "", e.toString());
				}
			}

			@Override
			public void onError(String reqId, String errCode, String errMsg) {
				callback.onFailed(200, errCode, errMsg);
			}
		});
	}
}
