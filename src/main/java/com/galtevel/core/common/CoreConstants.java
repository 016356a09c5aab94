package com.galtevel.core.common;

import android.content.pm.ActivityInfo;

/**
 * 게임이 SDK 를 부르기 전에 설정하는 값들.
 */
public class CoreConstants {
	public static int GAME_ID = 0;
	public static int MARKET_ID = 0;
	public static int PLATFORM_ID = 0;
	public static int PUBLISH_ID = 0;
	public static String USER_KEY = "";
	public static String USER_ID = "";

	public static int WorldCode = 0;
	public static int ServerCode = 0;
	public static String CharKey = "";

	public static boolean IS_DEBUG = false;
	public static int ORIENTATION_TYPE = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	/** 앱 시작 후 첫 요청에서 false 이면 배너/공지를 띄우지 않고 true 로 바꾼다. */
	public static boolean IsBannerVisibleOnAppStarted = false;
	public static boolean IsNoticeVisibleOnAppStarted = false;

	/** 서버 주소. 실행 환경에 맞게 게임이 바꾼다. */
	public static class BaseURL {
		public static String AUTH_URL = "http://auth.galtevel.example";
		public static String BANNER_URL = "http://banner.galtevel.example";
		public static String IAP_LOG_URL = "http://iap-log.galtevel.example";
		public static String VIP_URL = "http://vip.galtevel.example/vip";
		public static String NOTICE_URL = "http://m.galtevel.example/notice";
		public static String COUPON_URL = "http://m.galtevel.example/coupon";
		public static String OFFERWALL_URL = "http://offerwall.galtevel.example";
		public static String FLOATING_URL = "http://banner.galtevel.example/Floating/Menu";
	}
}
