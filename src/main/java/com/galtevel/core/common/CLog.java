package com.galtevel.core.common;

import android.util.Log;

/**
 * SDK 로그. android.util.Log 위에 태그와 메시지를 그대로 남긴다.
 * 인자 없는 i(), w() 는 호출한 메서드 이름을 남긴다.
 */
public class CLog {
	private static final String TAG = "Galtevel";

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i() {
		Log.i(TAG, caller());
	}

	public static void w() {
		Log.w(TAG, caller());
	}

	// [0] getStackTrace, [1] caller(), [2] i() 또는 w(), [3] 호출한 메서드
	private static String caller() {
		StackTraceElement e = Thread.currentThread().getStackTrace()[3];
		return e.getClassName() + "." + e.getMethodName() + "(" + e.getLineNumber() + ")";
	}
}
