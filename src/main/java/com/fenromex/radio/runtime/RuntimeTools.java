/*
 * Static helpers that Init prepares once from a context: a handler on the main looper, the
 * system-app bit and whether the INSTALL_PACKAGES check passed. Posting to the UI thread, showing
 * toasts and the install check rely on that state, so Init must run first. The storage and network
 * checks query Android services directly on each call.
 */
package com.fenromex.radio.runtime;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

public final class RuntimeTools {
    private static UiHandler uiHandler;
    private static boolean mInstallPermission;
    private static boolean mSystemApp;
    private static Toast mLastToast;
    private static Context mContext;

    public static void Init(Context ctx) {
        mContext = ctx;
        uiHandler = new UiHandler(mContext.getMainLooper());
        // FLAG_SYSTEM is a single bit, so any nonzero masked result marks the app as a system app.
        mSystemApp = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        try {
            // This throws SecurityException when the permission is missing, so mInstallPermission
            // stays false in that case.
            ctx.enforceCallingOrSelfPermission("android.permission.INSTALL_PACKAGES", null);
            mInstallPermission = true;
        } catch (SecurityException e) {

        }
    }

    public static void RunOnUiThread(Context ctx, Runnable run) {
        // The ctx argument is ignored; the runnable is always queued, even when the caller is
        // already on the UI thread.
        uiHandler.post(run);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static void RunOnUiThread(Context ctx, Runnable run, long delay) {
        uiHandler.postDelayed(run, delay);
    }

    public static void ShowToast(final String text, final int duration) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // This runs on the UI thread, so mLastToast is only touched there; cancelling the
                // previous toast keeps rapid calls from stacking.
                if (mLastToast != null) {
                    mLastToast.cancel();
                }

                mLastToast = Toast.makeText(LibraryInit.getAppContext(), text, duration);
                mLastToast.show();
            }
        });
    }

    public static boolean RunInMainThread(Context ctx) {
        return Thread.currentThread() == ctx.getMainLooper().getThread();
    }

    @SuppressWarnings("UnusedDeclaration")
    public static boolean SDCardExisit() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getSDCardFreeSpace() {
        long sdFreeSize;
        // An unmounted card reports zero free bytes instead of querying StatFs.
        if (!SDCardExisit())
            sdFreeSize = 0;
        else {
            File path = Environment.getExternalStorageDirectory();//取得sdcard文件路径
            sdFreeSize = getPathFreeSize(path.getAbsolutePath());
        }
        return sdFreeSize;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static long getSystemFreeSpace() {
        File data = Environment.getDataDirectory().getAbsoluteFile();
        return getPathFreeSize(data.getAbsolutePath());
    }

    private static long getPathFreeSize(String path) {
        StatFs sf = new StatFs(path);
        long blockSize = sf.getBlockSize();
        long freeBlock = sf.getAvailableBlocks();
        // Available blocks times block size, computed in long: 1000 blocks of 4096 bytes gives
        // 4096000 bytes.
        return freeBlock * blockSize;
    }


    @SuppressWarnings({"UnusedDeclaration", "deprecation"})
    public static boolean isWifiNetwork(Context ctx) {
        ConnectivityManager cmgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cmgr.getActiveNetworkInfo();
        return ni != null && (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_WIMAX);
    }

    public static boolean isMobileNetwork(Context ctx) {
        ConnectivityManager cmgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cmgr.getActiveNetworkInfo();

        // Any active network other than Wi-Fi or WiMAX counts as mobile; with no active network
        // the result is false.
        return ni != null
                ? ni.getType() != ConnectivityManager.TYPE_WIFI
                && ni.getType() != ConnectivityManager.TYPE_WIMAX
                : false;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cmgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cmgr.getActiveNetworkInfo();
        return ni != null;
    }

    @SuppressWarnings("UnusedDeclaration")
    public static boolean isSystemApp(Context ctx) {
        return mSystemApp;
    }

    public static boolean canInstallBackground(Context ctx) {
        // Requires both the system-app flag and the permission check recorded by Init.
        return mInstallPermission && mSystemApp;
    }

}
