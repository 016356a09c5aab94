/*
 * Performs the SDK's logins against the auth server through one shared instance. Every request
 * goes through post, which adds the game, market, device and stored access-token fields to the
 * JSON body, sends it off the UI thread and hands the parsed reply back on the UI thread. Logins,
 * joins and conversions all end in requestLogin, which stores the returned user number, token and
 * type and then tells the game's listener. Google and Facebook steps first open
 * GaltevelAuthActivity and continue from an SnsLoginListener kept in a public field.
 * setCurrentContext must be called before any request, because post reads that context.
 */
package com.galtevel.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.galtevel.auth.common.AuthCommon;
import com.galtevel.auth.common.AuthConstants;
import com.galtevel.auth.googleplus.GooglePlayController;
import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.network.HttpRequest;
import com.galtevel.facebook.FacebookController;

import org.json.JSONObject;

/**
 * 로그인. 각 단계는 인증 서버(CoreConstants.BaseURL.AUTH_URL)에 한 번 요청하고, Google 과 Facebook 은
 * GaltevelAuthActivity 의 로그인 뒤에 요청한다.
 */
public class GaltevelAuth extends BaseGaltevelAuth {
	private static final String TAG = "GaltevelAuth";

	/** Common.getUserType 이 읽는 유저 타입 */
	public static final String USER_TYPE_GALTEVEL = "1";
	/**
	 * requestLogin stores the server's UserType, and isGooglePlayUser compares the stored value
	 * with USER_TYPE_GOOGLE.
	 */
	public static final String USER_TYPE_GOOGLE = "2";
	public static final String USER_TYPE_FACEBOOK = "3";
	public static final String USER_TYPE_GUEST = "4";

	/** GaltevelAuthActivity 의 Google / Facebook 로그인 결과. 실패는 코드(없으면 -1)와 오류 내용(없으면 null) */
	public interface SnsLoginListener {
		void onSuccess(String token, String email);

		void onFailure(int code, String msg);
	}

	private static GaltevelAuth mInstance;

	public GooglePlayController mGooglePlayController;
	public FacebookController mFacebookController;
	/**
	 * loginByScreen sets these, and each new Google or Facebook attempt replaces the listener left
	 * by the previous one.
	 */
	public SnsLoginListener mGooglePlayListener;
	public SnsLoginListener mFacebookListener;

	private Context mCurrentContext;
	private GaltevelAuthListener mAuthListener;
	private LoginGUIListener mLoginGUIListener;

	/**
	 * Synchronized, so concurrent first calls cannot create two instances.
	 */
	public static synchronized GaltevelAuth getInstance() {
		if (mInstance == null) {
			mInstance = new GaltevelAuth();
		}
		return mInstance;
	}

	private interface Answer {
		void onAnswer(JSONObject json);
	}

	/** 인증 서버에 POST 하고 UI 스레드에서 응답 JSON(없으면 null)을 넘긴다. */
	private void post(final String path, final JSONObject body, final Answer answer) {
		// The context is read on the calling thread before the task starts, so a later
		// setCurrentContext does not change this request.
		final Context context = getCurrentContext();
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					// These puts change the caller's body and overwrite any caller keys with the
					// same names.
					body.put("GID", CoreConstants.GAME_ID);
					body.put("MID", CoreConstants.MARKET_ID);
					body.put("DID", new StatusUtils(context).getDeviceID());
					body.put("AccessToken", AuthCommon.getAccessToken(context));
					HttpRequest.HttpHeader header = new HttpRequest.HttpHeader();
					header.addProperty("Content-Type", "application/json");
					HttpRequest.HttpResponse response = HttpRequest.doPost(CoreConstants.BaseURL.AUTH_URL + path, body.toString(), header);
					// Any failure, such as a network error or content that is not JSON, is caught
					// below and reported as a null reply.
					return new JSONObject(response.getContent());
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// onPostExecute runs on the UI thread, so the answer can update preferences and
				// call listeners directly.
				answer.onAnswer(json);
			}
		}.execute();
	}

	/**
	 * Takes alternating keys and values, for example body("Id", "a", "Token", "b") gives
	 * {"Id":"a","Token":"b"}. With an odd count the last key has no value, and the caught index
	 * error returns the pairs put so far.
	 */
	private static JSONObject body(String... keyValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < keyValues.length; i += 2) {
				json.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/** 로그인, 가입, 전환 요청. 성공하면 유저 번호, 토큰, 유저 타입을 저장하고 알린다. */
	private void requestLogin(String path, JSONObject body) {
		post(path, body, new Answer() {
			public void onAnswer(JSONObject json) {
				Context context = getCurrentContext();
				// A missing reply or a missing Result gives code -1. Otherwise the server's Result
				// is passed on, so {"Result":3} gives onFailure(3, "{\"Result\":3}"), and a null
				// reply gives the message "null".
				if (json == null || json.optInt("Result", -1) != 0) {
					CLog.w(TAG, "login failed: " + json);
					if (mAuthListener != null) {
						mAuthListener.onFailure(json == null ? -1 : json.optInt("Result", -1), String.valueOf(json));
					}
					return;
				}
				String userNo = json.optString("UserNo");
				// The stored token is what post sends as AccessToken on later requests, which is
				// what loginByAccessToken depends on.
				AuthCommon.setUserNo(context, userNo);
				AuthCommon.setAccessToken(context, json.optString("AccessToken"));
				Common.setUserType(context, json.optString("UserType"));
				// The shared constants are updated so that other SDK parts see the logged-in user.
				CoreConstants.USER_KEY = userNo;
				CoreConstants.USER_ID = json.optString("UserId");
				if (mAuthListener != null) {
					mAuthListener.onSuccess(userNo);
				}
			}
		});
	}

	/** GaltevelAuthActivity 로 Google 또는 Facebook 에 로그인한 뒤 그 토큰으로 action(login, join, convert)을 요청한다. */
	private void loginByScreen(Context context, final int loginType, final String action) {
		SnsLoginListener listener = new SnsLoginListener() {
			public void onSuccess(String token, String email) {
				if (loginType == AuthConstants.LOGIN_INTENT_TYPE_GOOGLE) {
					AuthCommon.saveGoogleToken(getCurrentContext(), token);
					// The Google token is saved locally before the server request, so it is kept
					// even if that request fails.
					requestLogin("/auth/" + action + "/google", body("Id", email, "Token", token));
				} else {
					requestLogin("/auth/" + action + "/facebook", body("Id", token, "Token", token));
				}
			}

			public void onFailure(int code, String msg) {
				if (mAuthListener != null) {
					// For example, a Google failure with message "canceled" reports "Google login
					// failed: canceled", and a null message leaves off the colon part.
					mAuthListener.onFailure(code, (loginType == AuthConstants.LOGIN_INTENT_TYPE_GOOGLE ? "Google" : "Facebook") + " login failed"
							+ (msg == null ? "" : ": " + msg));
				}
			}
		};
		if (loginType == AuthConstants.LOGIN_INTENT_TYPE_GOOGLE) {
			mGooglePlayListener = listener;
		} else {
			mFacebookListener = listener;
		}
		Intent intent = new Intent(context, GaltevelAuthActivity.class);
		intent.putExtra(AuthConstants.LOGIN_INTENT_TYPE, loginType);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	public void setAuthListener(GaltevelAuthListener listener) {
		mAuthListener = listener;
	}

	@Override
	protected void requestAuthInfo(Context context) {
		// The body starts empty, but post still adds the common game, market, device and token
		// fields.
		post("/auth/info", new JSONObject(), new Answer() {
			public void onAnswer(JSONObject json) {
				// On failure the settings stored earlier are left unchanged.
				if (json == null || json.optInt("Result", -1) != 0) {
					CLog.w(TAG, "auth info failed: " + json);
					return;
				}
				Context context = getCurrentContext();
				// Each flag defaults to true when the reply does not contain it.
				AuthCommon.setUseGaltevelLogin(context, json.optBoolean("UseGaltevelLogin", true));
				AuthCommon.setUseGuestLogin(context, json.optBoolean("UseGuestLogin", true));
				AuthCommon.setUseFacebookLogin(context, json.optBoolean("UseFacebookLogin", true));
				AuthCommon.setUseGoogleLogin(context, json.optBoolean("UseGoogleLogin", true));
				AuthCommon.setNationCode(context, json.optString("NationCode"));
				AuthCommon.setIsBannerVisible(context, json.optBoolean("IsBannerVisible", true));
				AuthCommon.setIsNoticeVisible(context, json.optBoolean("IsNoticeVisible", true));
			}
		});
	}

	@Override
	protected void setLoginGUIListenr(LoginGUIListener guiListener) {
		mLoginGUIListener = guiListener;
	}

	@Override
	protected LoginGUIListener getLoginGUIListener() {
		return mLoginGUIListener;
	}

	@Override
	protected boolean hasAccessToken() {
		// Returns false when the stored token is an empty string.
		return AuthCommon.getAccessToken(getCurrentContext()).length() > 0;
	}

	@Override
	protected boolean isGooglePlayUser() {
		return USER_TYPE_GOOGLE.equals(Common.getUserType(getCurrentContext()));
	}

	@Override
	protected void loginByAccessToken() {
		// The token itself is not put here, because post adds the stored AccessToken to every
		// body.
		requestLogin("/auth/login/token", new JSONObject());
	}

	@Override
	protected void loginByGaltevel(Context context, String userName, String password, LoginGUIListener guiListener) {
		requestLogin("/auth/login/galtevel", body("Id", userName, "Password", password));
	}

	@Override
	protected void loginByGooglePlay(Context context, LoginGUIListener guiListener) {
		loginByScreen(context, AuthConstants.LOGIN_INTENT_TYPE_GOOGLE, "login");
	}

	@Override
	protected void loginByFaceBook(Context context, LoginGUIListener guiListener) {
		loginByScreen(context, AuthConstants.LOGIN_INTENT_TYPE_FACEBOOK, "login");
	}

	@Override
	protected void loginByGuest() {
		requestLogin("/auth/login/guest", body("Id", new StatusUtils(getCurrentContext()).getDeviceID()));
	}

	@Override
	protected void convertByGaltevel(Context context, String userName, String password, String convertId, LoginGUIListener guiListener) {
		requestLogin("/auth/convert/galtevel", body("Id", userName, "Password", password, "ConvertId", convertId));
	}

	@Override
	protected void convertByGooglePlay(Context context, LoginGUIListener guiListener) {
		loginByScreen(context, AuthConstants.LOGIN_INTENT_TYPE_GOOGLE, "convert");
	}

	@Override
	protected void convertByFaceBook(Context context, LoginGUIListener guiListener) {
		loginByScreen(context, AuthConstants.LOGIN_INTENT_TYPE_FACEBOOK, "convert");
	}

	@Override
	protected void joinByGaltevel(Context context, String userName, String password, String Email, LoginGUIListener guiListener) {
		requestLogin("/auth/join/galtevel", body("Id", userName, "Password", password, "Email", Email));
	}

	@Override
	protected void joinByGooglePlay(Context context, LoginGUIListener guiListener) {
		loginByScreen(context, AuthConstants.LOGIN_INTENT_TYPE_GOOGLE, "join");
	}

	@Override
	protected void joinByFaceBook(Context context, LoginGUIListener guiListener) {
		loginByScreen(context, AuthConstants.LOGIN_INTENT_TYPE_FACEBOOK, "join");
	}

	@Override
	protected Context getCurrentContext() {
		return mCurrentContext;
	}

	@Override
	protected void setCurrentContext(Context context) {
		mCurrentContext = context;
	}
}
