/*
 * Opens the active Facebook session with the login UI allowed, then reports to subclass callbacks.
 * It passes the access token once the session is open, or the exception text once the session is
 * closed.
 */
package com.galtevel.facebook;

import android.app.Activity;

import com.facebook.Session;
import com.facebook.SessionState;

/**
 * Facebook 로그인. 세션이 열리면 토큰을, 실패하면 오류 내용을 알린다.
 */
public abstract class FacebookController {
	private final Activity mActivity;

	public FacebookController(Activity activity) {
		mActivity = activity;
	}

	public abstract void onSuccessFacebookLogin(int requestCode, String fbToken);

	public abstract void onFailFacebookLogin(int requestCode, String errorMsg);

	public void requestFacebookLogin(final int requestCode) {
		Session.openActiveSession(mActivity, true, new Session.StatusCallback() {
			public void call(Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					onSuccessFacebookLogin(requestCode, session.getAccessToken());
				} else if (state.isClosed()) {
					onFailFacebookLogin(requestCode, String.valueOf(exception));
				}
			}
		});
	}
}
