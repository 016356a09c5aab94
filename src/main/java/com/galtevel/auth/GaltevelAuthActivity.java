/*
 * Runs one provider login on behalf of the shared GaltevelAuth singleton. The launching intent's
 * type extra picks Google or Facebook, and the matching controller is built, stored on the
 * singleton and asked to log in. Each controller callback finishes the activity and passes the
 * outcome to that provider's listener on the singleton. Activity results flow back through
 * onActivityResult to the Google controller and the active Facebook session. onDestroy dismisses
 * the Google progress dialog and clears the singleton's references to the controllers this
 * instance made.
 */
package com.galtevel.auth;

import android.content.Intent;
import android.os.Bundle;

import com.galtevel.auth.common.AuthConstants;
import com.galtevel.auth.common.AuthLogSender;
import com.galtevel.auth.googleplus.GooglePlayController;
import com.galtevel.core.common.GaltevelActivity;
import com.galtevel.core.common.CLog;
import com.galtevel.facebook.FacebookController;
import com.facebook.Session;
import com.google.android.gms.plus.model.people.PersonBuffer;

public class GaltevelAuthActivity extends GaltevelActivity {

	private final static String TAG = "GaltevelAuthActivity";

	private GaltevelAuth mGaltevelAuth;
	private GooglePlayController mGooglePlayController;
	private FacebookController mFacebookController;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Intent intent = this.getIntent();

		// A missing extra counts as Google.
		int loginType = intent.getIntExtra(AuthConstants.LOGIN_INTENT_TYPE, AuthConstants.LOGIN_INTENT_TYPE_GOOGLE);

		// The callbacks below read mGooglePlayListener or mFacebookListener from this same
		// instance, so the matching listener must be set before this activity starts.
		mGaltevelAuth = GaltevelAuth.getInstance();

		// 0: Google 로그인, 그 외: Facebook 로그인
		if (loginType == AuthConstants.LOGIN_INTENT_TYPE_GOOGLE) {
			setGoogleController();
			loginGooglePlay();
		} else {
			setFacebookController();
			loginFacebook();

		}

	}

	protected void onStart() {
		super.onStart();
		CLog.w(TAG, "onStart()");
	}

	private void setGoogleController() {

		// Stored on the shared GaltevelAuth instance so that onActivityResult and onDestroy here can
		// reach it.
		mGaltevelAuth.mGooglePlayController = mGooglePlayController = new GooglePlayController(this) {
			@Override
			public void onSuccessPost() {
				// finish() only schedules teardown, so the listener still gets called; this path
				// and onSuccessFriendList report success with an empty token and email.
				GaltevelAuthActivity.this.finish();
				GaltevelAuth.getInstance().mGooglePlayListener.onSuccess("","");
			}

			@Override
			public void onSuccessGoogleLogin(int requestCode, String token, String email) {
				GaltevelAuth.getInstance().mGooglePlayListener.onSuccess(token, email);
				GaltevelAuthActivity.this.finish();
			}

			@Override
			public void onSuccessFriendList(PersonBuffer friendList) {
				GaltevelAuthActivity.this.finish();
				GaltevelAuth.getInstance().mGooglePlayListener.onSuccess("","");
			}

			@Override
			public void onFailGoogleLogin(int connectResultCode) {
				// A code of 0 skips the analytics hit but is still reported as a failure; a
				// logging exception is printed so the listener call and finish() still happen.
				if (connectResultCode != 0) {
					try {
						AuthLogSender.sendGoogleLoginFail(connectResultCode);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				GaltevelAuth.getInstance().mGooglePlayListener.onFailure(connectResultCode, null);

				GaltevelAuthActivity.this.finish();
			}

		};
	}

	private void loginGooglePlay() {
		mGaltevelAuth.mGooglePlayController.requestGoogleLogin(1001);
	}

	private void setFacebookController() {
		mGaltevelAuth.mFacebookController = mFacebookController = new FacebookController(this) {

			@Override
			public void onSuccessFacebookLogin(int requestCode, String fbToken) {
				GaltevelAuthActivity.this.finish();
				GaltevelAuth.getInstance().mFacebookListener.onSuccess(fbToken, "");
			}

			@Override
			public void onFailFacebookLogin(int requestCode, String errorMsg) {
				GaltevelAuthActivity.this.finish();
				// Facebook failures always reach the listener with code -1 and the controller's
				// message.
				GaltevelAuth.getInstance().mFacebookListener.onFailure(-1, errorMsg);
			}
		};
	}

	private void loginFacebook() {
		mGaltevelAuth.mFacebookController.requestFacebookLogin(1);
	}

	@Override
	public void onBackPressed() {
		// 백키 누르지 못하게
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (mGaltevelAuth != null) {

			if (mGaltevelAuth.mGooglePlayController != null) {
				mGaltevelAuth.mGooglePlayController.dismissProgressDialog();

			}

			// The controllers made here are let go; a later login screen's controllers stay.
			if (mGaltevelAuth.mGooglePlayController == mGooglePlayController) {
				mGaltevelAuth.mGooglePlayController = null;
			}
			if (mGaltevelAuth.mFacebookController == mFacebookController) {
				mGaltevelAuth.mFacebookController = null;
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		CLog.i(TAG, "requestCode : " + requestCode + " / resultCode :" + resultCode);

		// 구글 인증 응답처리
		if (mGaltevelAuth != null) {
			// Each result goes to the Google controller whatever its request code, and the email
			// extra is only read for logging.
			if (mGaltevelAuth.mGooglePlayController != null) {
				if (data != null) {
					String email = data.getStringExtra("authAccount");
					CLog.e("email", "" + email);
				}

				mGaltevelAuth.mGooglePlayController.onActivityResult(requestCode, resultCode);
			}
		}

		// 페이스북 인증 응답처리
		if (mGaltevelAuth != null) {

			// This block is independent of the Google one, so a result can reach both when both
			// controllers are set.
			if (mGaltevelAuth.mFacebookController != null) {
				Session session = Session.getActiveSession();

				if (session != null) {
					session.onActivityResult(this, requestCode, resultCode, data);
				}
			}
		}
	}
}
