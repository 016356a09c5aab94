/*
 * Builds and sends the payment trace logs and the test game server messages. Each log is a
 * PayLogData, filled either from a PayInfo by createLog or from GaltevelPay.iapBaseInfo plus core
 * constants. The varargs sendLog serializes the batch into one JSON array and posts it on a new
 * thread. sendMsgToGameServer adds device build fields to PayInfo data and posts it on the
 * caller's thread. processNetworkTask is the shared transport for both.
 */
package com.galtevel.pay;

import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.network.HttpRequest;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are used; the private constructor stops any instance or outside subclass.
 */
abstract class HttpHelper {
    private HttpHelper() {
    }

    public static final String tag = GaltevelPay.tag;
    /**
     * Each log type name is this prefix plus a suffix, for example "iap-sdk-pay".
     */
    private static String LogTypePrefix = "iap-sdk-";

    public interface LogType {
        String PayLogType = LogTypePrefix + "pay";
        String GetUnfinshedPayInfosLogType = LogTypePrefix + "get_unfinshed_payinfos";
        String DeletePayInfoLogType = LogTypePrefix + "delete_payinfo";
    }

    /**
     * 테스트 게임서버쪽에 보낼 payInfo에 추가정보 셋팅
     */
    public static class PayInfoForTestGameServer extends PayInfo {
        /**
         * A JSON string of device manufacturer, release and model, set by sendMsgToGameServer.
         */
        public final String extraValue;

        /**
         * Only the nine constructor inputs are copied. gameId, userKey, world, server and similar
         * fields are read again from core constants by the PayInfo constructor at copy time.
         */
        public PayInfoForTestGameServer(PayInfo payInfo, String extraValue) {
            super(payInfo.appCode, payInfo.productId, payInfo.isTestPay, payInfo.optionResult, payInfo.payMarketId,
                    payInfo.receipt, payInfo.trackingCode, payInfo.orderId, payInfo.productType);
            this.extraValue = extraValue;
        }

    }

    int logType = 0;

    /**
     * Gson uses these field names as JSON keys, so renaming a field changes the posted payload.
     */
    public static class PayLogData {
        String logType;

        int gameId;
        String appCode;
        String userKey;
        String trackingCode;
        int code;
        String message;
        String data;

        String extraData;
        String stackTrace;

        int worldCode;
        int serverCode;
        String charKey;

    }

    public static PayLogData createLog(PayInfo payInfo, String logType, int code, String extraData,
                                       String message, String data) {
        PayLogData payLogData = new PayLogData();

        payLogData.logType = logType;
        payLogData.gameId = payInfo.gameId;
        payLogData.appCode = payInfo.appCode;
        payLogData.userKey = payInfo.userKey;
        payLogData.trackingCode = payInfo.trackingCode;
        payLogData.code = code;
        payLogData.message = message;
        payLogData.data = data;
        payLogData.extraData = extraData;
        // The stackTrace field always starts with the SDK version name; setStackTrace may append
        // frames after it.
        payLogData.stackTrace = PayContants.VersionName;

        payLogData.worldCode = payInfo.worldCode;
        payLogData.serverCode = payInfo.serverCode;
        payLogData.charKey = payInfo.charKey;

        setStackTrace(code, payLogData);

        return payLogData;
    }

    /**
     * For codes greater than 1, appends a newline and then the current thread's frames, one per
     * line. For example, code 3 gives "2.6.0\n" followed by the frames, while codes 0 and 1 keep
     * only the version.
     */
    private static void setStackTrace(int code, PayLogData payLogData) {
        if (code > 1) {
            StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
            if (stElements != null) {
                payLogData.stackTrace += "\n";
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement ste : stElements) {
                    sb.append(ste).append("\n");
                }

                payLogData.stackTrace += sb.toString();
            }
        }
    }

    /**
     * PayInfo가 없을때 사용될 send
     */
    public static void sendLog(String logType, int code, String extraData,
                               String message, String data, String trackingCode) {
        // Without a PayInfo, identity values come from GaltevelPay.iapBaseInfo and CoreConstants
        // as they stand at send time.
        PayLogData payLogData = new PayLogData();

        payLogData.logType = logType;
        payLogData.code = code;
        payLogData.message = message;
        payLogData.data = data;
        payLogData.extraData = extraData;
        payLogData.stackTrace = PayContants.VersionName;

        payLogData.gameId = GaltevelPay.iapBaseInfo.gameId;
        payLogData.appCode = GaltevelPay.iapBaseInfo.appCode;
        payLogData.userKey = CoreConstants.USER_KEY;
        payLogData.trackingCode = trackingCode;

        payLogData.worldCode = CoreConstants.WorldCode;
        payLogData.serverCode = CoreConstants.ServerCode;
        payLogData.charKey = CoreConstants.CharKey;

        setStackTrace(code, payLogData);

        sendLog(payLogData);
    }

    /**
     * PayInfo가 있을때 사용되 send
     */
    public static void sendLog(PayInfo payInfo, String logType, int code, String extraData,
                               String message, String data) {
        // A null PayInfo sends nothing.
        if (payInfo == null) {
            return;
        }
        PayLogData payLogData = createLog(payInfo, logType, code, extraData, message, data);
        sendLog(payLogData);
    }

    public static void sendLog(final PayLogData... payLogDatas) {

        // A null or empty batch returns before any thread is started.
        if (payLogDatas == null || payLogDatas.length == 0) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < payLogDatas.length; i++) {
                JSONObject jsonObject = new JSONObject(new Gson().toJson(payLogDatas[i]));
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            // One entry that fails conversion drops the whole batch.
            e.printStackTrace();
            return;
        }


        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is IAP_LOG_URL followed by "/api/AiapTraces". Network errors are
                    // only printed.
                    String url = CoreConstants.BaseURL.IAP_LOG_URL + PayContants.GALTEVEL_PAY_LOG_API + "s";
                    processNetworkTask(url, jsonArray.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 지정된 게임서버로 결제 정보를 전송한다.
     */
    static String sendMsgToGameServer(PayInfo payInfo) {
        // Runs the network call on the calling thread and returns the response body, or null on
        // any exception.
        HashMap<String, String> map = new HashMap<String, String>();
        // 단말 정보를 추가정보로 함께 보낸다.
        map.put("Build.MANUFACTURER", android.os.Build.MANUFACTURER);
        map.put("Build.VERSION.RELEASE", android.os.Build.VERSION.RELEASE);
        map.put("Build.MODEL", android.os.Build.MODEL);

        PayInfoForTestGameServer gameServerPayInfo = new PayInfoForTestGameServer(payInfo, new JSONObject(map).toString());

        String result = null;
        try {
            String url = "http://qa-iap-gameapi.example/api/PaymentReceiver";
            result = processNetworkTask(url, new Gson().toJson(gameServerPayInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 지정된 게임서버로 결제 정보를 전송한다.
     */
    static String sendMsgToGameServer(PayInfo[] payInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Build.MANUFACTURER", android.os.Build.MANUFACTURER);
        map.put("Build.VERSION.RELEASE", android.os.Build.VERSION.RELEASE);
        map.put("Build.MODEL", android.os.Build.MODEL);

        JSONArray jsonArray = new JSONArray();
        // An entry that fails conversion is skipped; the rest are still sent in one array.
        for (int i = 0; i < payInfo.length; i++) {
            PayInfoForTestGameServer gameServerPayInfo = new PayInfoForTestGameServer(payInfo[i], new JSONObject(map).toString());
            try {
                jsonArray.put(new JSONObject(new Gson().toJson(gameServerPayInfo)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String result = null;
        try {
            String url = "http://qa-iap-gameapi.example/api/PaymentReceiver";
            result = processNetworkTask(url, jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null response gives null; exceptions from HttpRequest propagate to the caller.
     */
    public static String processNetworkTask(String url, String data) throws Exception {
        HttpRequest.HttpHeader header = new HttpRequest.HttpHeader();
        header.addProperty("Content-Type", "application/json");

        HttpRequest.HttpResponse response;

        // A null body selects GET; otherwise the data is POSTed with the JSON content-type header.
        if (data == null) {
            response = HttpRequest.doGet(url, header);
        } else {
            response = HttpRequest.doPost(url, data, header);
        }

        String ret = null;

        if (response != null) {
            ret = response.getContent();
        }

        return ret;
    }
}
