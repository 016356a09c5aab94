/*
 * Routes in-app payment calls to a store-specific IPayInterface and keeps a local record of
 * purchases not yet marked done. initPay must run first: it fills the static iapBaseInfo, creates
 * the store object for the market id and the unfinished-payment storage, then initializes the
 * store. pay() sends the request to the store on the UI thread, wraps a success into a PayInfo,
 * optionally saves it under its order id, and notifies the caller. The getUnfinishedPayInfos
 * methods read those saved entries back, and deletePayInfo removes one; each of these steps also
 * sends a log through HttpHelper.
 */
package com.galtevel.pay;

import android.app.Activity;
import android.widget.Toast;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.pay.amazon.AmazonPay;
import com.galtevel.pay.googleplay.GooglePay;
import com.galtevel.pay.nstore.NStorePay;
import com.galtevel.pay.tstore.TStorePay;
import com.galtevel.pay.util.GaltevelUtils;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaltevelPay {
    public static final String tag = "GaltevelPay";
    public static final String VersionName = PayContants.VersionName;
    public static final int SUCCESS = PayContants.SUCCESS;

    /**
     * Values from the latest initPay call. It is static so that HttpHelper.sendLog can read gameId
     * and appCode without a GaltevelPay reference; isTestPay is stored as 1 or 0.
     */
    static class IAPBaseInfo {
        int gameId;
        String appCode;
        boolean isSaveEnabled;
        int payMarketId;
        int isTestPay;
    }

    /**
     * Typed form of the PayMarketIdValue ints; the enum overload of initPay only forwards
     * getValue().
     */
    public enum PayMarketId {
        TSTORE(PayMarketIdValue.TSTORE),
        GOOGLE(PayMarketIdValue.GOOGLE),
        NSTORE(PayMarketIdValue.NSTORE),
        AMAZON(PayMarketIdValue.AMAZON);

        private int value;

        PayMarketId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public interface PayMarketIdValue {
        int TSTORE = 2;
        int GOOGLE = 5;
        int NSTORE = 7;
        int AMAZON = 10;
    }

    /**
     * Values passed as pay()'s productType and copied into PayInfo.productType.
     */
    public interface ProductType {
        int ONE_TIME = 1;
        int SUBSCRIPTION = 2;//구독(구글만 지원함)
    }

    private IPayInterface iapInstance;
    private Activity mActivity;
    private UnfinshedPayInfoStorage unfinishedPayInfoStorage;

    /**
     * Shared by every GaltevelPay instance, so the most recent initPay call decides what later pay
     * callbacks and logs read.
     */
    static IAPBaseInfo iapBaseInfo = new IAPBaseInfo();
    /**
     * Set by initPay and embedded in every tracking code that pay() builds.
     */
    String deviceUUID;

    /**
     * Guards pay() against overlapping requests. It is set on entry and cleared either on the
     * subscription rejection or one second after the store call starts.
     */
    private AtomicBoolean isPayProgress = new AtomicBoolean(false);

    public GaltevelPay(Activity activity) {
        this.mActivity = activity;
    }

    public void initPay(PayMarketId payMarketId, String appCode, String apiPublicKey, boolean isTestPay, boolean isSaveEnabled) {
        initPay(payMarketId.getValue(), appCode, apiPublicKey, isTestPay, isSaveEnabled);
    }

    public void initPay(int payMarketId, String appCode, String apiPublicKey, boolean isTestPay, boolean isSaveEnabled) {
        CLog.d(tag, "PayMarketId=" + payMarketId + ",AppCode=" + appCode + ",ApiPublicKey=" + apiPublicKey + ",IsTestPay=" + isTestPay + "IsSaveEnabled="+isSaveEnabled+",SDK=" + VersionName);

        if (mActivity == null) {
            if (CoreConstants.IS_DEBUG) {
                CLog.e(tag, "activity is null : setActivity() must be called");
                GaltevelUtils.showToast(mActivity, "activity is null : setActivity() must be called");
            }
        }

        // Computed once per initPay and reused for every later tracking code.
        deviceUUID = GaltevelUtils.createDeviceUUID(mActivity);

        if (CoreConstants.IS_DEBUG) {
            String coreInfoStr = " GAME_ID=" + CoreConstants.GAME_ID;
            coreInfoStr += ",LanguageName=" + Common.getLanguageName(mActivity);
            coreInfoStr += ",ORIENTATION_TYPE=" + CoreConstants.ORIENTATION_TYPE;
            coreInfoStr += ",IS_DEBUG= " + CoreConstants.IS_DEBUG;
            CLog.d(tag, "CoreInfo:" + coreInfoStr);
        }

        /**
         * 기본 정보를 설정 및 갱신한다.
         */
        iapBaseInfo.gameId = CoreConstants.GAME_ID;
        iapBaseInfo.payMarketId = payMarketId;
        iapBaseInfo.appCode = appCode;
        // Stored as an int because PayInfo carries isTestPay as 1 or 0.
        iapBaseInfo.isTestPay = isTestPay ? 1 : 0;
        iapBaseInfo.isSaveEnabled = isSaveEnabled;

        // An id outside the four PayMarketIdValue constants matches no case, so no store object is
        // assigned here.
        switch (payMarketId) {
            case PayMarketIdValue.TSTORE:
                iapInstance = new TStorePay(mActivity);
                break;
            case PayMarketIdValue.GOOGLE:
                iapInstance = new GooglePay(mActivity);
                break;
            case PayMarketIdValue.AMAZON:
                iapInstance = new AmazonPay(mActivity);
                break;
            case PayMarketIdValue.NSTORE:
                iapInstance = new NStorePay(mActivity);
                break;
        }

        // Created before the store is initialized; pay callbacks and the unfinished-payment
        // methods all use this object.
        unfinishedPayInfoStorage = new UnfinshedPayInfoStorage(mActivity, payMarketId);

        if (CoreConstants.IS_DEBUG) {
            CLog.d(tag, new Gson().toJson(iapBaseInfo));
            CLog.d(tag, "ApiPublicKey=" + apiPublicKey);
        }

        if (isTestPay) {
            // Toast must be shown from the UI thread, and initPay may be called from another
            // thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "InApp Test", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Called last, so iapBaseInfo and the storage are already set when the store starts.
        iapInstance.initialize(payMarketId, appCode, apiPublicKey, isTestPay);
    }

    /**
     * 해당 상품에 대해서 스토어에 결제를 요청한다.
     *
     * @param callback : 결제 결과를 받는 Callback
     */
    public void pay(String productId, int productType, String productInfo, String option, IPayCallback callback) {
        CLog.d(tag, "productId=" + productId + ",productType=" + productType + ",prodcutInfo=" + productInfo + ", option=" + option);

        // A call made while another payment is running is dropped without invoking the callback,
        // so the caller gets neither success nor failure.
        if (isPayProgress.get()) {
            CLog.d(tag, "The payment is in progress .");
            return;
        }

        isPayProgress.set(true);

        // Plain string concatenation with no separators, because the leading "" turns the sum into
        // text. For example, game 12, market 5, UUID "abc" and time 1000 give "125abc1000".
        String trackingCode = "" + CoreConstants.GAME_ID + iapBaseInfo.payMarketId + deviceUUID + System.currentTimeMillis();

        CLog.d(tag, "TrackingCode=" + trackingCode);

        // The flag is cleared before returning so the next pay() call is not blocked; the callback
        // is not invoked.
        if (productType == ProductType.SUBSCRIPTION && iapBaseInfo.payMarketId != PayMarketIdValue.GOOGLE) {
            CLog.d(tag, "In-App Subscriptions is only supported on Google Play");
            isPayProgress.set(false);
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null productInfo or option reaches the store as "".
                iapInstance.pay(productId, productType, productInfo == null ? "" : productInfo, option == null ? "" : option, new IPayInterface.PayCallback() {
                    @Override
                    public void onSuccess(final String orderId, final String signature, String optionResult) {
                        // The store signature goes into the receipt slot of PayInfo.
                        PayInfo payInfo = new PayInfo(iapBaseInfo.appCode, productId, iapBaseInfo.isTestPay, optionResult, iapBaseInfo.payMarketId, signature, trackingCode, orderId, productType);
                        if (CoreConstants.IS_DEBUG) {
                            CLog.d(tag, "PayInfo=" + payInfo.toJsonString());
                        }
                        //결제 성공하자 마자 먼저 해당 정보를 저장하기입니다.
                        if (iapBaseInfo.isSaveEnabled) {
                            // Saving before callback.onSuccess means the entry already exists,
                            // under the same orderId that deletePayInfo later removes, when the
                            // caller reacts to the success.
                            unfinishedPayInfoStorage.put(payInfo.orderId, payInfo.toJsonString());
                        }
                        callback.onSuccess(payInfo);
                        HttpHelper.sendLog(payInfo, HttpHelper.LogType.PayLogType, 0, "", "", createJsonData(signature, orderId));
                    }

                    @Override
                    public void onFailed(int errorCode, String errorDetailCode, String errorMsg) {
                        if (CoreConstants.IS_DEBUG) {
                            CLog.d(tag, "errorCode=" + errorCode + ", errorDetailCode=" + errorDetailCode + ", errorMsg=" + errorMsg);
                        }

                        callback.onFailed(errorCode, errorDetailCode, errorMsg);
                        // Error code 1 still reaches the callback but sends no log; every other
                        // code is logged with the product id as data and this call's tracking
                        // code.
                        if (errorCode != 1) {
                            HttpHelper.sendLog(HttpHelper.LogType.PayLogType, errorCode, errorDetailCode, errorMsg, productId,trackingCode);
                        }
                    }
                });

                // The flag is cleared one second after the store call is started, not when a
                // result arrives. A pay() made later than that goes through even if the first
                // result is still pending. An interrupt cuts the wait short but still clears the
                // flag.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }

                        isPayProgress.set(false);
                    }
                }).start();
            }
        });
    }

    public void requestProductInfos(String[] productIds, IProductCallback callback) {
        iapInstance.requestProductInfos(productIds, callback);
    }

    /**
     * 미완료결제 PayInfo 들을 문자열로 반환한다.
     */
    public String getUnfinishedPayInfosAsString() {
        // The storage maps each order id to the PayInfo JSON that pay() wrote.
        JSONObject payinfoJsonObj = unfinishedPayInfoStorage.read();
        PayInfo[] retPayInfos = toPayInfoArray(payinfoJsonObj);
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < retPayInfos.length; i++) {
                // Each entry is re-serialized and parsed into a JSONObject, so the array holds
                // objects rather than quoted strings.
                jsonArray.put(new JSONObject(new Gson().toJson(retPayInfos[i])));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure both the result and the log list are emptied, so "[]" is returned
            // and no log is sent.
            retPayInfos = new PayInfo[0];
            jsonArray = new JSONArray();
        }

        sendUnfinishedPayInfosLog(retPayInfos);

        String ret = jsonArray.toString();
        CLog.d(tag, ret);
        return ret;
    }


    /**
     * 미완료결제 PayInfo 들을 반환한다.
     */
    public PayInfo[] getUnfinishedPayInfos() {
        // Same read as getUnfinishedPayInfosAsString without the JSON array step; an empty storage
        // gives a zero-length array.
        JSONObject payinfoJsonObj = unfinishedPayInfoStorage.read();
        PayInfo[] retPayInfos = toPayInfoArray(payinfoJsonObj);

        sendUnfinishedPayInfosLog(retPayInfos);

        return retPayInfos;
    }

    /**
     * JSONObject ->  PayInfo[]
     */
    private PayInfo[] toPayInfoArray(JSONObject payinfoJsonObj) {
        // The array is sized to the key count and filled in key-iteration order. Any exception,
        // including a null object from the storage or one bad entry, yields an empty array rather
        // than a partial one.
        PayInfo[] retPayInfos = null;
        try {
            retPayInfos = new PayInfo[payinfoJsonObj.length()];
            Iterator<String> it = payinfoJsonObj.keys();
            String key;
            int i = 0;
            while (it.hasNext()) {
                key = it.next();
                retPayInfos[i++] = new Gson().fromJson(payinfoJsonObj.getString(key), PayInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            retPayInfos = new PayInfo[0];
        }

        return retPayInfos;
    }

    private void sendUnfinishedPayInfosLog(PayInfo[] retPayInfos) {
        // One log entry per PayInfo, all sent in a single request; an empty array sends nothing.
        HttpHelper.PayLogData[] payLogData = new HttpHelper.PayLogData[retPayInfos.length];
        for (int i = 0; i < retPayInfos.length; i++) {
            payLogData[i] = HttpHelper.createLog(retPayInfos[i], HttpHelper.LogType.GetUnfinshedPayInfosLogType, 0, "", "", createJsonData(retPayInfos[i].receipt, retPayInfos[i].orderId));
        }

        HttpHelper.sendLog(payLogData);
    }

    /**
     * 미 완료 아이템을 완료처리 시킨다.
     */
    public void deletePayInfo(String orderId) {
        // remove returns the stored JSON, or null for an unknown order id; in that case nothing is
        // logged. If parsing fails, the entry is already gone and only a stack trace is printed.
        String payInfoStr = unfinishedPayInfoStorage.remove(orderId);

        if (payInfoStr == null) {
            return;
        }

        try {
            PayInfo payInfo = new Gson().fromJson(payInfoStr, PayInfo.class);
            HttpHelper.sendLog(payInfo, HttpHelper.LogType.DeletePayInfoLogType, 0, "", "", createJsonData(payInfo.receipt, payInfo.orderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example ("sig", "o1") gives {"receipt":"sig","orderId":"o1"}. With org.json, a null
     * value removes the key, so a null receipt is left out.
     */
    String createJsonData(String receipt, String orderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("receipt", receipt);
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

}
