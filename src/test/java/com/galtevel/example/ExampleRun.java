package com.galtevel.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs ExampleGameActivity under Robolectric as a device would: a Google account on the device,
 * the screens that the SDK starts, and the player pressing back (closing the banner, then the exit pop-up) and choosing Exit. It is not one
 * of the tests; the README's example command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {
	@Test
	public void run() throws Exception {
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
		Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
		runFor(game, 3000);
		game.onBackPressed();
		runFor(game, 500);
		game.onBackPressed();
		runFor(game, 500);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runFor(game, 500);
	}

	/** Runs the main looper and opens each screen that the game's activity starts. */
	private static void runFor(Activity game, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(game).getNextStartedActivity();
			if (next != null) {
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			}
			Thread.sleep(50);
		}
	}
}
