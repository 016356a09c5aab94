package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services sign-in (no Play services here): it answers a fresh token for
 * an account of the device (android.accounts, type com.google), and refuses any other.
 */
public class GoogleAuthUtil {
	public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

	public static String getToken(Context context, String accountName, String scope) throws IOException {
		for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
			if (account.name.equals(accountName)) {
				return "ya29." + Base64.encodeToString(accountName.getBytes(), Base64.NO_WRAP) + "." + UUID.randomUUID();
			}
		}
		throw new IOException("no such account on the device: " + accountName);
	}
}
