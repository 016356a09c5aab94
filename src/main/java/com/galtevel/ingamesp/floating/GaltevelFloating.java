/*
 * Puts a floating "Menu" button on the game's layout and opens a server-provided list of links
 * when the button is tapped. Call initialize first: it stores the activity, layout and listener
 * and adds the button, hidden, on the UI thread. requestInfo fetches the menu as a JSON array on a
 * background thread and reports the item count or a failure on the main thread. show and hide
 * toggle the button. A tap lists each item's Name, and choosing an item passes its LinkType and
 * Link to CWebViewController.openLink. mItems is shared between the fetch and the menu and stays
 * empty until a fetch succeeds.
 */
package com.galtevel.ingamesp.floating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.galtevel.core.common.CoreConstants;
import com.galtevel.core.network.HttpRequest;
import com.galtevel.ingamesp.GaltevelInGameSP;
import com.galtevel.ingamesp.GaltevelInGameSPConstants;
import com.galtevel.ingamesp.cwebview.CWebViewController;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 게임 화면 위의 플로팅 메뉴 버튼. 누르면 서버에서 받은 메뉴를 열고, 항목은 그 링크를 연다.
 */
public class GaltevelFloating {
	public static final int POSITION_LEFT = 0;
	public static final int POSITION_RIGHT = 1;

	private static GaltevelFloating mInstance;

	private Activity mActivity;
	private RelativeLayout mMainLayout;
	private Button mButton;
	private FloatingListener mListener;
	/**
	 * Starts as an empty array, so a tap before any successful fetch opens an empty list.
	 */
	private JSONArray mItems = new JSONArray();

	public static synchronized GaltevelFloating getInstance() {
		if (mInstance == null) {
			mInstance = new GaltevelFloating();
		}
		return mInstance;
	}

	/** position 쪽 가장자리, 화면 높이의 y_margin_percent 위치에 버튼을 둔다(처음에는 숨김). */
	public void initialize(GaltevelInGameSP inGameSP, final int position, final int y_margin_percent, FloatingListener listener) {
		// Removes a button left by an earlier initialize while the old layout reference is still
		// in place.
		destroy();
		mActivity = inGameSP.getActivity();
		mMainLayout = inGameSP.getMainLayout();
		mListener = listener;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mButton = new Button(mActivity);
				mButton.setText("Menu");
				mButton.setTextColor(GaltevelInGameSPConstants.WhiteColor);
				mButton.setBackgroundColor(GaltevelInGameSPConstants.BlueColor);
				// Stays hidden until show(), and GONE also keeps it from taking space in the
				// layout.
				mButton.setVisibility(View.GONE);
				mButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openMenu();
					}
				});
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// Any position value other than POSITION_LEFT puts the button on the right edge.
				params.addRule(position == POSITION_LEFT ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
				// Multiplying before dividing keeps the percentage from rounding down to zero: a
				// 1920 px screen with 25 gives 1920*25/100 = 480 px, while 25/100 alone would be
				// 0.
				params.topMargin = mActivity.getResources().getDisplayMetrics().heightPixels * y_margin_percent / 100;
				mMainLayout.addView(mButton, params);
			}
		});
	}

	public void requestInfo(int platformId, int marketId, int userType) {
		// For example, platformId 2, marketId 1 and userType 3 give FLOATING_URL?GID=<game
		// id>&PFID=2&MID=1&UT=3.
		final String url = CoreConstants.BaseURL.FLOATING_URL + "?GID=" + CoreConstants.GAME_ID + "&PFID=" + platformId
				+ "&MID=" + marketId + "&UT=" + userType;
		new AsyncTask<Void, Void, JSONArray>() {
			@Override
			protected JSONArray doInBackground(Void... params) {
				try {
					// This runs on the AsyncTask's worker thread, so the network call stays off
					// the UI thread.
					HttpRequest.HttpResponse response = HttpRequest.doGet(url, null);
					JSONObject json = new JSONObject(response.getContent());
					// Only a Result of 0 returns the Data array; any other result, a missing key,
					// or any exception while fetching or parsing yields null.
					return json.getInt("Result") == 0 ? json.getJSONArray("Data") : null;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONArray items) {
				if (items == null) {
					mListener.onMenuFailed();
				} else {
					// The list is replaced only on success; after a failure the previous menu
					// stays in use.
					mItems = items;
					mListener.onMenuLoaded(items.length());
				}
			}
		}.execute();
	}

	private void openMenu() {
		// The names keep the same order as mItems, so the index tapped in the dialog finds its
		// item again.
		String[] names = new String[mItems.length()];
		for (int i = 0; i < names.length; i++) {
			// optString gives "" when an item has no Name.
			names[i] = mItems.optJSONObject(i).optString("Name");
		}
		new AlertDialog.Builder(mActivity).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				JSONObject item = mItems.optJSONObject(which);
				// When a field is missing, optInt gives 0 and optString gives "", and both values
				// go to openLink as they are.
				CWebViewController.getInstance().openLink(mActivity, item.optInt("LinkType"), item.optString("Link"));
			}
		}).show();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * The change runs on the UI thread because views may only be changed there; initialize must
	 * have run first.
	 */
	private void setVisibility(final int visibility) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mButton.setVisibility(visibility);
			}
		});
	}

	public void destroy() {
		if (mButton != null) {
			// Takes the button and layout into locals before clearing the field, so the UI-thread
			// removal acts on the right views and a second destroy does nothing.
			final Button button = mButton;
			final RelativeLayout layout = mMainLayout;
			mButton = null;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					layout.removeView(button);
				}
			});
		}
	}
}
