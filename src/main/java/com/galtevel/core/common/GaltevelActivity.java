package com.galtevel.core.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK 화면의 기본 Activity. 게임이 정한 화면 방향을 따른다.
 */
public class GaltevelActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(CoreConstants.ORIENTATION_TYPE);
	}
}
