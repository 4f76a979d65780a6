// Stand-in for the Umeng update SDK's UmengUpdateAgent: there is no update server here, so the
// check logs that it ran and finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context context) {
		android.util.Log.i("UmengUpdateAgent", "update " + context.getPackageName() + ": no update");
	}
}
