package com.galtevel.core.option;

/**
 * SDK 가 글을 가진 언어들 (assets galtevel/common/sdk_언어).
 */
public class Language {
	public static final String[] arrays = { "en", "ko", "zh" };
}
