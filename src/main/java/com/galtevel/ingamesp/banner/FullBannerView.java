/*
 * Full-screen promotion banner that stays hidden until its image has loaded. asyncLoadAd starts
 * cleanup of expired cached images and requests promotion info. onSuccess downloads the first
 * item's image into the view and, when that works, records the item and shows the banner. Either
 * the close button or an image tap hides the view and reports closeFullBanner, and an image tap
 * first opens the item's link. A failed request or download reports closeFullBannerNothing
 * instead. After destroy, later replies are ignored.
 */
package com.galtevel.ingamesp.banner;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CLog;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.text.Text;
import com.galtevel.core.text.TextIndex;
import com.galtevel.ingamesp.GaltevelInGameSPConstants;
import com.galtevel.ingamesp.banner.database.DBCheck;
import com.galtevel.ingamesp.banner.database.DBHelper;
import com.galtevel.ingamesp.banner.image.DownloadBitmap;
import com.galtevel.ingamesp.banner.image.ImageHardCache;
import com.galtevel.ingamesp.banner.network.ApiClientUtils;
import com.galtevel.ingamesp.banner.network.ApiResult;
import com.galtevel.ingamesp.banner.network.PromotionItem;
import com.galtevel.ingamesp.banner.network.PromotionListener;
import com.galtevel.ingamesp.cwebview.CWebViewController;

/**
 * 전체 화면 배너. 서버의 프로모션 이미지를 받아 보여 주고, 누르면 링크를 열고, 닫히거나 보여 줄 것이
 * 없으면 FullBannerListener 에 알린다. 캐시한 이미지는 종료 시각과 함께 galtevel_item 에 남기고
 * DBCheck 가 만료된 것을 지운다.
 */
public class FullBannerView extends RelativeLayout implements PromotionListener {
	/** roll 에 배너 코드가 없을 때의 배너 타입: 전체 화면 */
	static final String BANNER_TYPE_FULL = "1";

	private final Activity mActivity;
	private final String mUserKey;
	private final String mRoll;
	private final int mMarketId;
	private final int mPlatformId;
	private final ImageView mImageView;
	private FullBannerListener mListener;
	private PromotionItem mItem;
	/**
	 * volatile because destroy may run on any thread, while the flag is read on the UI thread.
	 */
	private volatile boolean mDestroyed = false;

	public FullBannerView(Activity activity, String userKey, String roll, int marketId, int platformId) {
		super(activity);
		mActivity = activity;
		mUserKey = userKey;
		mRoll = roll;
		mMarketId = marketId;
		mPlatformId = platformId;

		Text.readFileFromAssets(activity, Common.getLanguageName(activity));
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(GaltevelInGameSPConstants.GrayColor);
		// The banner starts hidden and becomes visible only after the image download succeeds.
		setVisibility(View.GONE);

		mImageView = new ImageView(activity);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// mItem is set in onSuccess before the view can become visible, so a tap always
				// has an item to open.
				CWebViewController.getInstance().openLink(mActivity, mItem.LT, mItem.PL);
				close();
			}
		});
		addView(mImageView, imageParams);

		Button closeButton = new Button(activity);
		closeButton.setText(Text.values[TextIndex.BANNER_1]);
		closeButton.setTextColor(GaltevelInGameSPConstants.WhiteColor);
		closeButton.setBackgroundColor(GaltevelInGameSPConstants.BlueColor);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		addView(closeButton, closeParams);
	}

	public void setAdFullListener(FullBannerListener listener) {
		mListener = listener;
	}

	public void asyncLoadAd() {
		// 만료된 배너 이미지 정리
		ImageHardCache.getInstance(mActivity);
		new DBCheck(mActivity).start();

		// Asks for a landscape ("L") or portrait ("P") image to match the current screen
		// orientation.
		String imageType = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "L" : "P";
		new ApiClientUtils().requestPromotionInfo(mActivity, this, mUserKey, mRoll, BANNER_TYPE_FULL, imageType,
				CoreConstants.GAME_ID, mPlatformId, mMarketId);
	}

	@Override
	public void onSuccess(ApiResult result, int requestType) {
		if (mDestroyed) {
			return;
		}
		// Only the first promotion in the result is shown.
		mItem = result.listOfPromotionItem.get(0);
		// The handler is bound to the main looper, so visibility changes in handleMessage happen
		// on the UI thread.
		new DownloadBitmap(mActivity, mItem.IU, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (mDestroyed) {
					return;
				}
				// A message with what -100 leads to nothing(), and any other value records the
				// item and shows the banner.
				if (msg.what == -100) {
					nothing();
				} else {
					saveItem(mItem);
					setVisibility(View.VISIBLE);
				}
			}
		}, mImageView).execute();
	}

	@Override
	public void onFailure(int resultCode, String msg, int requestType) {
		CLog.d("", "FullBanner: nothing to show, " + resultCode + " " + msg);
		if (!mDestroyed) {
			nothing();
		}
	}

	/** 캐시한 이미지를 종료 시각과 함께 기록한다. */
	private void saveItem(PromotionItem item) {
		DBHelper dbHelper = new DBHelper(mActivity, "galtevel_db.db", null, 1);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deleting the row for this URL before inserting keeps a single row per image URL.
		db.delete("galtevel_item", "ImageURL=?", new String[] { item.IU });
		ContentValues values = new ContentValues();
		values.put("PID", item.PID);
		values.put("ImageURL", item.IU);
		values.put("EndDate", item.ED);
		db.insert("galtevel_item", null, values);
		dbHelper.close();
	}

	private void nothing() {
		setVisibility(View.GONE);
		if (mListener != null) {
			mListener.closeFullBannerNothing(mRoll);
		}
	}

	private void close() {
		setVisibility(View.GONE);
		if (mListener != null) {
			mListener.closeFullBanner(mRoll);
		}
	}

	/**
	 * 배너가 떠 있으면 닫고 false(뒤로 가기를 배너가 처리함), 떠 있지 않으면 true.
	 */
	public boolean canGoBack() {
		// For example, pressing back while the banner is shown closes it and returns false, and a
		// second press returns true.
		if (getVisibility() == View.VISIBLE) {
			close();
			return false;
		}
		return true;
	}

	/** 어느 스레드에서나 부를 수 있다. 이후의 응답은 버려진다. */
	public void destroy() {
		mDestroyed = true;
		// Dropping the listener means no close callbacks reach the game after destroy.
		mListener = null;
	}
}
