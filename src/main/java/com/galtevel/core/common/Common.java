package com.galtevel.core.common;

import android.content.Context;

import com.galtevel.core.text.Text;

public class Common {
	static final String PREF_NAME = "galtevel_common";
	private static final String KEY_USER_TYPE = "userType";

	/** 로그인 때 저장된 유저 타입, 없으면 "". */
	public static String getUserType(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_USER_TYPE, "");
	}

	public static void setUserType(Context context, String userType) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_TYPE, userType).commit();
	}

	/** 단말 언어를 SDK 언어(Language.arrays, 없으면 zh 또는 en)로 바꾼다. */
	public static String getLanguageName(Context context) {
		return Text.performFiltering(context.getResources().getConfiguration().locale.getLanguage());
	}
}
