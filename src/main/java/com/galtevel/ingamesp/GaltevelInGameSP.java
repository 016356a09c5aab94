/*
 * Acts as the entry point of an in-game support library bound to one Activity. The constructor
 * adds a full-screen RelativeLayout to the activity, and the full banner view is placed in it;
 * both are attached through runOnUiThread. Most features delegate to helpers (exit popup, floating
 * menu, web views, agreement, offer wall), passing settings read from static CoreConstants fields
 * such as USER_KEY, MARKET_ID and PLATFORM_ID. The exit popup and floating menu must be
 * initialized before their request/show methods, which otherwise do nothing, and destroy()
 * releases them.
 */
package com.galtevel.ingamesp;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.common.StatusUtils;
import com.galtevel.ingamesp.agree.AgreeViewListener;
import com.galtevel.ingamesp.agree.Agreement;
import com.galtevel.ingamesp.banner.FullBannerListener;
import com.galtevel.ingamesp.banner.FullBannerView;
import com.galtevel.ingamesp.cwebview.CWebViewController;
import com.galtevel.ingamesp.exitpopup.ExitPopup;
import com.galtevel.ingamesp.exitpopup.ExitPopupListener;
import com.galtevel.ingamesp.floating.GaltevelFloating;
import com.galtevel.ingamesp.floating.FloatingListener;
import com.galtevel.ingamesp.offerwall.OfferWallHelper;

public class GaltevelInGameSP {
	/**
	 * Taken from the constants interface, where it is built as "2.6.0".
	 */
	public static final String Version = GaltevelInGameSPConstants.SDK.VERSION;
    private Activity mActivity = null;
    private RelativeLayout mMainLayout = null;

    private FullBannerView mAdFull = null;
    private ExitPopup mExitPopup = null;
    private GaltevelFloating mFloatingMenu = null;
    
    /**
     * The layout is built on the application context, then added on the UI thread to fill the
     * activity; later banner views are added to it.
     */
    public GaltevelInGameSP(Activity activity) {
    	mActivity = activity;
    	mMainLayout = new RelativeLayout(mActivity.getApplicationContext());
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.addContentView(mMainLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            }
        });
    }

    /**
     * The listener is required, because every outcome, including the skipped first call, is
     * reported through it.
     */
    public void showFullBanner(final String roll, final FullBannerListener fullBannerListener){
    	if(fullBannerListener == null){
    		CLog.e("", "Failed to call showAdFullBanner, fullBannerListener is null");
    		return;
    	}
    	
        // The first call while the static flag is false only sets the flag and reports
        // closeFullBannerNothing, so the banner appears from the second call on.
        if(CoreConstants.IsBannerVisibleOnAppStarted == false) {
        	CoreConstants.IsBannerVisibleOnAppStarted = true;
        	fullBannerListener.closeFullBannerNothing(roll);
        	return;
        }
 
        // The old banner is destroyed on the calling thread, while its removal from the layout and
        // the creation of the new one happen on the UI thread.
        if (mAdFull != null) {
            mAdFull.destroy();
        }
        
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mAdFull != null)
                    mMainLayout.removeView(mAdFull);
                
    	        // created FullBannerView
    	        mAdFull = new FullBannerView(mActivity, CoreConstants.USER_KEY, roll, CoreConstants.MARKET_ID, CoreConstants.PLATFORM_ID);
    	        mAdFull.setAdFullListener(fullBannerListener);
    	        mMainLayout.addView(mAdFull);	        
    	        // Loading starts only after the listener is set and the view is attached, so load
    	        // results reach this listener.
    	        mAdFull.asyncLoadAd();
            }
        });
    }

    /**
     * Replaces any previous popup after destroying it; requestExitPopupInfo and showExitPopup do
     * nothing until this has run.
     */
    public void initExitPopup(ExitPopupListener listener) {
        if (mExitPopup != null)
            mExitPopup.destroy();

        mExitPopup = new ExitPopup(mActivity, listener);
    }

    public void requestExitPopupInfo() {
    	if(mExitPopup != null){
    		mExitPopup.requestPromotionInfo();
    	}
    }

    public void showExitPopup() {
    	if(mExitPopup != null){
    		mExitPopup.show();
    	}
    }
    
    /**
     * Must run before the other floating menu methods, which all do nothing while mFloatingMenu is
     * null.
     */
    public void initFloatingMenu(int position, int y_margin_percent, FloatingListener listener){
    	mFloatingMenu = GaltevelFloating.getInstance();
    	mFloatingMenu.initialize(this, position, y_margin_percent, listener);
    }

    public void requestFloatingMenuInfo(){
    	if(mFloatingMenu != null){
    		// Stays 0 when the user type cannot be parsed, e.g. a non-numeric string throws, the
    		// exception is caught and the request still goes out with 0.
    		int uType = 0;
	    	try {
	    		uType = Integer.parseInt(Common.getUserType(mActivity));
	    		Log.d("", "UserType="+uType);
	    	}catch(Exception e){
	    		e.printStackTrace();
	    	}
	    	
	    	mFloatingMenu.requestInfo(CoreConstants.PLATFORM_ID, CoreConstants.MARKET_ID, uType);
    	}
    }
    
    public void showFloatingMenu(){
    	if(mFloatingMenu != null){
    		mFloatingMenu.show();
    	}
    }
    
    public void hideFloatingMenu(){
    	if(mFloatingMenu != null){
    		mFloatingMenu.hide();
    	}
    }

    public void showWebPageWebView(String url) {
        CWebViewController.getInstance().showWebPageWebView(mActivity, url);
    }

    public void showWebPageWebView(String url, String title) {
        CWebViewController.getInstance().showWebPageWebView(mActivity, url, title);
    }

    public void showNewsWebViewWithNotice() {
    	// Like the full banner, the first call while the flag is false only sets the flag and
    	// shows nothing.
    	if(CoreConstants.IsNoticeVisibleOnAppStarted == false) {
    		CoreConstants.IsNoticeVisibleOnAppStarted = true;
    		return;
    	}
    	
        CWebViewController.getInstance().showNewsWebViewWithNotice(mActivity, CoreConstants.MARKET_ID);
    }

    public void showCoupon() {
    	// A null or empty user key stops the call with a warning and no web view.
    	if(CoreConstants.USER_KEY == null || CoreConstants.USER_KEY.length() <= 0) {
    		CLog.w("", "Failed to call showCouponWebView() : UserKey is empty");
    		return;
    	}
    	
        CWebViewController.getInstance().showCoupon(mActivity, CoreConstants.PLATFORM_ID, CoreConstants.USER_KEY, CoreConstants.USER_ID, CoreConstants.MARKET_ID);
    }

    public void showVipWebView() {
        // Uses "VIP" as the page title.
        showVipWebView("VIP");
    }

    /***
     * Opens the VIP page for the current user; does nothing without a user key.
     * @param title
     */
    public void showVipWebView(final String title) {
    	if(CoreConstants.USER_KEY == null || CoreConstants.USER_KEY.length()<=0)
    		return;

    	StatusUtils status = new StatusUtils(mActivity);
    	// Builds VIP_URL?GID=…&Uno=…&Mcnc=…&LN=…; for instance GAME_ID 7 and user key 42 give
    	// "?GID=7&Uno=42" followed by the carrier and language parameters.
    	StringBuilder sb = new StringBuilder(CoreConstants.BaseURL.VIP_URL);
    	sb.append("?").append("GID=").append(CoreConstants.GAME_ID);
    	sb.append("&").append("Uno=").append(CoreConstants.USER_KEY);
    	sb.append("&").append("Mcnc=").append(status.getCarrierCode());
    	sb.append("&").append("LN=").append(Common.getLanguageName(mActivity));
    	
        CLog.d("", sb.toString());
        CWebViewController.getInstance().showWebPageWebView(mActivity, sb.toString(), title);
    }
    
    public void showAgreement(AgreeViewListener listener){
    	Agreement.getInstance().showAgreement(mActivity, listener);
    }

    public void sendLogForOfferWall(int nRunningTypeID){
    	OfferWallHelper.sendLaunchLog(mActivity, nRunningTypeID);
    }
    
    public void showOfferWall() {
        // Requires a non-empty user key, as showCoupon does.
        if(CoreConstants.USER_KEY == null || CoreConstants.USER_KEY.length() <= 0) {
    		CLog.w("", "Failed to call showOfferWall(int) : UserKey is empty");
    		return;
    	}
    	
        OfferWallHelper.showOfferWall(mActivity, CoreConstants.PUBLISH_ID, CoreConstants.PLATFORM_ID, CoreConstants.USER_KEY, CoreConstants.USER_ID);
    }

    /**
     * Returns true only when a banner view exists and its canGoBack() reports false; it removes or
     * closes nothing itself.
     */
    public boolean closeFullBanner(){
		boolean blnResult = false;

		if(mAdFull != null && mAdFull.canGoBack() == false) {
			blnResult = true;
		}

        return blnResult;
    }
    
    public Activity getActivity(){
        return mActivity;
    }

    public RelativeLayout getMainLayout(){
        return mMainLayout;
    }
    
    /**
     * Destroys the exit popup and floating menu if they were created; fields keep their references
     * afterwards.
     */
    public void destroy(){
    	if(mExitPopup != null)
    		mExitPopup.destroy();
    	
    	if(mFloatingMenu != null)
    		mFloatingMenu.destroy();
    }
}
