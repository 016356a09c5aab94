/*
 * Shows the order in which a game Activity sets up the SDK. It writes the ids and server URLs into
 * CoreConstants first, creates GaltevelInGameSP, shows the lobby banner and registers the auth
 * listener before starting auto login. It then sets up the exit popup and requests its promotion,
 * and finally initializes Google payment and starts a purchase straight away. On a successful
 * login the banner is shown again, and the Back key closes a banner before it offers to exit.
 */
package com.galtevel.example;

import android.app.Activity;
import android.os.Bundle;

import com.galtevel.auth.GaltevelAuth;
import com.galtevel.auth.GaltevelAuthListener;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.ingamesp.GaltevelInGameSP;
import com.galtevel.ingamesp.banner.FullBannerListener;
import com.galtevel.ingamesp.exitpopup.ExitPopupListener;
import com.galtevel.pay.GaltevelPay;
import com.galtevel.pay.IPayCallback;
import com.galtevel.pay.PayInfo;

/**
 * Example game: what a game's Activity does with the SDK. It prints what each listener receives.
 * The server address comes from -Dgaltevel.server (the server replacement, see README).
 */
public class ExampleGameActivity extends Activity {
	private GaltevelInGameSP mInGameSP;

	static void print(String what) {
		System.out.println("[example] " + what);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to a local address on port 18080 when the property is not set.
		String server = System.getProperty("galtevel.server", "http://127.0.0.1:18080");
		// The ids and URLs are set before any SDK object is created, because the SDK reads them
		// when it makes its requests.
		CoreConstants.GAME_ID = 7;
		CoreConstants.MARKET_ID = 1;
		CoreConstants.BaseURL.AUTH_URL = server;
		CoreConstants.BaseURL.BANNER_URL = server;
		CoreConstants.BaseURL.IAP_LOG_URL = server;
		CoreConstants.BaseURL.VIP_URL = server + "/page/vip";

		// Must exist before showBanner, initExitPopup and onBackPressed use it.
		mInGameSP = new GaltevelInGameSP(this);
		// the first banner after the app starts reports closeFullBannerNothing; the lobby shows one
		showBanner();
		GaltevelAuth.getInstance().initAuth(this, new GaltevelAuthListener() {
			public void onSuccess(String userNo) {
				print("login onSuccess userNo=" + userNo);
				showBanner();
			}

			public void onFailure(int code, String msg) {
				print("login onFailure code=" + code + " " + msg);
			}
		});
		// Called only after initAuth, so the listener is already in place when the result arrives.
		GaltevelAuth.getInstance().checkAutoLogin();

		mInGameSP.initExitPopup(new ExitPopupListener() {
			public void onClickExit() {
				print("exit popup onClickExit");
			}

			public void onClickCancel() {
				print("exit popup onClickCancel");
			}
		});
		// Requested right after the popup is set up, so the promotion is likely to be held by the
		// time Back is pressed.
		mInGameSP.requestExitPopupInfo();

		GaltevelPay pay = new GaltevelPay(this);
		pay.initPay(GaltevelPay.PayMarketId.GOOGLE, "example-app", "example-key", true, true);
		// A one-time product with null product info; the purchase starts right after initPay.
		pay.pay("gem_100", GaltevelPay.ProductType.ONE_TIME, null, "example-option", new IPayCallback() {
			public void onSuccess(PayInfo payInfo) {
				print("pay onSuccess " + payInfo.toJsonString());
			}

			public void onFailed(int errorCode, String errorDetailCode, String errorMsg) {
				print("pay onFailed code=" + errorCode + " " + errorMsg);
			}
		});
	}

	private void showBanner() {
		mInGameSP.showFullBanner("G7_1_lobby", new FullBannerListener() {
			public void closeFullBannerNothing(String roll) {
				print("banner closeFullBannerNothing " + roll);
			}

			public void closeFullBanner(String roll) {
				print("banner closeFullBanner " + roll);
			}
		});
	}

	/** Back closes the banner first, then asks whether to exit. */
	@Override
	public void onBackPressed() {
		// closeFullBanner returns false when no banner was open; only then does Back show the exit
		// popup.
		if (!mInGameSP.closeFullBanner()) {
			mInGameSP.showExitPopup();
		}
	}
}
