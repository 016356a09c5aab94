package com.facebook;

/** Stand-in for Facebook login: a session's state. */
public enum SessionState {
	OPENED, CLOSED_LOGIN_FAILED;

	public boolean isClosed() {
		return this == CLOSED_LOGIN_FAILED;
	}
}
