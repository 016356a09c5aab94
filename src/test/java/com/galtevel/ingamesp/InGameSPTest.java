/*
 * Drives GaltevelInGameSP's banner, exit pop-up, floating menu, web pages and agreement, plus its
 * image download, cache and database parts, against a local StubServer under Robolectric. setUp
 * gives each test a new server, sets GAME_ID, MARKET_ID and USER_KEY in the shared CoreConstants
 * statics, and builds a new plain Activity and SDK object. Asynchronous work is awaited with
 * TestSupport.waitFor. The dialogs and views the SDK creates are found through ShadowDialog and a
 * recursive search of the view tree.
 */
package com.galtevel.ingamesp;

import static com.galtevel.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.galtevel.TestSupport;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.ingamesp.agree.AgreeViewListener;
import com.galtevel.ingamesp.banner.FullBannerListener;
import com.galtevel.ingamesp.banner.FullBannerView;
import com.galtevel.ingamesp.banner.database.DBCheck;
import com.galtevel.ingamesp.banner.database.DBHelper;
import com.galtevel.ingamesp.banner.image.DownloadBitmap;
import com.galtevel.ingamesp.banner.image.ImageHardCache;
import com.galtevel.ingamesp.banner.network.ApiClientUtils;
import com.galtevel.ingamesp.banner.network.ApiResult;
import com.galtevel.ingamesp.banner.network.PromotionListener;
import com.galtevel.ingamesp.exitpopup.ExitPopupListener;
import com.galtevel.ingamesp.floating.FloatingListener;
import com.galtevel.ingamesp.floating.GaltevelFloating;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InGameSPTest {
	/**
	 * Started for each test and stopped in tearDown. kept(path) returns the request bodies
	 * received on that path, and the tests search those bodies for JSON fields.
	 */
	private StubServer server;
	private Activity activity;
	private GaltevelInGameSP sp;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// These are statics shared by every test, so they are set again before the SDK object is
		// built.
		CoreConstants.GAME_ID = 7;
		CoreConstants.MARKET_ID = 1;
		CoreConstants.USER_KEY = "u1";
		// the image cache is a singleton: each test has its own files folder
		java.lang.reflect.Field cache = ImageHardCache.class.getDeclaredField("mInstance");
		cache.setAccessible(true);
		cache.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sp = new GaltevelInGameSP(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Gives the URL last loaded by the first WebView inside the newest dialog, so it assumes that
	 * dialog holds a WebView.
	 */
	private static String lastPage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
	}

	/**
	 * Records the roll string passed to each banner callback, so a test can tell "nothing shown"
	 * apart from "shown, then closed".
	 */
	static class Banner implements FullBannerListener {
		String nothing, closed;

		public void closeFullBannerNothing(String roll) {
			nothing = roll;
		}

		public void closeFullBanner(String roll) {
			closed = roll;
		}
	}

	@Test
	public void fullBannerSkipsFirstCallThenShowsServerBannerUntilClosed() {
		// With this flag false, the first showFullBanner answers closeFullBannerNothing at once,
		// which the next assert checks without waiting.
		CoreConstants.IsBannerVisibleOnAppStarted = false;
		Banner first = new Banner();
		sp.showFullBanner("G7_1_main", first);
		assertEquals("G7_1_main", first.nothing);

		Banner banner = new Banner();
		sp.showFullBanner("G7_1_main", banner);
		// The banner view sits in the SDK's main layout and only turns visible after the server
		// answers, hence the wait.
		FullBannerView view = find(sp.getMainLayout(), FullBannerView.class);
		waitFor(() -> view.getVisibility() == View.VISIBLE);
		// Roll G7_1_main puts BT 1 in the promotion request body.
		assertTrue(server.kept("/Promotion/Info").get(0).contains("\"BT\":\"1\""));
		// closeFullBanner returns true only while a banner is up. The first call closes it and
		// reports the roll; the second finds nothing and returns false.
		assertTrue(sp.closeFullBanner());
		assertEquals("G7_1_main", banner.closed);
		assertFalse(sp.closeFullBanner());

		// With market 9 the request ends in closeFullBannerNothing, which arrives asynchronously.
		CoreConstants.MARKET_ID = 9;
		Banner none = new Banner();
		sp.showFullBanner("G7_1_main", none);
		waitFor(() -> none.nothing != null);
	}

	@Test
	public void exitPopupShowsServerImageAndReportsTheChoice() {
		// A one-element array lets the anonymous listener store a result that the test can read.
		String[] choice = new String[1];
		sp.initExitPopup(new ExitPopupListener() {
			public void onClickExit() {
				choice[0] = "exit";
			}

			public void onClickCancel() {
				choice[0] = "cancel";
			}
		});
		sp.requestExitPopupInfo();
		String image = server.url() + "/image/exit-5.png";
		// showExitPopup is called only once the image file is in ImageHardCache, and the dialog is
		// then expected to contain an ImageView.
		waitFor(() -> ImageHardCache.getInstance(activity).isExisting(image));
		sp.showExitPopup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(find(dialog.getWindow().getDecorView(), android.widget.ImageView.class));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "exit".equals(choice[0]));
		// destroy also dismisses the open pop-up, as the next assert shows.
		sp.destroy();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void floatingMenuLoadsItemsAndOpensAnItemsPage() {
		int[] loaded = { -1 };
		sp.initFloatingMenu(GaltevelFloating.POSITION_RIGHT, 30, new FloatingListener() {
			public void onMenuLoaded(int itemCount) {
				loaded[0] = itemCount;
			}

			public void onMenuFailed() {
				loaded[0] = 0;
			}
		});
		sp.requestFloatingMenuInfo();
		// The listener hears the item count, which is two from the stub server.
		waitFor(() -> loaded[0] == 2);
		Button button = find(sp.getMainLayout(), Button.class);
		// Loading the menu adds the button but leaves it GONE until showFloatingMenu.
		assertEquals(View.GONE, button.getVisibility());
		sp.showFloatingMenu();
		button.performClick();
		// The button opens a list dialog. Choosing item 0 opens a web dialog on that item's page
		// URL.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(0);
		assertEquals(server.url() + "/page/notice", lastPage());
		sp.hideFloatingMenu();
		assertEquals(View.GONE, button.getVisibility());
		sp.destroy();
		// After destroy the button is gone from the layout, not merely hidden.
		assertNull(find(sp.getMainLayout(), Button.class));
	}

	@Test
	public void webPagesOpenTheirUrlsAndUserPagesNeedAUserKey() {
		// Both overloads load the URL given; the second one also takes a title.
		sp.showWebPageWebView("http://127.0.0.1:1/a");
		assertEquals("http://127.0.0.1:1/a", lastPage());
		sp.showWebPageWebView("http://127.0.0.1:1/b", "B");
		assertEquals("http://127.0.0.1:1/b", lastPage());

		// With the notice flag false, the first showNewsWebViewWithNotice opens nothing, so the
		// newest dialog still shows page b. The second call opens the notice page, with GID 7 and
		// MID 1 taken from CoreConstants.
		CoreConstants.IsNoticeVisibleOnAppStarted = false;
		sp.showNewsWebViewWithNotice();
		assertEquals("http://127.0.0.1:1/b", lastPage());
		sp.showNewsWebViewWithNotice();
		assertTrue(lastPage().startsWith(server.url() + "/page/notice?GID=7&MID=1"));

		// Coupon, offer wall and VIP URLs carry GAME_ID 7 and USER_KEY u1; PFID and PID are 0 in
		// these runs.
		sp.showCoupon();
		assertTrue(lastPage().contains("/page/coupon?GID=7&PFID=0&UK=u1"));
		sp.showOfferWall();
		assertTrue(lastPage().contains("/offerwall/wall?PID=0&PFID=0&UK=u1"));
		sp.showVipWebView();
		assertTrue(lastPage().startsWith(server.url() + "/page/vip?GID=7&Uno=u1&Mcnc="));

		// With an empty user key, the test only checks that the newest dialog after the three
		// calls is a VIP page.
		CoreConstants.USER_KEY = "";
		sp.showCoupon();
		sp.showOfferWall();
		sp.showVipWebView();
		assertTrue(lastPage().contains("/page/vip?"));
	}

	@Test
	public void agreementIsSentEncryptedAndKept() {
		Boolean[] agreed = new Boolean[1];
		sp.showAgreement(new AgreeViewListener() {
			public void onSuccess(boolean isAgree) {
				agreed[0] = isAgree;
			}

			public void onFailure(int httpStatus) {
				fail("status " + httpStatus);
			}
		});
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> agreed[0] != null);
		assertTrue(agreed[0]);
		assertTrue(server.kept("/auth/phone/agree").get(0).contains("\"GameId\":7"));
		assertTrue(server.kept("/auth/phone/agree").get(0).contains("\"IsActive\":\"Y\""));
		assertTrue(activity.getSharedPreferences(GaltevelInGameSPConstants.ServiceAgreementPrefName, Context.MODE_PRIVATE).getBoolean("isAgree", false));
	}

	@Test
	public void offerWallLaunchLogReachesTheServer() {
		// The running type passed in appears as RunningTypeID in the launch body the server
		// receives.
		sp.sendLogForOfferWall(3);
		waitFor(() -> server.kept("/offerwall/launch").size() == 1);
		assertTrue(server.kept("/offerwall/launch").get(0).contains("\"RunningTypeID\":3"));
	}

	@Test
	public void bitmapIsDownloadedCachedRefetchedWhenTheCacheFileIsBrokenAndFailsOnAPage() throws Exception {
		String url = server.url() + "/image/cached.png";
		ImageHardCache cache = ImageHardCache.getInstance(activity);
		Bitmap[] got = new Bitmap[1];
		// DownloadBitmap hands its result to this main-looper handler as msg.obj.
		android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				got[0] = (Bitmap) msg.obj;
			}
		};
		new DownloadBitmap(activity, url, handler).execute();
		// Waits for both the delivered bitmap and the cache file.
		waitFor(() -> got[0] != null && cache.getCacheFile(url) != null);
		assertEquals(64, got[0].getWidth());

		// Rebuilds the cache file's name as the FileBannerImagePath prefix plus the hex of the
		// URL's hashCode, under the files folder. Writing text there leaves an unreadable image
		// file.
		File file = new File(activity.getFilesDir(), GaltevelInGameSPConstants.FileBannerImagePath + Integer.toHexString(url.hashCode()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write("broken".getBytes());
		}
		got[0] = null;
		// Even with the broken file in place, a second download still delivers a bitmap.
		new DownloadBitmap(activity, url, handler).execute();
		waitFor(() -> got[0] != null && cache.getCacheFile(url) != null);
		assertEquals(96, got[0].getHeight());

		int[] what = { 0 };
		// A page URL is not an image. The extra arguments true and 32 are passed as given, and the
		// failure arrives as msg.what -100.
		new DownloadBitmap(activity, server.url() + "/page/notice", new android.os.Handler(android.os.Looper.getMainLooper()) {
			public void handleMessage(android.os.Message msg) {
				what[0] = msg.what;
			}
		}, true, 32).execute();
		waitFor(() -> what[0] == -100);
	}

	@Test
	public void dbCheckRemovesExpiredItemsAndTheirImages() throws Exception {
		ImageHardCache cache = ImageHardCache.getInstance(activity);
		// Two images are cached under plain string keys, and the rows refer to them by ImageURL.
		// EndDate is epoch milliseconds as a string: one a second in the past, one 600000 ms (ten
		// minutes) ahead.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		cache.saveCacheFile("old", bitmap);
		cache.saveCacheFile("new", bitmap);
		DBHelper helper = new DBHelper(activity, "galtevel_db.db", null, 1);
		SQLiteDatabase db = helper.getWritableDatabase();
		String[][] rows = { { "old", String.valueOf(System.currentTimeMillis() - 1000) }, { "new", String.valueOf(System.currentTimeMillis() + 600000) } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("ImageURL", row[0]);
			values.put("EndDate", row[1]);
			db.insert("galtevel_item", null, values);
		}
		helper.close();

		DBCheck check = new DBCheck(activity);
		// DBCheck is a Thread, so join makes the asserts see its finished work.
		check.start();
		check.join();
		assertFalse(cache.isExisting("old"));
		assertTrue(cache.isExisting("new"));
		// The expired row and its image are gone, leaving one row.
		SQLiteDatabase after = new DBHelper(activity, "galtevel_db.db", null, 1).getReadableDatabase();
		assertEquals(1, after.query("galtevel_item", null, null, null, null, null, null).getCount());
	}

	@Test
	public void apiResultParsingKeepsDefaultsAndReportsMissingKeys() {
		// Return is itself a JSON string inside the outer object. Fields missing from a Data item
		// keep their defaults: LT -1, IW 0, PL empty.
		ApiResult ok = ApiClientUtils.getApiResultFromStrResponse(
				"{\"Success\":true,\"Return\":\"{\\\"Code\\\":0,\\\"Type\\\":\\\"1\\\",\\\"Data\\\":[{\\\"PID\\\":5,\\\"IU\\\":\\\"u\\\"}]}\"}");
		assertTrue(ok.success);
		assertEquals(5, ok.listOfPromotionItem.get(0).PID);
		assertEquals(-1, ok.listOfPromotionItem.get(0).LT);
		assertEquals(0, ok.listOfPromotionItem.get(0).IW);
		assertEquals("", ok.listOfPromotionItem.get(0).PL);

		// Success true without Return still fails, and type holds the missing-key message. An
		// empty object gives type Failed, and text that is not JSON gives code -1.
		ApiResult noReturn = ApiClientUtils.getApiResultFromStrResponse("{\"Success\":true}");
		assertFalse(noReturn.success);
		assertEquals("Can not find key 'Return'", noReturn.type);
		assertEquals("Failed", ApiClientUtils.getApiResultFromStrResponse("{}").type);
		assertEquals(-1, ApiClientUtils.getApiResultFromStrResponse("not json").code);
	}

	@Test
	public void exitLinkTypesAreMappedAndBannerCodeSetsTheBannerType() {
		ApiResult[] got = new ApiResult[1];
		PromotionListener listener = new PromotionListener() {
			public void onSuccess(ApiResult result, int requestType) {
				got[0] = result;
			}

			public void onFailure(int resultCode, String msg, int requestType) {
				fail(msg);
			}
		};
		// The stub server's exit link type maps to LT 1 for game 7 and to LT 5 for game 8.
		new ApiClientUtils().requestExitPopupInfo(activity, listener, "u1", null, null, "P", 7, 0, 1);
		waitFor(() -> got[0] != null);
		assertEquals(1, got[0].listOfPromotionItem.get(0).LT);
		CoreConstants.GAME_ID = 8;
		got[0] = null;
		new ApiClientUtils().requestExitPopupInfo(activity, listener, "u1", null, null, "P", 8, 0, 1);
		waitFor(() -> got[0] != null);
		assertEquals(5, got[0].listOfPromotionItem.get(0).LT);

		// With roll G7_2_x the body has BT 2 even though 1 is passed; with roll plain the passed 3
		// is sent. A null listener still sends the request.
		new ApiClientUtils().requestPromotionInfo(activity, null, "u1", "G7_2_x", "1", "P", 7, 0, 1);
		new ApiClientUtils().requestPromotionInfo(activity, null, "u1", "plain", "3", "P", 7, 0, 1);
		waitFor(() -> server.kept("/Promotion/Info").size() == 2);
		String bodies = String.join("", server.kept("/Promotion/Info"));
		assertTrue(bodies.contains("\"BT\":\"2\""));
		assertTrue(bodies.contains("\"BT\":\"3\""));
	}
}
