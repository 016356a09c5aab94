/*
 * Keeps the authentication SDK's saved state on the device: user number, provider display names, a
 * Google token, the access token, market id, agreement flags, which login methods are offered,
 * nation code, and banner and notice visibility. Every getter opens the same preferences file and
 * falls back to a fixed default, and every setter writes a single key. The class also converts
 * flat JSON strings to and from Bundles and reads the app's version name.
 */
package com.galtevel.auth.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static accessors over one private preferences file named galtevel_auth. Each setter writes one key
 * with commit(), which writes synchronously and returns whether the write was persisted.
 */
public class AuthCommon {
	private static final String SHARED_PREFERENCE_NAME = "galtevel_auth";

	private static final String KEY_USERNO = "userNo"; // 유저 No

	private static final String KEY_FACEBOOK_NAME = "fName";
	private static final String KEY_GOOGLEPLUS_NAME = "gName";
	private static final String KEY_GOOGLETOKEN = "gToken"; // google+ 인증후
															// 받은 토큰 임시 저장.

	private static final String KEY_ACCESS_TOKEN = "accessToken"; // 로그인 후 받은 인증 서버 토큰

	private static final String KEY_IS_AGREE = "isAgree";
	private static final String KEY_SMS = "sms";
	private static final String KEY_MARKET_ID = "marketId";

	// 로그인시 사용 가능한 방법 설정. 기본값은 모두 true 이다.
	private static final String KEY_USE_ACTOZLOGIN = "UseGaltevelLogin";
	private static final String KEY_USE_GUESTLOGIN = "UseGuestLogin";
	private static final String KEY_USE_FACEBOOKLOGIN = "UseFacebookLogin";
	private static final String KEY_USE_GOOGLELOGIN = "UseGoogleLogin";

	private static final String KEY_NATION_CODE = "nationCode";

	private static final String KEY_IS_BANNER_VISIBLE = "isBannerVisible";
	
	private static final String KEY_IS_NOTICE_VISIBLE = "isNoticeVisible";
	
	/**
	 * Returns "" when no user number has been saved, so callers test for empty rather than null.
	 */
	public static String getUserNo(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getString(KEY_USERNO, "");
	}

	public static boolean setUserNo(Context context, String user) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_USERNO, user);

		return editor.commit();
	}

	/**
	 * Returns "" until setFacebookName has stored a name; the Google+ name below works the same
	 * way.
	 */
	public static String getFacebookName(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getString(KEY_FACEBOOK_NAME, "");
	}

	public static boolean setFacebookName(Context context, String facebookName) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_FACEBOOK_NAME, facebookName);

		return editor.commit();
	}

	public static String getGooglePlusName(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getString(KEY_GOOGLEPLUS_NAME, "");
	}

	public static boolean setGooglePlusName(Context context, String googlePlusName) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_GOOGLEPLUS_NAME, googlePlusName);

		return editor.commit();
	}

	/**
	 * Overwrites any previous token; loadGoogleToken reads it back and removeGoogleToken blanks
	 * it.
	 */
	public static boolean saveGoogleToken(Context context, String gTokenString) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_GOOGLETOKEN, gTokenString);

		return editor.commit();
	}

	public static String loadGoogleToken(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getString(KEY_GOOGLETOKEN, "");
	}

	/**
	 * Clears by writing "" rather than removing the key, so loadGoogleToken returns "" both after
	 * this and when nothing was ever saved.
	 */
	public static boolean removeGoogleToken(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_GOOGLETOKEN, "");

		return editor.commit();
	}

	/**
	 * Returns "" when no token is stored; setAccessToken with "" makes it read as absent again.
	 */
	public static String getAccessToken(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getString(KEY_ACCESS_TOKEN, "");
	}

	public static boolean setAccessToken(Context context, String accessToken) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_ACCESS_TOKEN, accessToken);

		return editor.commit();
	}

	/**
	 * Defaults to 0 when no market id has been saved, so a stored 0 cannot be told apart from an
	 * unset value.
	 */
	public static int getMarketId(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getInt(KEY_MARKET_ID, 0);
	}

	public static boolean setMarketId(Context context, int marketId) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt(KEY_MARKET_ID, marketId);

		return editor.commit();
	}

	/**
	 * The agreement is kept as an int, not a boolean, and reads 0 until set.
	 */
	public static int getSMSAgreement(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getInt(KEY_SMS, 0);
	}

	/**
	 * Any int is stored as given and read back unchanged.
	 */
	public static boolean setSMSAgreement(Context context, int isSMS) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putInt(KEY_SMS, isSMS);

		return editor.commit();
	}

	/**
	 * Unlike the login and visibility flags below, this one defaults to false, so a fresh install
	 * reads as not agreed.
	 */
	public static boolean getIsAgree(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_IS_AGREE, false);
	}

	public static boolean setIsAgree(Context context, boolean isAgree) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_IS_AGREE, isAgree);

		return editor.commit();
	}
	
	/**
	 * Backed by the key string UseGaltevelLogin; a fresh install reads true here, as it does for
	 * the other three login flags.
	 */
	public static boolean getUseGaltevelLogin(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_USE_ACTOZLOGIN, true);
	}

	public static boolean setUseGaltevelLogin(Context context, boolean isUse) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_USE_ACTOZLOGIN, isUse);

		return editor.commit();
	}

	public static boolean getUseGuestLogin(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_USE_GUESTLOGIN, true);
	}

	public static boolean setUseGuestLogin(Context context, boolean isUse) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_USE_GUESTLOGIN, isUse);

		return editor.commit();
	}

	public static boolean getUseFacebookLogin(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_USE_FACEBOOKLOGIN, true);
	}

	public static boolean setUseFacebookLogin(Context context, boolean isUse) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_USE_FACEBOOKLOGIN, isUse);

		return editor.commit();
	}

	public static boolean getUseGoogleLogin(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_USE_GOOGLELOGIN, true);
	}

	public static boolean setUseGoogleLogin(Context context, boolean isUse) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_USE_GOOGLELOGIN, isUse);

		return editor.commit();
	}
	
	/**
	 * Returns "" until a nation code is saved.
	 */
	public static String getNationCode(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getString(KEY_NATION_CODE, "");
	}
	
	public static boolean setNationCode(Context context, String nationCode) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(KEY_NATION_CODE, nationCode);

		return editor.commit();
	}
	
	/**
	 * Defaults to true, so the banner shows until false is saved with setIsBannerVisible; the
	 * notice flag below behaves the same way.
	 */
	public static boolean getIsBannerVisible(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_IS_BANNER_VISIBLE, true);
	}

	public static boolean setIsBannerVisible(Context context, boolean isBannerVisible) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_IS_BANNER_VISIBLE, isBannerVisible);

		return editor.commit();
	}
	
	public static boolean getIsNoticeVisible(Context context) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		return preference.getBoolean(KEY_IS_NOTICE_VISIBLE, true);
	}

	public static boolean setIsNoticeVisible(Context context, boolean isNoticeVisible) {
		SharedPreferences preference = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putBoolean(KEY_IS_NOTICE_VISIBLE, isNoticeVisible);

		return editor.commit();
	}

	/**
	 * JSON 문자열을 Bundle 로 변환합니다.
	 */
	public static Bundle toBundle(String jsonString) {
		// Created before parsing so it is still returned when parsing fails.
		Bundle bundle = new Bundle();

		try {
			// A top-level array or any text that is not a JSON object throws here, and the caller
			// gets the empty Bundle.
			JSONObject json = new JSONObject(jsonString);
			@SuppressWarnings("unchecked")
			Iterator<String> iter = json.keys();

			while (iter.hasNext()) {
				String key = iter.next().toString();
				// Every value becomes a string through concatenation:
				// {"n":5,"ok":true,"o":{"a":1}} gives n="5", ok="true" and o="{"a":1}", and a JSON
				// null becomes "null".
				bundle.putString(key, json.get(key) + "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bundle;
	}

	/**
	 * The JSON keeps each Bundle value's own type, but toBundle turns them all back into strings,
	 * so a round trip changes an int 3 into "3".
	 */
	public static String toJson(Bundle bundle) {
		Set<String> keys = bundle.keySet();
		Iterator<String> iter = keys.iterator();
		JSONObject json = new JSONObject();

		while (iter.hasNext()) {
			// The try sits inside the loop, so a key whose put fails is skipped and the remaining
			// keys are still written.
			try {
				String key = iter.next();
				Object value = bundle.get(key);
				json.put(key, value);

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// An empty Bundle gives "{}".
		return json.toString();
	}

	/**
	 * 
	 * 현재 App 의 버전을 가져 옵니다.
	 * 
	 */
	public static String getAppVersion(Context context) {
		// Stays "" if the package manager cannot find this app's own package.
		String version = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// This is the display version name, not versionCode.
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
