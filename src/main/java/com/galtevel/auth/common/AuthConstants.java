package com.galtevel.auth.common;

public class AuthConstants {
	/** GaltevelAuthActivity 의 로그인 종류 Intent extra */
	public static final String LOGIN_INTENT_TYPE = "galtevel_login_type";
	public static final int LOGIN_INTENT_TYPE_GOOGLE = 0;
	public static final int LOGIN_INTENT_TYPE_FACEBOOK = 1;
}
