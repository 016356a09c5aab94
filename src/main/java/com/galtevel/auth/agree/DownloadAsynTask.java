/*
 * Downloads one URL's body with an HTTP GET off the UI thread while the shared progress dialog
 * shows. It then calls onSuccess with the body or onFailure on the UI thread before dismissing the
 * dialog.
 */
package com.galtevel.auth.agree;

import android.content.Context;
import android.os.AsyncTask;

import com.galtevel.core.common.SingleTon;
import com.galtevel.core.network.HttpRequest;

import java.net.HttpURLConnection;

/**
 * 다운로드 스레드
 * 
 */
public abstract class DownloadAsynTask extends AsyncTask<String, Void, String> {
	private static final int ConnTimeOut = 10;
	private static final int ReadTimeOut = 10;
	private Context mContext;
	
	public abstract void onSuccess(String result);

	public abstract void onFailure();

    public DownloadAsynTask(Context context){
    	mContext=context;
    }
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		SingleTon.getInstance().showProgressDialog(mContext, "Loading...");

	}
	
	@Override
	protected String doInBackground(String... params) {
		// Stays null on any exception, missing response or status other than 200, which
		// onPostExecute turns into onFailure; with no arguments, params[0] throws inside the try
		// and fails the same way.
		String contentInfo = null;
		try {
			HttpRequest.HttpResponse connResult = HttpRequest.doGet(params[0], null);
			if (connResult != null && connResult.getStatusCode() == HttpURLConnection.HTTP_OK) {
				contentInfo = connResult.getContent();
				
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return contentInfo;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (result == null) {
			onFailure();
		} else {
			onSuccess(result);
		}

		SingleTon.getInstance().dismissProgressDialog();
	}
}
