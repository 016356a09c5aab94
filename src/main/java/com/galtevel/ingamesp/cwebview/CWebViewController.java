/*
 * Shows web pages inside the app in a full-screen dialog and routes promotion links either to that
 * dialog or to another app on the device. showWebPageWebView does all the view work on the UI
 * thread: it loads the language strings, builds a title bar with a close button above a WebView,
 * and shows the result. The notice, coupon and link methods only build a URL or pick a route, then
 * call showWebPageWebView. The class keeps no state beyond its singleton, so any caller can use
 * the shared instance.
 */
package com.galtevel.ingamesp.cwebview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.text.Text;
import com.galtevel.core.text.TextIndex;
import com.galtevel.ingamesp.GaltevelInGameSPConstants;
import com.galtevel.ingamesp.banner.network.PromotionItem;

/**
 * 액티비티 위에 웹 페이지 화면(제목 줄, 닫기 버튼, WebView)을 띄운다.
 */
public class CWebViewController {
	private static CWebViewController mInstance;

	/**
	 * Creation is lazy and synchronized, so threads that race on the first call still get a single
	 * instance.
	 */
	public static synchronized CWebViewController getInstance() {
		if (mInstance == null) {
			mInstance = new CWebViewController();
		}
		return mInstance;
	}

	public void showWebPageWebView(Activity activity, String url) {
		// Passes an empty title, so the title bar shows only the close button.
		showWebPageWebView(activity, url, "");
	}

	public void showWebPageWebView(final Activity activity, final String url, final String title) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Text.values must be filled before the close button takes its label from it, so
				// the strings for the device language are read first.
				Text.readFileFromAssets(activity, Common.getLanguageName(activity));
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
				LinearLayout root = new LinearLayout(activity);
				root.setOrientation(LinearLayout.VERTICAL);

				LinearLayout titleBar = new LinearLayout(activity);
				titleBar.setBackgroundColor(GaltevelInGameSPConstants.BlueColor);
				TextView titleView = new TextView(activity);
				titleView.setText(title);
				titleView.setTextColor(GaltevelInGameSPConstants.WhiteColor);
				// A width of 0 with weight 1 gives the title all the width the close button does
				// not use, which pushes the button to the right end.
				titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				Button closeButton = new Button(activity);
				closeButton.setText(Text.values[TextIndex.BANNER_1]);
				closeButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The dialog is final so this listener can dismiss it, which removes the
						// WebView along with it.
						dialog.dismiss();
					}
				});
				titleBar.addView(closeButton);
				root.addView(titleBar);

				WebView webView = new WebView(activity);
				webView.getSettings().setJavaScriptEnabled(true);
				// With a WebViewClient set, links tapped in the page load in this WebView instead
				// of opening another app.
				webView.setWebViewClient(new WebViewClient());
				webView.loadUrl(url);
				// A height of 0 with weight 1 makes the WebView fill all the height left below the
				// title bar.
				root.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

				dialog.setContentView(root);
				dialog.show();
			}
		});
	}

	/** 공지 페이지 */
	public void showNewsWebViewWithNotice(Activity activity, int marketId) {
		// For example, marketId 1 and language "ko" give NOTICE_URL?GID=<game id>&MID=1&LN=ko; the
		// language name is appended without encoding.
		showWebPageWebView(activity, CoreConstants.BaseURL.NOTICE_URL + "?GID=" + CoreConstants.GAME_ID + "&MID=" + marketId
				+ "&LN=" + Common.getLanguageName(activity));
	}

	/** 그 유저의 쿠폰 페이지 */
	public void showCoupon(Activity activity, int platformId, String userKey, String userId, int marketId) {
		// Only the user key and user id go through Uri.encode, because they are free text that may
		// contain characters such as & or =; the numeric ids are appended as they are.
		showWebPageWebView(activity, CoreConstants.BaseURL.COUPON_URL + "?GID=" + CoreConstants.GAME_ID + "&PFID=" + platformId
				+ "&UK=" + Uri.encode(userKey) + "&UID=" + Uri.encode(userId) + "&MID=" + marketId);
	}

	/** 링크 타입이 웹뷰이면 SDK 웹 페이지로, 그 외에는 단말의 앱(브라우저, 마켓)으로 연다. */
	public void openLink(Activity activity, int linkType, String link) {
		// Only LINK_TYPE_WEBVIEW opens inside the SDK; every other link type value goes to the
		// ACTION_VIEW branch.
		if (linkType == PromotionItem.LINK_TYPE_WEBVIEW) {
			showWebPageWebView(activity, link);
		} else {
			// The link is parsed as a URI and handed to whichever app on the device handles that
			// URI, such as a browser or a store app.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		}
	}
}
