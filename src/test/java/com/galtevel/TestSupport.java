package com.galtevel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galtevel.core.common.CoreConstants;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Shared by the tests: the server replacement on 127.0.0.1, and waiting on the main looper. */
public class TestSupport {
	/** Starts the server with stubs/server/data.tsv and points every CoreConstants.BaseURL at it. */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0, "stubs/server/data.tsv");
		CoreConstants.BaseURL.AUTH_URL = server.url();
		CoreConstants.BaseURL.BANNER_URL = server.url();
		CoreConstants.BaseURL.IAP_LOG_URL = server.url();
		CoreConstants.BaseURL.VIP_URL = server.url() + "/page/vip";
		CoreConstants.BaseURL.NOTICE_URL = server.url() + "/page/notice";
		CoreConstants.BaseURL.COUPON_URL = server.url() + "/page/coupon";
		CoreConstants.BaseURL.OFFERWALL_URL = server.url() + "/offerwall";
		CoreConstants.BaseURL.FLOATING_URL = server.url() + "/Floating/Menu";
		return server;
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
