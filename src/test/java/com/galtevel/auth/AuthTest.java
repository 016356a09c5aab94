/*
 * Robolectric tests for GaltevelAuth, run against the StubServer. Before each test, setUp points
 * the base URLs at a fresh server, sets GAME_ID, builds an activity and gives the shared
 * GaltevelAuth singleton a new Result recorder. Login calls start GaltevelAuthActivity.
 * runLoginScreen takes that intent and runs the activity so the flow continues, and waitFor idles
 * the main looper until a Result field is set. The accounts added to the shadow AccountManager
 * decide which sign-in succeeds; when none is added, Google sign-in fails.
 */
package com.galtevel.auth;

import static com.galtevel.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galtevel.TestSupport;
import com.galtevel.auth.agree.DownloadAsynTask;
import com.galtevel.auth.common.AuthCommon;
import com.galtevel.core.common.Common;
import com.galtevel.core.common.CoreConstants;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
	private StubServer server;
	private Activity activity;
	private final GaltevelAuth auth = GaltevelAuth.getInstance();
	private final Result result = new Result();

	/**
	 * Records the last callback; a null field means that callback has not happened yet.
	 */
	static class Result implements GaltevelAuthListener {
		String userNo;
		Integer code;

		public void onSuccess(String userNo) {
			this.userNo = userNo;
		}

		public void onFailure(int code, String msg) {
			this.code = code;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// Set before initAuth so the setup requests carry this game id.
		CoreConstants.GAME_ID = 7;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		auth.initAuth(activity, result);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void addAccount(String name, String type) {
		shadowOf(AccountManager.get(activity)).addAccount(new Account(name, type));
	}

	/** Runs the login screen that the last call started. */
	private void runLoginScreen() {
		// Takes the most recent intent the activity started, which must be the SDK's login screen;
		// building it with setup() runs its lifecycle so the login continues.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(GaltevelAuthActivity.class.getName(), started.getComponent().getClassName());
		Robolectric.buildActivity(GaltevelAuthActivity.class, started).setup();
	}

	@Test
	public void initAuthStoresTheServersLoginSettings() {
		// The nation code is stored together with the other settings, so once it appears the other
		// flags can be checked.
		waitFor(() -> "KR".equals(AuthCommon.getNationCode(activity)));
		assertFalse(AuthCommon.getUseGuestLogin(activity));
		assertTrue(AuthCommon.getUseFacebookLogin(activity));
		assertFalse(AuthCommon.getIsNoticeVisible(activity));
	}

	@Test
	public void autoLoginWithoutTokenRunsGoogleAndAGoogleUserWithTokenDoesAgain() {
		// A Google-type account is what lets the Google sign-in succeed.
		addAccount("player@example.com", "com.google");
		auth.checkAutoLogin();
		runLoginScreen();
		waitFor(() -> result.userNo != null);
		assertEquals(result.userNo, AuthCommon.getUserNo(activity));
		assertEquals(result.userNo, CoreConstants.USER_KEY);
		assertEquals("player@example.com", CoreConstants.USER_ID);
		assertEquals(GaltevelAuth.USER_TYPE_GOOGLE, Common.getUserType(activity));
		assertTrue(AuthCommon.loadGoogleToken(activity).length() > 0);

		String userNo = result.userNo;
		// Cleared so the wait below can only end on the second login's callback.
		result.userNo = null;
		auth.checkAutoLogin();
		runLoginScreen();
		waitFor(() -> result.userNo != null);
		assertEquals(userNo, result.userNo);
	}

	@Test
	public void facebookScreenLogsInThenAutoLoginUsesTheStoredToken() {
		addAccount("fb-player", "com.facebook.auth.login");
		auth.loginByFaceBook(activity, null);
		runLoginScreen();
		waitFor(() -> result.userNo != null);
		assertEquals(GaltevelAuth.USER_TYPE_FACEBOOK, Common.getUserType(activity));

		String userNo = result.userNo;
		result.userNo = null;
		auth.checkAutoLogin();
		// No login screen starts this time, so auto login used the stored Facebook token.
		assertNull(shadowOf(activity).getNextStartedActivity());
		waitFor(() -> result.userNo != null);
		assertEquals(userNo, result.userNo);
		// The server keeps the body of each request to /auth/login/token; the first one must carry
		// an AccessToken that starts with "tok-".
		assertTrue(server.kept("/auth/login/token").get(0).contains("\"AccessToken\":\"tok-"));
	}

	@Test
	public void googleSignInFailureReachesTheListenerAndSendsTheHit() {
		// No account is added, so the Google sign-in fails with code 4, and the failure is also
		// recorded as an Analytics hit whose exd field is checked below.
		auth.checkAutoLogin();
		runLoginScreen();
		waitFor(() -> result.code != null);
		assertEquals(Integer.valueOf(4), result.code);
		assertEquals("FailGoogleLoginCode : 4", GoogleAnalytics.getInstance(activity).getLocalHits().get(0).get("exd"));
	}

	@Test
	public void downloadTaskDeliversTextOrReportsFailure() {
		// One slot per download, because both downloads run at the same time.
		String[] got = new String[2];
		new DownloadAsynTask(activity) {
			public void onSuccess(String text) {
				got[0] = text;
			}

			public void onFailure() {
				got[0] = "failed";
			}
		}.execute(server.url() + "/page/terms");
		new DownloadAsynTask(activity) {
			public void onSuccess(String text) {
				got[1] = text;
			}

			public void onFailure() {
				got[1] = "failed";
			}
		}.execute(server.url() + "/missing");
		waitFor(() -> got[0] != null && got[1] != null);
		// The served terms page contains its own path, and a path the server does not know ends in
		// onFailure.
		assertTrue(got[0].contains("/page/terms"));
		assertEquals("failed", got[1]);
	}

	@Test
	public void bundleAndJsonConvertEveryValue() throws Exception {
		// Every JSON value becomes a string in the Bundle: a number, a boolean or a nested object
		// is turned into its text, and JSON null becomes "null".
		Bundle bundle = AuthCommon.toBundle("{\"n\":3,\"b\":true,\"o\":{\"k\":1},\"z\":null}");
		assertEquals("3", bundle.getString("n"));
		assertEquals("true", bundle.getString("b"));
		assertEquals("{\"k\":1}", bundle.getString("o"));
		assertEquals("null", bundle.getString("z"));
		// Text that is not JSON gives an empty Bundle instead of an exception.
		assertTrue(AuthCommon.toBundle("not json").isEmpty());

		Bundle in = new Bundle();
		in.putString("s", "v");
		in.putInt("i", 2);
		// Converting a Bundle to JSON keeps both strings and ints.
		org.json.JSONObject json = new org.json.JSONObject(AuthCommon.toJson(in));
		assertEquals("v", json.getString("s"));
		assertEquals(2, json.getInt("i"));
	}
}
