/*
 * Checks that ExosAndroidUtil passes its results to Unity, by looking for the expected entry in
 * UnityPlayer.messages after each call.
 */
package com.galtevel.exos;

import static com.galtevel.TestSupport.waitFor;
import static org.junit.Assert.*;

import com.google.billing.util.IabHelper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExosAndroidUtilTest {
	@Test
	public void funcTestSendsItsMessageToUnity() {
		new ExosAndroidUtil().FuncTest("hello");
		// The entry checked carries Test, not the hello passed to FuncTest.
		assertTrue(UnityPlayer.messages.contains("ExosAndroidManager.AndroidLog:Test"));
	}

	@Test
	public void inventoryDetailsReachUnityJoinedBySemicolons() {
		IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "sword", "Sword", "$1");
		IabHelper.addProduct(IabHelper.ITEM_TYPE_INAPP, "shield", "Shield", "$2");
		// Product ids go in as one semicolon-separated string. The answer lists id:title:price for
		// each product, joined by semicolons in the order asked.
		new ExosAndroidUtil().QueryInventoryDetailes(RuntimeEnvironment.getApplication(), "key", "sword;shield");
		String expected = "ExosAndroidManager.CallbackInventoryDetailes:sword:Sword:$1;shield:Shield:$2";
		waitFor(() -> UnityPlayer.messages.contains(expected));
		// Checked only after the answer arrives: by then the helper field has been cleared.
		assertNull(ExosAndroidUtil.iabHelper);
	}
}
