package com.facebook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;


/**
 * Stand-in for Facebook login (no Facebook here): opening a session signs in the device's Facebook
 * account (android.accounts, type com.facebook.auth.login) with a token of that account, or fails without
 * one. It answers on the main thread.
 */
public class Session {
	public static final String ACCOUNT_TYPE = "com.facebook.auth.login";

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;
	private SessionState mState;
	private String mAccessToken;

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static Session openActiveSession(final Activity activity, boolean allowLoginUI, final StatusCallback callback) {
		final Session session = new Session();
		sActiveSession = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Account[] accounts = AccountManager.get(activity).getAccountsByType(ACCOUNT_TYPE);
				if (accounts.length == 0) {
					session.mState = SessionState.CLOSED_LOGIN_FAILED;
					callback.call(session, session.mState, new Exception("no Facebook account on the device"));
				} else {
					session.mState = SessionState.OPENED;
					session.mAccessToken = "EAA" + Base64.encodeToString(accounts[0].name.getBytes(), Base64.NO_WRAP | Base64.NO_PADDING);
					callback.call(session, session.mState, null);
				}
			}
		});
		return session;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	/** The stand-in shows no login screen, so no result is its own. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
