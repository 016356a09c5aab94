/*
 * Auth entry contract for a game: initialise with a context and listener, check auto login, or
 * replace the listener.
 */
package com.galtevel.auth;

import android.content.Context;

public interface IGaltevelAuth {
	void initAuth(Context context, GaltevelAuthListener listener);

	void checkAutoLogin();

	void setAuthListener(GaltevelAuthListener listener);
}
