// Stand-in for the Umeng analytics SDK's AnalyticsConfig: no analytics service here, so each call
// only logs what it was given.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean enable) {
		android.util.Log.i("AnalyticsConfig", "enableEncrypt " + enable);
	}
}
