package com.galtevel.pay;

/** 게임이 받는 결제 결과 */
public interface IPayCallback {
	void onSuccess(PayInfo payInfo);

	void onFailed(int errorCode, String errorDetailCode, String errorMsg);
}
