/*
 * Tests GaltevelPay against each market's stub store and the local StubServer, which receives its
 * trace logs at /api/AiapTraces. setUp sets GAME_ID and USER_KEY and builds a new activity and
 * GaltevelPay for each test. Stores are prepared with their stubs' addProduct and
 * setNextPurchasePaid hooks before initPay and pay. The pay helper builds any activity that pay
 * started, since Robolectric does not launch started activities by itself.
 */
package com.galtevel.pay;

import static com.galtevel.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.iap.PurchasingService;
import com.galtevel.TestSupport;
import com.galtevel.core.common.CoreConstants;
import com.galtevel.pay.GaltevelPay.PayMarketId;
import com.galtevel.pay.GaltevelPay.ProductType;
import com.google.billing.util.IabHelper;
import com.nhn.android.appstore.iap.NIAPHelper;
import com.skplanet.dodo.IapPlugin;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	private StubServer server;
	private Activity activity;
	private GaltevelPay pay;

	/**
	 * Collects whichever callback fires; done turns true once either one has.
	 */
	static class Result implements IPayCallback {
		PayInfo info;
		Integer code;

		public void onSuccess(PayInfo payInfo) {
			info = payInfo;
		}

		public void onFailed(int errorCode, String errorDetailCode, String errorMsg) {
			code = errorCode;
		}

		boolean done() {
			return info != null || code != null;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		CoreConstants.GAME_ID = 7;
		CoreConstants.USER_KEY = "user-1";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pay = new GaltevelPay(activity);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String logs() {
		return String.join("", server.kept("/api/AiapTraces"));
	}

	/** Pays and, on Google, runs the purchase screen that pay started. */
	private Result pay(String productId, int productType) {
		Result result = new Result();
		pay.pay(productId, productType, null, "opt", result);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// If pay started an activity, it is built from that same intent so the purchase screen
		// runs.
		if (started != null) {
			Robolectric.buildActivity(com.galtevel.pay.googleplay.GooglePayActivity.class, started).setup();
		}
		waitFor(result::done);
		return result;
	}

	@Test
	public void googlePaySucceedsIsKeptUntilDeletedAndEveryStepIsLogged() throws Exception {
		IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "gem", "Gem", "$1");
		IabHelper.setNextPurchasePaid();
		pay.initPay(PayMarketId.GOOGLE, "app-1", "key", false, true);

		PayInfo info = pay("gem", ProductType.ONE_TIME).info;
		assertEquals("gem", info.productId);
		assertEquals("opt", info.optionResult);
		assertEquals("user-1", info.userKey);
		assertEquals(GaltevelPay.PayMarketIdValue.GOOGLE, info.payMarketId);
		// The pay log, carrying the order id, reaches the server asynchronously.
		waitFor(() -> logs().contains("iap-sdk-pay") && logs().contains(info.orderId));

		// The paid purchase stays among the unfinished pay infos until deletePayInfo. Three traces
		// are expected after the pay and these two reads.
		assertEquals(info.orderId, pay.getUnfinishedPayInfos()[0].orderId);
		assertTrue(pay.getUnfinishedPayInfosAsString().contains(info.orderId));
		waitFor(() -> server.kept("/api/AiapTraces").size() == 3 && logs().contains("iap-sdk-get_unfinshed_payinfos"));

		pay.deletePayInfo(info.orderId);
		// Deleting twice adds only one more log. The sleep gives any extra log time to arrive
		// before the count of four is checked.
		pay.deletePayInfo(info.orderId);
		waitFor(() -> logs().contains("iap-sdk-delete_payinfo"));
		Thread.sleep(300);
		assertEquals(4, server.kept("/api/AiapTraces").size());
		assertEquals(0, pay.getUnfinishedPayInfos().length);
	}

	@Test
	public void googleFailureIsLoggedButCancelIsNot() throws Exception {
		IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "potion", "Potion", "$2");
		pay.initPay(PayMarketId.GOOGLE, "app-1", "key", false, false);

		// An unknown product fails with code 4, and that failure is logged. The unpaid potion
		// answers code 1 and adds no log, leaving one trace in total.
		assertEquals(Integer.valueOf(4), pay("unknown", ProductType.ONE_TIME).code);
		waitFor(() -> logs().contains("\"code\":4"));
		Thread.sleep(1100);
		assertEquals(Integer.valueOf(1), pay("potion", ProductType.ONE_TIME).code);
		Thread.sleep(300);
		assertEquals(1, server.kept("/api/AiapTraces").size());
		assertEquals(0, pay.getUnfinishedPayInfos().length);
	}

	@Test
	public void everyMarketPaysAfterInitAndOnlyGoogleSellsSubscriptions() throws Exception {
		PurchasingService.addProduct("amz-gem");
		IapPlugin.addProduct("t-gem", "Gem", 1100);
		NIAPHelper.addProduct("n-gem", 1200);
		IabHelper.addProduct(IabHelper.ITEM_TYPE_SUBS, "vip", "VIP", "$5");
		// Each row pairs a market with its stub SKU. All three stubs are armed each round, but
		// only the market just inited is asked.
		Object[][] markets = { { PayMarketId.AMAZON, "amz-gem" }, { PayMarketId.TSTORE, "t-gem" }, { PayMarketId.NSTORE, "n-gem" } };
		for (Object[] market : markets) {
			PurchasingService.setNextPurchasePaid();
			IapPlugin.setNextPurchasePaid();
			NIAPHelper.setNextPurchasePaid();
			pay.initPay((PayMarketId) market[0], "app-1", "key", false, false);
			Result subscription = new Result();
			// A subscription asked of a non-Google market never calls back, while the one-time
			// purchase made after it still completes.
			pay.pay("vip", ProductType.SUBSCRIPTION, null, null, subscription);
			assertEquals(market[1], pay((String) market[1], ProductType.ONE_TIME).info.productId);
			assertFalse(subscription.done());
			Thread.sleep(1100);
		}
		IabHelper.setNextPurchasePaid();
		pay.initPay(PayMarketId.GOOGLE, "app-1", "key", false, false);
		assertEquals(ProductType.SUBSCRIPTION, pay("vip", ProductType.SUBSCRIPTION).info.productType);
	}

	@Test
	public void secondPayWhileOneRunsIsIgnored() {
		pay.initPay(PayMarketId.AMAZON, "app-1", "key", false, false);
		Result first = new Result();
		Result second = new Result();
		pay.pay("a", ProductType.ONE_TIME, null, null, first);
		pay.pay("b", ProductType.ONE_TIME, null, null, second);
		waitFor(first::done);
		// 'a' was never added to the Amazon stub, so the first pay fails with 205. The second pay,
		// made while the first runs, gets no callback at all.
		assertEquals(Integer.valueOf(205), first.code);
		assertFalse(second.done());
	}

	@Test
	public void googleProductInfosAnswerJsonForEachIdOrNullOnFailure() throws Exception {
		IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "ruby", "Ruby", "$3");
		pay.initPay(PayMarketId.GOOGLE, "app-1", "key", false, false);
		String[] answer = new String[1];
		// The answer is a JSON object keyed by each requested id, holding that product's details,
		// or an empty string for an unknown id.
		pay.requestProductInfos(new String[] { "ruby", "none" }, infos -> answer[0] = infos);
		waitFor(() -> answer[0] != null);
		org.json.JSONObject json = new org.json.JSONObject(answer[0]);
		assertEquals("Ruby", json.getJSONObject("ruby").getString("title"));
		assertEquals("", json.getString("none"));

		// Each hook makes the next setup or the next query fail, and the callback then gets null
		// instead of JSON.
		for (Runnable failure : new Runnable[] { IabHelper::setNextSetupFails, IabHelper::setNextQueryFails }) {
			String[] failed = { "waiting" };
			failure.run();
			pay.requestProductInfos(new String[] { "ruby" }, infos -> failed[0] = infos);
			waitFor(() -> failed[0] == null);
		}
	}

	@Test
	public void storageKeepsEntriesAndResetsUnreadableContent() throws Exception {
		// The number (99) picks the file galtevel/pay/unfinshed_payinfos_99 under the files
		// folder. A second instance reads what the first wrote.
		UnfinshedPayInfoStorage storage = new UnfinshedPayInfoStorage(activity, 99);
		storage.put("o1", "one");
		storage.put("o2", "two");
		assertEquals("one", new UnfinshedPayInfoStorage(activity, 99).read().getString("o1"));
		// remove returns the value it removed, or null once the key is gone.
		assertEquals("two", storage.remove("o2"));
		assertNull(storage.remove("o2"));
		assertEquals(1, storage.read().length());

		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "galtevel/pay/unfinshed_payinfos_99"))) {
			out.write("not base64 json".getBytes());
		}
		// Content that cannot be decoded reads as an empty object, both for this instance and for
		// a fresh one.
		assertEquals(0, storage.read().length());
		assertEquals(0, new UnfinshedPayInfoStorage(activity, 99).read().length());
	}

	@Test
	public void logRecordsCarryThePurchaseAndAStackTraceOnlyAboveCodeOne() {
		CoreConstants.WorldCode = 3;
		PayInfo info = new PayInfo("app-1", "gem", 1, "", 5, "sig", "track-1", "order-1", 1);
		// createLog takes the tracking code from the PayInfo, and the user key and world code from
		// CoreConstants.
		HttpHelper.PayLogData ok = HttpHelper.createLog(info, HttpHelper.LogType.PayLogType, 0, "", "", "data");
		assertEquals("iap-sdk-pay", ok.logType);
		assertEquals("track-1", ok.trackingCode);
		assertEquals("user-1", ok.userKey);
		assertEquals(3, ok.worldCode);
		// Codes 0 and 1 put the version name in stackTrace; code 2 puts a stack trace there that
		// names createLog.
		assertEquals(PayContants.VersionName, ok.stackTrace);
		assertEquals(PayContants.VersionName, HttpHelper.createLog(info, "t", 1, "", "", "").stackTrace);
		assertTrue(HttpHelper.createLog(info, "t", 2, "", "", "").stackTrace.contains("createLog"));
		// WorldCode is static, so it is put back for later tests.
		CoreConstants.WorldCode = 0;
	}
}
