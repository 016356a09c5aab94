package com.galtevel.ingamesp.floating;

public interface FloatingListener {
	/** 서버에서 메뉴 항목을 받았다. */
	void onMenuLoaded(int itemCount);

	/** 메뉴 항목을 받지 못했다. */
	void onMenuFailed();
}
