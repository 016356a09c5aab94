/*
 * Shows the game's exit confirmation and adds a promotion image to it when the server returned
 * one. requestPromotionInfo asks ApiClientUtils for the exit promotion and passes this object as
 * the listener. onSuccess keeps the first item, and onFailure clears it. show builds an
 * exit/cancel dialog and adds a tappable image only when an item is held, so the image appears
 * only if a response has already arrived. destroy closes a dialog that is still showing.
 */
package com.galtevel.ingamesp.exitpopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.text.Text;
import com.galtevel.core.text.TextIndex;
import com.galtevel.ingamesp.banner.image.DownloadBitmap;
import com.galtevel.ingamesp.banner.network.ApiClientUtils;
import com.galtevel.ingamesp.banner.network.ApiResult;
import com.galtevel.ingamesp.banner.network.PromotionItem;
import com.galtevel.ingamesp.banner.network.PromotionListener;
import com.galtevel.ingamesp.cwebview.CWebViewController;

/**
 * 게임 종료 팝업. 서버에 종료 프로모션이 있으면 그 이미지를 함께 보여 준다.
 */
public class ExitPopup implements PromotionListener {
	private final Activity mActivity;
	private final ExitPopupListener mListener;
	/**
	 * Set by onSuccess and cleared by onFailure; while it is null, show builds a text-only dialog.
	 */
	private PromotionItem mItem;
	private AlertDialog mDialog;

	public ExitPopup(Activity activity, ExitPopupListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	public void requestPromotionInfo() {
		// The user key and the game, platform and market ids are read from CoreConstants at call
		// time, so they must be set before this is called.
		new ApiClientUtils().requestExitPopupInfo(mActivity, this, CoreConstants.USER_KEY, null, null, "P",
				CoreConstants.GAME_ID, CoreConstants.PLATFORM_ID, CoreConstants.MARKET_ID);
	}

	@Override
	public void onSuccess(ApiResult result, int requestType) {
		// Only the first promotion in the response is used.
		mItem = result.listOfPromotionItem.get(0);
		// 이미지를 미리 받아 캐시에 둔다.
		new DownloadBitmap(mActivity, mItem.IU).execute();
	}

	@Override
	public void onFailure(int resultCode, String msg, int requestType) {
		// A failure also drops any item kept from an earlier success, so the image is not shown.
		mItem = null;
	}

	public void show() {
		// Loaded first because the message and both button labels come from Text.values.
		Text.readFileFromAssets(mActivity, Common.getLanguageName(mActivity));
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
				.setMessage(Text.values[TextIndex.EXIT_1])
				.setPositiveButton(Text.values[TextIndex.EXIT_2], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mListener.onClickExit();
					}
				})
				.setNegativeButton(Text.values[TextIndex.EXIT_3], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mListener.onClickCancel();
					}
				});
		if (mItem != null) {
			// Copied into a final local, so a later response that replaces or clears mItem does
			// not change what this image opens.
			final PromotionItem item = mItem;
			ImageView imageView = new ImageView(mActivity);
			// Keeps the image's aspect ratio when its view is scaled to the dialog width.
			imageView.setAdjustViewBounds(true);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CWebViewController.getInstance().openLink(mActivity, item.LT, item.PL);
				}
			});
			// Fetched again, this time with the view as the target.
			new DownloadBitmap(mActivity, item.IU, imageView).execute();
			builder.setView(imageView);
		}
		// The shown dialog is kept so destroy can dismiss it.
		mDialog = builder.show();
	}

	public void destroy() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was already closed, so the popup does not hold on to a
		// dialog that is gone.
		mDialog = null;
	}
}
