/*
 * Keeps one process-wide progress dialog. Showing a new dialog first dismisses the current one, so
 * at most one dialog is held at a time.
 */
package com.galtevel.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * SDK 전체에서 하나의 진행 대화상자를 띄우고 닫는다.
 */
public class SingleTon {
	private static SingleTon mInstance;
	private ProgressDialog mProgressDialog;

	public static synchronized SingleTon getInstance() {
		if (mInstance == null) {
			mInstance = new SingleTon();
		}
		return mInstance;
	}

	public void showProgressDialog(Context context, String msg) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(context, null, msg, true, false);
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The reference is cleared even when the dialog was already hidden, so a repeated
			// dismiss does nothing.
			mProgressDialog = null;
		}
	}
}
