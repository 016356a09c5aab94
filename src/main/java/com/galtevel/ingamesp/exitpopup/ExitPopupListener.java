package com.galtevel.ingamesp.exitpopup;

public interface ExitPopupListener {
	/** 사용자가 종료를 골랐다. */
	void onClickExit();

	/** 사용자가 취소를 골랐다. */
	void onClickCancel();
}
