// Stand-in for the Umeng analytics SDK's MobclickAgent: no analytics service here, so each call
// only logs what it was given.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		android.util.Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		android.util.Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		android.util.Log.i(TAG, "onEvent " + eventId);
	}
}
