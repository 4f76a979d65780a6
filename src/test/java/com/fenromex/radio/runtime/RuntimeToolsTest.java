/*
 * Checks the runtime helpers against Robolectric's shadows: that app start has set LibraryInit's
 * context and AsyncTask's default executor, that toasts and UI-thread runs are posted to the main
 * looper, and what the storage, network and install checks return as the shadowed device state
 * changes. Tests set that state directly and run the main looper before asserting on posted work.
 */
package com.fenromex.radio.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RuntimeToolsTest {
    /**
     * The application Robolectric created for the test; the first test shows LibraryInit already
     * holds it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Toasts and posted runnables take effect only once the main looper runs what is due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartLeavesRuntimeWorking() {
        assertSame(app, LibraryInit.getAppContext());
        // Reads AsyncTask's private default executor by reflection; it must be the one LibraryInit
        // supplies.
        Object defaultExecutor = ReflectionHelpers.getStaticField(AsyncTask.class, "sDefaultExecutor");
        assertSame(LibraryInit.getExecutor(), defaultExecutor);
        RuntimeTools.ShowToast("hello", Toast.LENGTH_SHORT);
        idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runOnUiThreadNowAndAfterDelay() {
        AtomicInteger runs = new AtomicInteger();
        RuntimeTools.RunOnUiThread(app, runs::incrementAndGet);
        RuntimeTools.RunOnUiThread(app, runs::incrementAndGet, 500);
        idle();
        // Only the undelayed run has happened, since idle does not move the clock forward.
        assertEquals(1, runs.get());
        // Moving the clock on by 500 ms makes the delayed run due, so the count reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, runs.get());
    }

    @Test
    public void secondToastCancelsFirst() {
        RuntimeTools.ShowToast("one", Toast.LENGTH_SHORT);
        idle();
        Toast first = ShadowToast.getLatestToast();
        RuntimeTools.ShowToast("two", Toast.LENGTH_SHORT);
        idle();
        // The helper keeps its last toast and cancels it before showing a new one.
        assertTrue(shadowOf(first).isCancelled());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runInMainThreadOnlyOnMain() throws Exception {
        assertTrue(RuntimeTools.RunInMainThread(app));
        AtomicBoolean offMain = new AtomicBoolean(true);
        // Called from a plain thread, the check must give false.
        Thread worker = new Thread(() -> offMain.set(RuntimeTools.RunInMainThread(app)));
        worker.start();
        worker.join();
        assertFalse(offMain.get());
    }

    @Test
    public void sdCardFreeSpaceOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted the result is 0, whatever the stats say.
        assertEquals(0, RuntimeTools.getSDCardFreeSpace());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 30);
        // Stats are 100 blocks, 50 free and 30 available; the result is 30 times the block size,
        // so it counts available blocks, not free ones.
        assertEquals(30L * ShadowStatFs.BLOCK_SIZE, RuntimeTools.getSDCardFreeSpace());
    }

    private void activeNetwork(NetworkInfo info) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    private static NetworkInfo network(int type) {
        // A connected network of the given type, used as the active one.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkKinds() {
        activeNetwork(network(ConnectivityManager.TYPE_WIFI));
        assertTrue(RuntimeTools.isWifiNetwork(app));
        assertFalse(RuntimeTools.isMobileNetwork(app));
        assertTrue(RuntimeTools.isNetworkAvailable(app));

        activeNetwork(network(ConnectivityManager.TYPE_MOBILE));
        assertFalse(RuntimeTools.isWifiNetwork(app));
        assertTrue(RuntimeTools.isMobileNetwork(app));
        assertTrue(RuntimeTools.isNetworkAvailable(app));

        // With no active network, all three checks give false.
        activeNetwork(null);
        assertFalse(RuntimeTools.isWifiNetwork(app));
        assertFalse(RuntimeTools.isMobileNetwork(app));
        assertFalse(RuntimeTools.isNetworkAvailable(app));
    }

    @Test
    public void canInstallBackgroundNeedsPermissionAndSystemFlag() {
        assertFalse(RuntimeTools.canInstallBackground(app));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_SYSTEM;
        // Init is called again after each change so the check sees the current flag and
        // permission.
        RuntimeTools.Init(app);
        assertFalse(RuntimeTools.canInstallBackground(app));
        shadowOf(app).grantPermissions("android.permission.INSTALL_PACKAGES");
        RuntimeTools.Init(app);
        // Only with both the system flag and INSTALL_PACKAGES is background install allowed.
        assertTrue(RuntimeTools.canInstallBackground(app));
        // Clearing the flag again shows the permission alone is not enough.
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_SYSTEM;
        RuntimeTools.Init(app);
        assertFalse(RuntimeTools.canInstallBackground(app));
    }
}
