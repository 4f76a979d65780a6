/*
 * Drives MainActivity under Robolectric and checks playback end to end: button taps, the intents
 * they send to PlayerService, the shadow media players the service creates, and the screen's icon
 * and animation. The tap helper plays the system's part by handing each started intent to one
 * service instance, so every test sees a single service and an ordered record of the commands it
 * got. Some tests sleep in real time to get past the one-second tap guard and the retry delay
 * after a player error.
 */
package com.fenromex.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** What the screen does, with PlayerService and WMediaPlayer as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The address the player must be given; the tests compare it with each player's data source.
	 */
	private static final String STREAM = "http://stream.example/hls/live.m3u8";
	/**
	 * Every shadow player in creation order, so the last entry is the newest player.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Intents in the order the service received them; an entry's index is also the start id it was
	 * sent with.
	 */
	private final List<Intent> delivered = new ArrayList<>();
	/**
	 * Built from the first started intent and reused after that, so all commands reach one service
	 * object.
	 */
	private ServiceController<PlayerService> service;

	@Before
	public void setUp() {
		// isPlaying is static, so it is cleared here so that no test sees a value left by an
		// earlier one.
		PlayerService.isPlaying = false;
		// The host's stand-in for the radio stream: any source prepares at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		// Records each player's shadow as it is created, before the service uses it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * Also checks that the package's launcher entry names MainActivity, then runs the activity
	 * through setup to the resumed state.
	 */
	private MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenromex.radio");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	/** Taps the view and hands each intent it started to PlayerService, as the host does. */
	private void tap(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		Intent intent;
		ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
		while ((intent = host.getNextStartedService()) != null) {
			if (service == null) {
				service = Robolectric.buildService(PlayerService.class, intent).create();
			}
			// The start id counts up from 0, matching the intent's later index in delivered.
			service.withIntent(intent).startCommand(0, delivered.size());
			delivered.add(intent);
		}
		// Runs the work the activity and service posted to the main looper, so the asserts see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowMediaPlayer play(MainActivity activity) {
		tap(activity, R.id.bt);
		return players.get(players.size() - 1);
	}

	private int flag(int delivery) {
		// Gives -1 when the intent carries no control flag.
		return delivered.get(delivery).getIntExtra(PlayConst.PLAY_CONTROL_KEY, -1);
	}

	private static int background(View view) {
		// The drawable resource the view's background was inflated from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
	}

	private void assertStopped(MainActivity activity) {
		assertFalse(PlayerService.isPlaying);
		assertEquals(R.drawable.desk2_play, background(activity.findViewById(R.id.bt)));
		assertNull(activity.findViewById(R.id.rl).getAnimation());
	}

	@Test
	public void launchShowsStoppedScreen() {
		assertStopped(launch());
	}

	@Test
	public void playStartsStreamInForegroundService() {
		MainActivity activity = launch();
		ShadowMediaPlayer player = play(activity);
		assertEquals(PlayConst.PLAY_START_FLAG, flag(0));
		assertTrue(PlayerService.isPlaying);
		assertEquals(DataSource.toDataSource(STREAM), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
		assertEquals(R.drawable.desk2_pause, background(activity.findViewById(R.id.bt)));
		assertNotNull(activity.findViewById(R.id.rl).getAnimation());
		assertTrue(logged("MobclickAgent", "onEvent radio_play"));

		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(R.drawable.wradio_icon, notification.icon);
		assertEquals("示例电台", notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertEquals("点击进入主程序", notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void secondTapStopsStream() throws Exception {
		MainActivity activity = launch();
		ShadowMediaPlayer player = play(activity);
		// Waits past the one-second guard so the next tap is not ignored; sleep is real time, not
		// the looper's clock.
		Thread.sleep(1100);
		tap(activity, R.id.bt);
		assertEquals(PlayConst.PLAY_STOP_FLAG, flag(1));
		assertEquals(State.END, player.getState());
		assertStopped(activity);
		assertTrue(logged("MobclickAgent", "onEvent radio_stop"));
	}

	@Test
	public void tapWithinASecondIsIgnored() {
		MainActivity activity = launch();
		play(activity);
		// Sent at once, this tap falls inside the guard, so no second intent reaches the service.
		tap(activity, R.id.bt);
		assertEquals(1, delivered.size());
		assertTrue(PlayerService.isPlaying);
		assertTrue(logged("MainActivity", "click too more"));
	}

	@Test
	public void closeStopsPlayerAndServiceAndFinishes() {
		MainActivity activity = launch();
		ShadowMediaPlayer player = play(activity);
		// The close button is tapped with no wait, yet still sends stop and then destroy, so it is
		// not held back by the tap guard.
		tap(activity, R.id.destroy);
		assertEquals(PlayConst.PLAY_STOP_FLAG, flag(1));
		assertEquals(PlayConst.PLAY_DESTROY_FLAG, flag(2));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// isStoppedBySelf only records that the service asked to stop; destroy runs its onDestroy,
		// which ends the player.
		service.destroy();
		assertEquals(State.END, player.getState());
		assertFalse(PlayerService.isPlaying);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void reopenWhilePlayingShowsPlaying() {
		// The second activity reads the playing state set by the first and must show pause and the
		// animation at once.
		play(launch());
		MainActivity reopened = launch();
		assertEquals(R.drawable.desk2_pause, background(reopened.findViewById(R.id.bt)));
		assertNotNull(reopened.findViewById(R.id.rl).getAnimation());
	}

	private static void waitPastRetry() throws InterruptedException {
		// The retry after an error is not driven by the looper's clock, so this sleeps 7 s of real
		// time and then runs whatever the retry posted.
		Thread.sleep(7000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void errorWhilePlayingRetriesAndPlaysAgain() throws Exception {
		ShadowMediaPlayer player = play(launch());
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		assertEquals(State.ERROR, player.getState());
		waitPastRetry();
		// The retry reuses the same player object: it is given the stream again and started.
		assertEquals(DataSource.toDataSource(STREAM), player.getDataSource());
		assertEquals(State.STARTED, player.getState());
	}

	@Test
	public void stopDuringRetryWaitLeavesNothingPlaying() throws Exception {
		MainActivity activity = launch();
		ShadowMediaPlayer player = play(activity);
		player.invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		// Clears the tap guard so the stop tap lands while the retry is still pending.
		Thread.sleep(1100);
		tap(activity, R.id.bt);
		waitPastRetry();
		assertFalse(PlayerService.isPlaying);
		// No player, old or new, may be started once the pending retry has fired after the stop.
		for (ShadowMediaPlayer each : players) {
			assertNotEquals(State.STARTED, each.getState());
		}
	}
}
