package com.galtevel.pay;

/** 상품 정보 응답 (상품 id 별 JSON 문자열, 실패하면 null) */
public interface IProductCallback {
	void onResponse(String productInfos);
}
