/*
 * Lazily creates one Utils whose getUUID generates a random UUID on first use and keeps it in the
 * shared galtevel_common preferences.
 */
package com.galtevel.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Utils {
	private static final String KEY_UUID = "uuid";
	private static Utils mInstance;

	public static synchronized Utils getInstance() {
		if (mInstance == null) {
			mInstance = new Utils();
		}
		return mInstance;
	}

	/** 설치마다 한 번 만든 UUID 를 앱 설정에 두고 돌려준다. */
	public synchronized String getUUID(Context context) {
		SharedPreferences pref = context.getSharedPreferences(Common.PREF_NAME, Context.MODE_PRIVATE);
		String uuid = pref.getString(KEY_UUID, null);
		// Because getUUID is synchronized on the single instance, two first calls cannot each
		// store a different UUID.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			pref.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}
}
