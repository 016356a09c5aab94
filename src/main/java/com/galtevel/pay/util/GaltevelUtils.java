/*
 * Two static helpers: showToast shows a short toast from any thread by running it on the UI
 * thread, and createDeviceUUID returns the UUID from core Utils.
 */
package com.galtevel.pay.util;

import android.app.Activity;
import android.widget.Toast;

import com.galtevel.core.common.Utils;

public class GaltevelUtils {
	public static void showToast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 설치마다 하나인 UUID (core 의 Utils.getUUID) */
	public static String createDeviceUUID(Activity activity) {
		return Utils.getInstance().getUUID(activity);
	}
}
