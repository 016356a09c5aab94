/*
 * Sends a device agreement to the auth server and reports the outcome through a listener.
 * requestAgreement gathers device fields into AgreementJsonData and serializes them with Gson. It
 * passes that JSON through Crypto and posts it under key "p" via the AsyncJson task, which shows a
 * progress dialog while it runs. The shared isLoading flag admits one request at a time: it is set
 * before the task starts and cleared when the task finishes, is cancelled, or cannot be started. A
 * result counts as success only when the HTTP status is 200.
 */
package com.galtevel.ingamesp.agree.network;

import android.content.Context;
import android.os.AsyncTask;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.Crypto;
import com.galtevel.core.common.SingleTon;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.core.network.HttpRequest;
import com.galtevel.ingamesp.GaltevelInGameSP;
import com.google.gson.Gson;

import org.json.JSONObject;

public class HttpHelper {
    private static final int ConnTimeOut = 10;
    private static final int ReadTimeOut = 10;

    /**
     * True from the moment requestAgreement accepts a request until AsyncJson completes or is
     * cancelled; calls made while it is set are ignored and their listener is never called.
     */
    private boolean isLoading = false;
    /**
     * Listener of the latest accepted request; AsyncJson falls back to it when it was built
     * without its own listener.
     */
    private HttpHelperListener mHttpHelperListener = null;

    public interface HttpHelperListener {
        void onSuccess(ResultData data);
        void onFailure(ResultData data);
    }

    /**
     * httpStatus holds the HTTP status, or RESULT_UNKNOWN_ERROR when no response body arrived;
     * resultBody holds the body, or the exception text when the request could not be started.
     */
    public static class ResultData {
        public int httpStatus;
        public String resultBody;

        public int resultCode;
        public String resultMsg;
    }

    private static HttpHelper mInstance;
    /**
     * Creates the shared instance on first use; synchronized so concurrent first calls get the
     * same object.
     */
    public static synchronized HttpHelper getInstance() {
        if(mInstance == null) {
            mInstance = new HttpHelper();
        }

        return mInstance;
    }

    public static final int RESULT_SUCCESS          = 0;
    public static final int RESULT_BAD_REQUEST      = 400;
    public static final int RESULT_NOT_FOUND        = 404;
    public static final int RESULT_INTERNAL_SERVER_ERROR = 500;
    public static final int RESULT_UNKNOWN_ERROR    = 8999;
    public static final int RESULT_AUTH_TOKEN_NOT_EXISTS    = 1;

    private static final int HTTP_STATUS_OK = 200;

    /**
     * Posts a JSON body on a background thread and routes the ResultData to onSuccess or onFailure
     * on the UI thread. It expects two arguments: the body at index 0 and an object with a "url"
     * key at index 1.
     */
    class AsyncJson extends AsyncTask<JSONObject, Void, ResultData> {
        SingleTon mSingleTon = SingleTon.getInstance();
        private Context mContext;
        private HttpHelperListener privateListener;

        public AsyncJson(Context context) {
            mContext = context;
        }

        public AsyncJson(Context context, HttpHelperListener listener) {
            mContext = context;
            privateListener = listener;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSingleTon.showProgressDialog(mContext, "Loading...");
        }

        @Override
        protected ResultData doInBackground(JSONObject... jsonObj) {
            ResultData response = new ResultData();
            // Preset so that a missing argument, a null response or a response without content all
            // end up in onFailure.
            response.httpStatus = RESULT_UNKNOWN_ERROR;

            String strURL = null;
            String postData = null;

            try {
                // Fewer than two arguments or a missing "url" key throws here, and the preset
                // failure result is returned.
                strURL = jsonObj[1].getString("url");
                postData = jsonObj[0].toString();
            } catch (Exception e) {
                e.printStackTrace();
                return response;
            }

            HttpRequest.HttpHeader extra = new HttpRequest.HttpHeader();

            extra.addProperty("Content-Type", "application/json");

            // Add Version
            extra.addProperty("X-SDK-Version", "A." + GaltevelInGameSP.Version);

            HttpRequest.HttpResponse res = HttpRequest.doPost(strURL, postData, extra);

            // Status and body are copied only together, so a response with null content keeps the
            // unknown-error status.
            if(res != null) {
                if(res.getContent() != null) {
                    response.httpStatus = res.getStatusCode();
                    response.resultBody = res.getContent();
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            mSingleTon.dismissProgressDialog();
            // Cleared before the callbacks run, so a listener may start the next request from
            // inside onSuccess or onFailure.
            isLoading = false;

            if(result.httpStatus == HTTP_STATUS_OK) {
                if(privateListener != null) {
                    privateListener.onSuccess(result);
                } else {
                    // Reached when the task was built with the one-argument constructor, as
                    // requestAgreement builds it.
                    mHttpHelperListener.onSuccess(result);
                }
            } else {
                if(privateListener != null) {
                    privateListener.onFailure(result);
                } else {
                    mHttpHelperListener.onFailure(result);
                }
            }

        }

        @Override
        protected void onCancelled() {
            isLoading = false;
            super.onCancelled();
            mSingleTon.dismissProgressDialog();
        }
    };

    /**
     * Field names become the JSON keys when Gson serializes this object.
     */
    class AgreementJsonData {
        int GameId;
        String DeviceId;
        String Phone;
        String IsActive;
        String MobileNetwork;

        @Override
        public String toString() {
            // Builds the log line, writing "PhoneNumber" in place of the real number: a null phone
            // yields ",Phone=," and a present one ",Phone=PhoneNumber,".
            String ret = "";
            ret += "GameId=" + GameId;
            ret += ",DeviceId=" + DeviceId;
            ret += ",Phone=";
            if(Phone == null) {
                ret += ",";
            } else {
                ret += "PhoneNumber" + ",";
            }
            ret += "IsActive=" + IsActive;
            ret += ",MobileNetwork=" + MobileNetwork;
            return ret;
        }
    }

    AgreementJsonData createData(Context context, boolean isActive) {
        StatusUtils sUtils = new StatusUtils(context);
        AgreementJsonData pData = new AgreementJsonData();
        pData.GameId = CoreConstants.GAME_ID;
        pData.DeviceId = sUtils.getDeviceID();
        pData.Phone = sUtils.getPhoneNumber();
        // Example: isActive true is sent as "Y", false as "N".
        pData.IsActive = isActive?"Y":"N";
        pData.MobileNetwork = sUtils.getCarrierCode();

        return pData;
    }

    public void requestAgreement(Context context, boolean isActive, HttpHelperListener listener) {
        AgreementJsonData pData = createData(context, isActive);
        String p = new Gson().toJson(pData);
        // A call made while a request is in flight returns here without any callback.
        if(!isLoading) {
            isLoading = true;
            mHttpHelperListener = listener;

            JSONObject jsonObj = new JSONObject();
            JSONObject urlObj = new JSONObject();
            try {
                String strURL = CoreConstants.BaseURL.AUTH_URL + "/auth/phone/agree";
                urlObj.put("url", strURL);

                Crypto crypto = new Crypto();
                String pAes = crypto.encryptWebAESToString(p);

                // The request body is the single field "p" holding the encrypted JSON; the URL
                // travels in a second object so AsyncJson can read both from its arguments.
                jsonObj.put("p", pAes);

                CLog.d("", pData.toString());

                new AsyncJson(context).execute(jsonObj, urlObj);

            } catch (Exception e) {
                // Resets the flag because no task was started to clear it, then reports the
                // exception text through the listener just stored.
                isLoading = false;
                e.printStackTrace();

                ResultData result = new ResultData();
                result.resultBody = e.toString();
                mHttpHelperListener.onFailure(result);
            }
        }
    }
}
