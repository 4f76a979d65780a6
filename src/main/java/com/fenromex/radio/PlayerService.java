/*
 * Runs as a foreground service that owns one player wrapper, created in onCreate, and acts on the
 * integer command carried in each start intent. The public static isPlaying flag is the state
 * shared with the activity and with the wrapper's reconnect check. It changes only when a play or
 * stop call reports success. Binding is not supported.
 */
package com.fenromex.radio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PlayerService extends Service{
	private WMediaPlayer wMediaPlayer;
	public static boolean isPlaying = false;
	private static final String TAG = "PlayerService";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "onCreate");
		wMediaPlayer = new WMediaPlayer(this);
		setForeground();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags,startId);
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e(TAG, "onStart");
		// A restarted service can receive a null intent, and in that case no command is
		// dispatched.
		if(intent != null) {
			int key = intent.getIntExtra(PlayConst.PLAY_CONTROL_KEY, -1);
			if(wMediaPlayer == null) {
				wMediaPlayer = new WMediaPlayer(this);
			}
			dispatchPlayKey(key);
		}
	}
	@Override
	public void onDestroy() {
		if(wMediaPlayer != null) {
			wMediaPlayer.stop();
		}
		Log.e(TAG, "onDestroy");
		super.onDestroy();
	}
	private void dispatchPlayKey(int key) {
		switch (key) {
		case PlayConst.PLAY_STOP_FLAG:
			// stop() also returns true when no player exists, so the flag still clears in that
			// case.
			if(wMediaPlayer.stop()) {
				isPlaying = false;
			}
			break;
		case PlayConst.PLAY_START_FLAG:
			// True here only means asynchronous preparation began, not that sound is playing yet.
			if(wMediaPlayer.play()) {
				isPlaying = true;
			}
			break;
		case PlayConst.PLAY_DESTROY_FLAG:
			stopSelf();
			Log.e(TAG, "service destroy");
			break;
		case PlayConst.NET_PROMPT_FLAG:
			Log.e(TAG, "NET_PROMPT_FLAG");
		default:
			break;
		}
	}

	
    private void setForeground() {
    	Notification notification = new Notification();
    	notification.when = System.currentTimeMillis();
    	notification.icon = R.drawable.wradio_icon;
    	notification.iconLevel = 3;
    	Intent homePage = new Intent(this, MainActivity.class);
    	PendingIntent pendingintent = PendingIntent.getActivity(this,0,homePage,0);
    	notification.setLatestEventInfo(this,"示例电台","点击进入主程序",pendingintent);
    	startForeground(273, notification);
    }
}
