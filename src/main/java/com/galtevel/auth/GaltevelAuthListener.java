package com.galtevel.auth;

/** 게임이 받는 로그인 결과 */
public interface GaltevelAuthListener {
	void onSuccess(String userNo);

	void onFailure(int code, String msg);
}
