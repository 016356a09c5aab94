package com.galtevel.ingamesp.banner.database;

/** galtevel_item 테이블의 열. EndDate 는 epoch 밀리초 문자열이다. */
public class DBItem {
	public static final String[] Column = { "PID", "ImageURL", "EndDate" };
}
