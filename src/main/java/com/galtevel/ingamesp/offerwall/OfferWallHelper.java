/*
 * Sends the offer-wall launch log and opens the offer-wall page. sendLaunchLog builds a JSON body
 * on the calling thread from the CoreConstants ids, a device id, an install UUID and the running
 * type, then POSTs it to OFFERWALL_URL + "/launch" on a new thread and ignores the response.
 * showOfferWall only builds a URL and shows it in CWebViewController's WebView dialog.
 */
package com.galtevel.ingamesp.offerwall;

import android.app.Activity;
import android.net.Uri;

import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;
import com.galtevel.core.network.HttpRequest;
import com.galtevel.ingamesp.cwebview.CWebViewController;

import org.json.JSONObject;

/** 오퍼월: 실행 로그 전송과 오퍼월 페이지 */
public class OfferWallHelper {

	public static void sendLaunchLog(Activity activity, int runningTypeId) {
		final JSONObject log = new JSONObject();
		try {
			log.put("GID", CoreConstants.GAME_ID);
			log.put("PFID", CoreConstants.PLATFORM_ID);
			log.put("MID", CoreConstants.MARKET_ID);
			log.put("DID", new StatusUtils(activity).getDeviceID());
			log.put("UID", Utils.getInstance().getUUID(activity));
			log.put("RunningTypeID", runningTypeId);
		} catch (Exception e) {
			e.printStackTrace();
			// If any field fails to go into the JSON, nothing is sent.
			return;
		}
		// The POST runs on its own thread so it never blocks the caller, and Android does not
		// allow network calls on the main thread.
		new Thread(new Runnable() {
			public void run() {
				HttpRequest.HttpHeader header = new HttpRequest.HttpHeader();
				header.addProperty("Content-Type", "application/json");
				HttpRequest.doPost(CoreConstants.BaseURL.OFFERWALL_URL + "/launch", log.toString(), header);
			}
		}).start();
	}

	public static void showOfferWall(Activity activity, int publishId, int platformId, String userKey, String userId) {
		// The user key and user id are passed through Uri.encode; the numeric ids are appended as
		// they are.
		CWebViewController.getInstance().showWebPageWebView(activity, CoreConstants.BaseURL.OFFERWALL_URL + "/wall?PID=" + publishId
				+ "&PFID=" + platformId + "&UK=" + Uri.encode(userKey) + "&UID=" + Uri.encode(userId));
	}
}
