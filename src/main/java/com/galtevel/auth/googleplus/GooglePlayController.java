/*
 * Gets an OAuth token for the device's first Google account and reports the result to subclass
 * callbacks. With no account it fails at once with SIGN_IN_REQUIRED. Otherwise it shows the shared
 * progress dialog, fetches the token on a worker thread, and returns to the UI thread to close the
 * dialog and report. onActivityResult retries or fails only for the request code remembered by the
 * last requestGoogleLogin.
 */
package com.galtevel.auth.googleplus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import com.galtevel.core.common.SingleTon;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.PersonBuffer;

/**
 * 단말의 Google 계정으로 로그인해 토큰을 받는다. 계정이 없으면 연결 결과 코드로 실패를 알린다.
 */
public abstract class GooglePlayController {
	private static final String SCOPE = "oauth2:profile email";

	private final Activity mActivity;
	/**
	 * Set by requestGoogleLogin so that onActivityResult can ignore results meant for other
	 * requests.
	 */
	private int mRequestCode;

	public GooglePlayController(Activity activity) {
		mActivity = activity;
	}

	public abstract void onSuccessGoogleLogin(int requestCode, String token, String email);

	public abstract void onFailGoogleLogin(int connectResultCode);

	public abstract void onSuccessFriendList(PersonBuffer friendList);

	public abstract void onSuccessPost();

	public void requestGoogleLogin(final int requestCode) {
		mRequestCode = requestCode;
		Account[] accounts = AccountManager.get(mActivity).getAccountsByType(GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE);
		if (accounts.length == 0) {
			onFailGoogleLogin(ConnectionResult.SIGN_IN_REQUIRED);
			return;
		}
		// Only the first account is used, even when the device has several.
		final String email = accounts[0].name;
		SingleTon.getInstance().showProgressDialog(mActivity, "Loading...");
		new Thread(new Runnable() {
			public void run() {
				String token = null;
				try {
					// GoogleAuthUtil.getToken blocks, which is why it runs on this worker thread
					// rather than the UI thread.
					token = GoogleAuthUtil.getToken(mActivity, email, SCOPE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String result = token;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						dismissProgressDialog();
						if (result == null) {
							// Every exception is reported as NETWORK_ERROR, whatever its cause.
							onFailGoogleLogin(ConnectionResult.NETWORK_ERROR);
						} else {
							onSuccessGoogleLogin(requestCode, result, email);
						}
					}
				});
			}
		}).start();
	}

	/** 연결 문제를 푸는 화면에서 돌아오면 다시 로그인하고, 취소했으면 코드 0 으로 실패를 알린다. */
	public void onActivityResult(int requestCode, int resultCode) {
		if (requestCode != mRequestCode) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			requestGoogleLogin(requestCode);
		} else {
			onFailGoogleLogin(0);
		}
	}

	public void dismissProgressDialog() {
		SingleTon.getInstance().dismissProgressDialog();
	}
}
