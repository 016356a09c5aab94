/*
 * Asks the user, in a dialog that cannot be cancelled, to agree or decline to receive SMS and game
 * news. Either button sends the choice to the server through HttpHelper. Only on success is the
 * choice stored under isAgree in the ServiceAgreementPrefName preferences and passed to the
 * listener. On failure the HTTP status is passed on and nothing is stored.
 */
package com.galtevel.ingamesp.agree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galtevel.core.common.Common;
import com.galtevel.core.text.Text;
import com.galtevel.core.text.TextIndex;
import com.galtevel.ingamesp.GaltevelInGameSPConstants;
import com.galtevel.ingamesp.agree.network.HttpHelper;

/**
 * SMS / 게임 소식 수신 동의. 선택을 서버에 보내고 ServiceAgreementPrefName 에 저장한 뒤 알린다.
 */
public class Agreement {
	public static final String KEY_IS_AGREE = "isAgree";
	private static Agreement mInstance;

	public static synchronized Agreement getInstance() {
		if (mInstance == null) {
			mInstance = new Agreement();
		}
		return mInstance;
	}

	public void showAgreement(final Activity activity, final AgreeViewListener listener) {
		// The text for the device language must be loaded before Text.values is read for the
		// titles and buttons below.
		Text.readFileFromAssets(activity, Common.getLanguageName(activity));
		// Because the dialog cannot be cancelled, the listener is always reached through one of
		// the two buttons.
		new AlertDialog.Builder(activity)
				.setTitle(Text.values[TextIndex.TEXT_SMS_PERMISSION_AGREEMENT])
				.setMessage(Text.values[TextIndex.CERT_46])
				.setCancelable(false)
				.setPositiveButton(Text.values[TextIndex.TOS_1], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						send(activity, true, listener);
					}
				})
				.setNegativeButton(Text.values[TextIndex.TOS_2], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						send(activity, false, listener);
					}
				})
				.show();
	}

	private void send(final Activity activity, final boolean isAgree, final AgreeViewListener listener) {
		HttpHelper.getInstance().requestAgreement(activity, isAgree, new HttpHelper.HttpHelperListener() {
			public void onSuccess(HttpHelper.ResultData data) {
				// Writing the preference before notifying means the listener already sees the
				// stored choice.
				activity.getSharedPreferences(GaltevelInGameSPConstants.ServiceAgreementPrefName, Context.MODE_PRIVATE)
						.edit().putBoolean(KEY_IS_AGREE, isAgree).commit();
				listener.onSuccess(isAgree);
			}

			public void onFailure(HttpHelper.ResultData data) {
				listener.onFailure(data.httpStatus);
			}
		});
	}
}
