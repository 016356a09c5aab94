package com.galtevel.pay;

/**
 * 마켓별 결제 구현이 따르는 인터페이스. GaltevelPay.initPay 가 마켓에 맞는 구현을 고른다.
 */
public interface IPayInterface {
	void initialize(int payMarketId, String appCode, String apiPublicKey, boolean isTestPay);

	void requestProductInfos(String[] productIds, IProductCallback callback);

	void pay(String productId, int productType, String productInfo, String option, PayCallback callback);

	/** 스토어 결제 결과 */
	interface PayCallback {
		void onSuccess(String orderId, String signature, String optionResult);

		void onFailed(int errorCode, String errorDetailCode, String errorMsg);
	}
}
