/*
 * Callback for a promotion request, giving either the result or a failure code and message.
 */
package com.galtevel.ingamesp.banner.network;

public interface PromotionListener {
	void onSuccess(ApiResult result, int requestType);

	void onFailure(int resultCode, String msg, int requestType);
}
