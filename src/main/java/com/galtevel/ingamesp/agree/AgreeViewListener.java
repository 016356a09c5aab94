package com.galtevel.ingamesp.agree;

public interface AgreeViewListener {
	/** 사용자의 선택이 서버에 전달되고 저장되었다. */
	void onSuccess(boolean isAgree);

	/** 전달하지 못했다. */
	void onFailure(int httpStatus);
}
