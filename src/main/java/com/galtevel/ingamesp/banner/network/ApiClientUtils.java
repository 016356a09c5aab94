/*
 * Requests promotion banners and exit-popup data from the banner server and hands parsed ApiResult
 * objects to a PromotionListener. Each request method builds a JSON body plus a separate object
 * holding the URL, stores the request type and listener in instance fields, and starts AsyncJson,
 * which posts the body in the background. Back on the UI thread, onPostExecute reads requestType
 * to pick a parser. Promotion info goes through getApiResultFromStrResponse, and exit-popup info
 * is parsed inline from its first data entry. Because type and listener are fields, a finished
 * request is handled with the values set by the latest call on the same instance.
 */
package com.galtevel.ingamesp.banner.network;

import android.content.Context;
import android.os.AsyncTask;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.common.Utils;
import com.galtevel.core.network.HttpRequest;
import com.galtevel.ingamesp.GaltevelInGameSP;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClientUtils {

	private static final int ConnTimeOut = 10;
	private static final int ReadTimeOut = 10;

	/**
	 * Request type codes, also passed back to the listener so it can tell responses apart.
	 */
	public static int REQUEST_PROMOTION_INFO = 101;
	public static int REQUEST_PROMOTION_VIEW = 102;
	public static int REQUEST_PROMOTION_CLICK = 103;
	public static int REQUEST_BANNER_PROMOTION_CLICK = 104;
	public static int REQUEST_EXIT_POPUP_INFO = 105;

	private static final int RESULT_OK = 200;
	private static final int RESULT_BAD_REQUEST = 400;
	private static final int RESULT_NOT_FOUND = 404;
	private static final int RESULT_INTERNAL_SERVER_ERROR = 500;
	/**
	 * RESULT_ERROR marks a failed or non-200 post; RESULT_JSON_ERROR marks a failure while the
	 * request was being built.
	 */
	private static final int RESULT_ERROR = 900;
	private static final int RESULT_JSON_ERROR = 901;

	/**
	 * Set by each request method and read when the task finishes, not when it starts.
	 */
	private int requestType = -1;

	private PromotionListener mListener = null;

	/**
	 * Posts jsonObj[0] as the body to the "url" value of jsonObj[1]. It returns RESULT_OK with the
	 * body only for HTTP 200; otherwise it returns RESULT_ERROR with a null message or the
	 * exception text.
	 */
	class AsyncJson extends AsyncTask<JSONObject, Void, RequestResult> {

		@Override
		protected RequestResult doInBackground(JSONObject... jsonObj) {
			RequestResult result = new RequestResult();
			result.result = RESULT_ERROR;

			try {
				String strUrl = jsonObj[1].getString("url");
				String requestBody = jsonObj[0].toString();

				HttpRequest.HttpHeader httpHeader = new HttpRequest.HttpHeader();

				httpHeader.addProperty("X-SDK-Version", "A."
						+ GaltevelInGameSP.Version);
				httpHeader.addProperty("Content-Type", "application/json");

				HttpRequest.HttpResponse response = HttpRequest.doPost(strUrl, requestBody,
						httpHeader);
				if (response != null) {
					if (response.getStatusCode() == RESULT_OK) {
						result.result = RESULT_OK;
						result.msg = response.getContent();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();

				result.msg = e.toString();
			}

			return result;
		}

		@Override
		protected void onPostExecute(RequestResult result) {
			if (result.result == RESULT_OK) {
				if (requestType == REQUEST_PROMOTION_INFO) {
					ApiResult aResult = getApiResultFromStrResponse(result.msg);
					// An empty item list is reported as a failure that carries status 200 and the
					// raw body.
					if (aResult.listOfPromotionItem.size() > 0) {
						CLog.w();
						if (mListener != null) {
							mListener.onSuccess(aResult, requestType);
						}
					} else {
						CLog.w();
						if (mListener != null) {
							mListener.onFailure(result.result, result.msg,
									requestType);
						}
					}
				} else if (requestType == REQUEST_EXIT_POPUP_INFO) {

					ApiResult apiResult = new ApiResult();
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(result.msg);
						// Result 0 marks success; a body that is not JSON or lacks "Result" is
						// only logged here, leaving success as it was.
						apiResult.code = jsonObj.getInt("Result");
						apiResult.success = (apiResult.code == 0);

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					if (apiResult.success) {
						try {
							// Only the first entry of "Data" is used; an empty or missing array
							// throws and is reported as a failure.
							JSONObject itemJsonObject = jsonObj.getJSONArray(
									"Data").getJSONObject(0);

							int pid = itemJsonObject.getInt("ItemNo");
							int lt = itemJsonObject.getInt("LinkType");
							String pl = itemJsonObject.getString("Link");
							String iu = itemJsonObject.getString("ImageUrl");

							// Map the server's link type to the promotion link type
							switch (lt) {
							// Values other than 1, 2 and 3 match no case and keep the server's
							// value.
							case 1:
								lt = 5;
								break;
							case 2:
								lt = 2;
								break;
							case 3:
								lt = PromotionItem.LINK_TYPE_WEBVIEW;
								break;
							}

							PromotionItem promotionItem = new PromotionItem();
							promotionItem.PID = pid;
							promotionItem.LT = lt;
							promotionItem.PL = pl;
							promotionItem.IU = iu;

							apiResult.listOfPromotionItem.add(promotionItem);
							
							if (mListener != null) {
								mListener.onSuccess(apiResult, requestType);
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (mListener != null) {
								mListener.onFailure(result.result, result.msg,
										requestType);
							}
						}
					} else {
						if (mListener != null) {
							mListener.onFailure(result.result, result.msg,
									requestType);
						}
					}
				}
			} else {
				// Failed or non-200 posts reach the listener with RESULT_ERROR; a 200 for any
				// request type other than promotion info or exit popup gets no callback.
				if (mListener != null) {
					mListener.onFailure(result.result, result.msg, requestType);
				}
			}
		}
	};

	public ApiClientUtils() {

	}

	public void requestPromotionInfo(final Context context,
			PromotionListener listener, String userKey, String bannerCode,
			String bannerType, String imageType, int gameID, int platformID,
			int marketID) {
		requestType = REQUEST_PROMOTION_INFO;
		mListener = listener;
		JSONObject jsonObj = new JSONObject();
		JSONObject urlObj = new JSONObject();
		try {
			String strURL = CoreConstants.BaseURL.BANNER_URL
					+ "/Promotion/Info";

			urlObj.put("url", strURL);

			StatusUtils sUtil = new StatusUtils(context);
			// 게임 id
			jsonObj.put("GID", String.valueOf(gameID)); // int

			// A non-empty banner code replaces bannerType with its second underscore-separated
			// part; example: "X_Y_Z" sends BT "Y". A code without an underscore throws inside the
			// inner try, and bannerType is kept.
			if (bannerCode != null && !"".equals(bannerCode)) {
				try {
					String[] codes = bannerCode.split("_");
					bannerType = codes[1];
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 배너 타입
			jsonObj.put("BT", bannerType);

			// 이미지 타입
			jsonObj.put("IT", imageType);

			// 마켓 타입
			jsonObj.put("MID", String.valueOf(marketID)); // int
			// 고유 키
			jsonObj.put("UK", userKey);
			// 플랫폼 ID
			jsonObj.put("PFID", String.valueOf(platformID)); // int
			// Device, OS and locale fields from StatusUtils follow; the integer ids above were
			// sent as decimal strings.
			jsonObj.put("DID", sUtil.getDeviceID());
			jsonObj.put("UID", Utils.getInstance().getUUID(context));
			jsonObj.put("MF", sUtil.getManufacturer());
			jsonObj.put("M", sUtil.getModel());
			jsonObj.put("OS", "Android");
			jsonObj.put("OSV", sUtil.getOSVersion());
			jsonObj.put("Mcnc", sUtil.getCarrierCode());
			jsonObj.put("Ln", sUtil.getLanguageName());
			jsonObj.put("worldCode", CoreConstants.WorldCode);
			jsonObj.put("serverCode", CoreConstants.ServerCode);
			jsonObj.put("charKey", CoreConstants.CharKey);

			CLog.d("", jsonObj.toString());
			// jsonObj must come first and urlObj second, matching the indexes AsyncJson reads.
			new AsyncJson().execute(jsonObj, urlObj);

		} catch (Exception e) {
			e.printStackTrace();
			// Errors while building the body are reported right away with RESULT_JSON_ERROR,
			// without starting the task.
			if (mListener != null) {
				mListener.onFailure(RESULT_JSON_ERROR, e.toString(),
						requestType);
			}
		}
	}

	public void requestExitPopupInfo(final Context context,
			PromotionListener listener, String userKey, String bannerCode,
			String bannerType, String imageType, int gameID, int platformID,
			int marketID) {
		requestType = REQUEST_EXIT_POPUP_INFO;
		mListener = listener;
		JSONObject jsonObj = new JSONObject();
		JSONObject urlObj = new JSONObject();

		try {
			// 강제 종료 팝업
			String strURL = CoreConstants.BaseURL.BANNER_URL + "/Exit/List/"
					+ CoreConstants.GAME_ID;

			// The game id in the path comes from CoreConstants.GAME_ID.
			urlObj.put("url", strURL);

			StatusUtils sUtil = new StatusUtils(context);

			// 이미지 타입
			jsonObj.put("ImageType", imageType);

			// The market id sent here is CoreConstants.MARKET_ID.
			jsonObj.put("MarketId", CoreConstants.MARKET_ID);
			// 통신사 코드
			jsonObj.put("MobileNetwork", sUtil.getCarrierCode());

			// 언어 코드
			jsonObj.put("LanguageCode", sUtil.getLanguageName());

			CLog.d("", jsonObj.toString());
			new AsyncJson().execute(jsonObj, urlObj);

		} catch (Exception e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.onFailure(RESULT_JSON_ERROR, e.toString(),
						requestType);
			}
		}
	}

	/**
	 * Parses a promotion-info body with keys "Success" and "Return", where "Return" is read as a
	 * string and parsed again as its own object holding Code, Type and Data. Errors inside the
	 * parse are caught: the result becomes success false and code -1 with the exception text in
	 * type, and any items added before the error stay in the list.
	 */
	public static ApiResult getApiResultFromStrResponse(String strRes) {
		ApiResult ret = new ApiResult();

		try {
			JSONObject response = new JSONObject(strRes);

			// A body without "Success" is marked failed, with type "Failed".
			if (response.has("Success")) {
				ret.success = response.optBoolean("Success", false);

				if (response.has("Return")) {
					JSONObject obj = new JSONObject(
							response.getString("Return"));
					if (obj.has("Code")) { // Code 못찾으면 -1 set
						ret.code = obj.optInt("Code", -1);
					} else {
						ret.code = -1;
					}

					if (obj.has("Type")) {
						ret.type = obj.optString("Type", "");
					} else {
						ret.type = "Can not find key 'Type'";
					}

					// A missing or null "Data" leaves the item list empty, which the
					// promotion-info callback treats as failure.
					if (obj.has("Data") && !obj.isNull("Data")) {

						JSONArray dataArray = obj.getJSONArray("Data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject data = dataArray.getJSONObject(i);

							// Defaults for absent keys: -1 for ids and type codes, 0 for image
							// width and height, and empty strings for text.
							int _pid = -1;
							int _rt = -1;
							String _ed = "";
							String _in = "";
							String _iu = "";
							String _pl = "";
							int _lt = -1;
							int _s = -1;
							int _iw = 0;
							int _ih = 0;

							if (data.has("PID")) {
								_pid = data.optInt("PID", -1);
							}

							if (data.has("RT")) {
								_rt = data.optInt("RT", -1);
							}

							if (data.has("ED")) {
								_ed = data.optString("ED", "");
							}

							if (data.has("IN")) {
								_in = data.optString("IN", "");
							}

							if (data.has("IU")) {
								_iu = data.optString("IU", "");
							}

							if (data.has("PL")) {
								_pl = data.optString("PL", "");
							}

							if (data.has("LT")) {
								_lt = data.optInt("LT", -1);
							}

							if (data.has("S")) {
								_s = data.optInt("S", -1);
							}

							if (data.has("IW")) {
								_iw = data.optInt("IW", 0);
							}

							if (data.has("IH")) {
								_ih = data.optInt("IH", 0);
							}

							PromotionItem item = new PromotionItem(_pid,
									_rt, _ed, _in, _iu, _pl, _lt, _s, _iw,
									_ih);

							ret.listOfPromotionItem.add(item);

						}
					}

				} else {
					ret.success = false;
					ret.code = -1;
					ret.type = "Can not find key 'Return'";
				}
			} else {
				ret.success = false;
				ret.code = -1;
				ret.type = "Failed";
			}

		} catch (Exception e) {
			e.printStackTrace();
			ret.success = false;
			ret.code = -1;
			ret.type = e.toString();
		}

		return ret;
	}
}
