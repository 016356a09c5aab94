/*
 * Lets a subclass supply every provider-specific step (login, convert and join for each provider,
 * token checks, the current context and the GUI listener) while this class runs the shared
 * start-up and the automatic-login choice. initAuth must run first, because checkAutoLogin
 * rebuilds the current context from the one initAuth saved.
 */
package com.galtevel.auth;

import android.content.Context;

import com.galtevel.auth.common.AuthLogSender;

public abstract class BaseGaltevelAuth implements IGaltevelAuth {
	protected Context mOriginalContext;

	abstract protected void requestAuthInfo(Context context);

	abstract protected void setLoginGUIListenr(LoginGUIListener guiListener);

	abstract protected boolean hasAccessToken();

	abstract protected boolean isGooglePlayUser();

	abstract protected void loginByGaltevel(Context context, String userName, String password, LoginGUIListener guiListener);

	abstract protected void loginByAccessToken();

	abstract protected void loginByGooglePlay(Context context, LoginGUIListener guiListener);

	abstract protected void loginByFaceBook(Context context, LoginGUIListener guiListener);

	abstract protected void loginByGuest();

	abstract protected void convertByGaltevel(Context context, String userName, String password, String convertId, LoginGUIListener guiListener);

	abstract protected void convertByGooglePlay(Context context, LoginGUIListener guiListener);

	abstract protected void convertByFaceBook(Context context, LoginGUIListener guiListener);

	abstract protected void joinByGaltevel(Context context, String userName, String password, String Email, LoginGUIListener guiListener);

	abstract protected void joinByGooglePlay(Context context, LoginGUIListener guiListener);

	abstract protected void joinByFaceBook(Context context, LoginGUIListener guiListener);

	abstract protected Context getCurrentContext();

	abstract protected LoginGUIListener getLoginGUIListener();

	abstract protected void setCurrentContext(Context context);

	@Override
	public void initAuth(Context context, GaltevelAuthListener internalAuthListener) {

		// Kept apart from the current context so checkAutoLogin can return to it after
		// setCurrentContext has been called with another context.
		mOriginalContext = context;
		setCurrentContext(context);
		setAuthListener(internalAuthListener);
		requestAuthInfo(context);
		setGA(context);
	}

	private void setGA(Context context) {
		// Any exception from analytics setup is printed and dropped, so it never aborts initAuth.
		try {
			AuthLogSender.init(context);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void checkAutoLogin() {
		// Before initAuth has run this passes null.
		setCurrentContext(mOriginalContext);
		// A stored token from a Google Play user, or no token at all, leads to Google Play login;
		// only a token from another kind of user is reused directly.
		if (hasAccessToken()) {
			if (isGooglePlayUser()) {
				loginByGooglePlay(getCurrentContext(), getLoginGUIListener());

			} else {
				loginByAccessToken();
			}

		} else {
			loginByGooglePlay(getCurrentContext(), getLoginGUIListener());
		}
	}
}
