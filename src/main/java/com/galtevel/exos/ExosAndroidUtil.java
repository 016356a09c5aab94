/*
 * Queries Google Play in-app billing for SKU details and reports them to Unity.
 * QueryInventoryDetailes replaces any existing helper and starts setup. On success it posts a task
 * to the main thread that splits the ';'-separated SKU string into the shared iabItemSkus list and
 * starts an async inventory query. The static mGotInventoryListener reads that same list and the
 * static iabHelper, builds a ';'-joined 'sku:title:price' string, sends it to the Unity object
 * ExosAndroidManager, then disposes the helper. A setup or query failure disposes the helper and
 * sends nothing.
 */
package com.galtevel.exos;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.billing.util.IabHelper;
import com.google.billing.util.IabResult;
import com.google.billing.util.Inventory;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class ExosAndroidUtil {
	
	/**
	 * Only one helper is kept at a time; the setup callback and the static inventory listener
	 * share it, and it is set to null once disposed.
	 */
	public static IabHelper iabHelper = null;
	/**
	 * Filled from the latest request's SKU string and read back by the listener in the same order
	 * to build the reply.
	 */
	public static List<String> iabItemSkus = new ArrayList<String>();
	public static boolean hasQueriedInventory = false;
	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
	 * them.
	 */
	public static Handler UIHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * Logs the parameter, but sends the fixed text "Test" to Unity's AndroidLog method rather than
	 * the parameter.
	 */
	public void FuncTest(String Param)
	{
        Log.d("ExosAndroidUtil", Param);
        UnityPlayer.UnitySendMessage("ExosAndroidManager", "AndroidLog", "Test");
	}
	public void QueryInventoryDetailes(final Context context, final String inappKey, final String itemsSkus) {

		// Disposes the helper from an earlier request before creating a new one, since the field
		// holds only one.
		if (iabHelper != null) {
			iabHelper.dispose();
			iabHelper = null;
		}
		iabHelper = new IabHelper(context, inappKey);
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d("ExosAndroidUtil", "Setup finished.");
				// On setup failure the helper is disposed and cleared, so no query runs and Unity
				// gets no callback.
				if (!result.isSuccess()) {
					Log.w("ExosAndroidUtil", "Problem setting up in-app billing: "
							+ result);
					iabHelper.dispose();
					iabHelper = null;
				} else {
					// Guards against the shared field having been cleared before this callback
					// ran.
					if (iabHelper == null) {
						Log.e("ExosAndroidUtil", "mIabHelper is null");
					} else {
						Log.d("ExosAndroidUtil",
								"Setup successful. Querying inventory. "+itemsSkus);
						// Posts the SKU parsing and the query start to the main thread through
						// UIHandler.
						UIHandler.post(new Runnable() {
							public void run() {
								iabItemSkus.clear();
								// For example, "a;b" yields the two SKUs "a" and "b", replacing
								// whatever the list held before.
								String[] items = itemsSkus.split(";");
								for (String item : items) {
									ExosAndroidUtil.iabItemSkus.add(item);
								}
								// The query starts only when at least one SKU was parsed;
								// otherwise only an error is logged.
								if (!ExosAndroidUtil.iabItemSkus.isEmpty()) {
									iabHelper.queryInventoryAsync(
											true,
											ExosAndroidUtil.iabItemSkus,
											mGotInventoryListener);
									Log.e("ExosAndroidUtil", "queryInventoryAsync"+itemsSkus);
								} else {
									Log.e("ExosAndroidUtil", "queryInventoryAsync null!!!!"+itemsSkus);
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Shared by every request because it is static; it reads iabHelper and iabItemSkus at the time
	 * the query finishes.
	 */
	public static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			Log.d("ExosAndroidUtil", "Query inventory finished.");

			// If the helper was cleared meanwhile, it returns without disposing anything or
			// messaging Unity.
			if (iabHelper == null) {
				Log.e("ExosAndroidUtil", "iabHelper is null");
				return;
			}

			// A failed query disposes the helper and sends nothing to Unity.
			if (!result.isSuccess()) {
				Log.w("ExosAndroidUtil", "Failed to query inventory: " + result);
				iabHelper.dispose();
				iabHelper = null;
				return;
			}

			Log.d("ExosAndroidUtil", "Query inventory was successful.");

			String itemDetailsStr = "";
			for (int i = 0; i < iabItemSkus.size(); i++) {
				// SKUs the inventory has no details for are skipped and add nothing to the string.
				if (inventory.getSkuDetails(iabItemSkus.get(i)) != null) {
					String itemProductId = inventory.getSkuDetails(iabItemSkus.get(i)).getSku();
					String itemTitle = inventory.getSkuDetails(iabItemSkus.get(i)).getTitle();
					String itemPrice = inventory.getSkuDetails(iabItemSkus.get(i)).getPrice();
					itemDetailsStr += itemProductId + ":" + itemTitle+":"+itemPrice;
					// A ';' follows each entry except the one for the last SKU in the list, so
					// SKUs a and b give "a:TitleA:PriceA;b:TitleB:PriceB".
					if (i < iabItemSkus.size() - 1) {
						itemDetailsStr += ";";
					}
				}
			}
			Log.d("ExosAndroidUtil", "CallbackInventoryDetailes : "+itemDetailsStr);
			UnityPlayer.UnitySendMessage("ExosAndroidManager",
					"CallbackInventoryDetailes", itemDetailsStr);
			// Disposed after each reply, so every QueryInventoryDetailes call sets up a fresh
			// helper.
			iabHelper.dispose();
			iabHelper = null;
		}
	};	
}
