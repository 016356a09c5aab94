/*
 * Reads device facts used by SDK requests: the Android ID, phone number, carrier code,
 * manufacturer, model, OS release and SDK language. The TelephonyManager is fetched once in the
 * constructor, and only getPhoneNumber catches a missing permission.
 */
package com.galtevel.core.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 단말 정보를 읽는다.
 */
public class StatusUtils {
	private Context mContext;
	private TelephonyManager mTelephonyManager;

	public StatusUtils(Context context) {
		mContext = context;
		mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getDeviceID() {
		// GaltevelAuth sends this value as DID on every auth request and as the Id for guest
		// login.
		return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** READ_PHONE_STATE 권한이 없거나 번호를 모르면 null. */
	public String getPhoneNumber() {
		try {
			return mTelephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** MCC+MNC, 예: 45005 */
	public String getCarrierCode() {
		return mTelephonyManager.getNetworkOperator();
	}

	public String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getLanguageName() {
		return Common.getLanguageName(mContext);
	}
}
