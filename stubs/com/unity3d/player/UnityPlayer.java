package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (no Unity here): it keeps and logs each message that
 * Unity would have received, as "object.method:message".
 */
public class UnityPlayer {
	public static final List<String> messages = new ArrayList<String>();

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		String received = gameObject + "." + methodName + ":" + message;
		Log.d("UnityPlayer", received);
		messages.add(received);
	}
}
