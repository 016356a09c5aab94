package com.galtevel.ingamesp.banner;

public interface FullBannerListener {
	/** 보여 줄 배너가 없어 아무것도 띄우지 않았다. */
	void closeFullBannerNothing(String roll);

	/** 보여 준 배너가 닫혔다. */
	void closeFullBanner(String roll);
}
