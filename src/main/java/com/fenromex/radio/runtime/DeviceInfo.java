/*
 * Keeps the last Context passed to init in one static field.
 */
package com.fenromex.radio.runtime;

import android.content.Context;

public final class DeviceInfo {
    private static Context mContext;

    public static void init(Context ctx) {
        mContext = ctx;
    }
}
