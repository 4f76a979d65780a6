/*
 * Shows one play/pause button that sends command flags to the playback service through
 * startService intents, and a second button that stops and shuts down the service and closes the
 * screen. The screen keeps no playback state of its own: it reads the service's static playing
 * flag on creation and otherwise switches its look right after sending a command. A one-second
 * click throttle stops rapid taps from queuing commands, and the analytics agent is told about
 * resume, pause and each play or stop.
 */
package com.fenromex.radio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends Activity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private Animation animation;
	private ImageView bt, destroy;
	private int clickIndex = 0;
	private RelativeLayout rl;
	private long lastClickTime = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		bt = findViewById(R.id.bt);
		destroy = findViewById(R.id.destroy);
		rl = findViewById(R.id.rl);
		animation = rotateAnimation();
		// The service flag outlives this activity, so reopening the screen while audio runs shows
		// the pause icon and the spinning disc.
		if(PlayerService.isPlaying) {
			toPlayingStatus();
		} else {
			toStopStatus();
		}
		bt.setOnClickListener(new BtClick());
		destroy.setOnClickListener(new StopFullClick());
		AnalyticsConfig.enableEncrypt(true);
		UmengUpdateAgent.update(this);
	}

	/**
	 * Returns true at most once per second: with lastClickTime at 5000, a tap at 5800 is refused
	 * and a tap at 6100 is accepted and becomes the new reference time.
	 */
	private boolean clickCheck() {
		boolean isReach = false;
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastClickTime > 1000) {
			lastClickTime = System.currentTimeMillis();
			isReach = true;
		}
		return isReach;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	private class StopFullClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// A stop is sent first only while playing, then the destroy flag makes the service
			// stop itself; the two arrive as separate start commands, in that order.
			if(PlayerService.isPlaying) {
				Intent service = new Intent(getApplicationContext(), PlayerService.class);
				service.putExtra(PlayConst.PLAY_CONTROL_KEY, PlayConst.PLAY_STOP_FLAG);
				startService(service);
			}
			Intent service = new Intent(getApplicationContext(), PlayerService.class);
			service.putExtra(PlayConst.PLAY_CONTROL_KEY, PlayConst.PLAY_DESTROY_FLAG);
			startService(service);
			finish();
		}
	}
	private class BtClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			if(!clickCheck()) {
				Log.e(TAG, "click too more");
			} else {
				if(PlayerService.isPlaying) {
					Intent service = new Intent(getApplicationContext(), PlayerService.class);
					service.putExtra(PlayConst.PLAY_CONTROL_KEY, PlayConst.PLAY_STOP_FLAG);
					startService(service);
					// The icon changes without waiting for the service's result, so it shows the
					// request rather than whether the player actually stopped or started.
					toStopStatus();
					MobclickAgent.onEvent(MainActivity.this, "radio_stop");
				} else {
					Intent service = new Intent(getApplicationContext(), PlayerService.class);
					service.putExtra(PlayConst.PLAY_CONTROL_KEY, PlayConst.PLAY_START_FLAG);
					startService(service);
					toPlayingStatus();
					MobclickAgent.onEvent(MainActivity.this, "radio_play");
				}
			}
		}
	}
	/**
	 * One full turn about the view's centre every 4 seconds at constant speed, repeating until the
	 * animation is cleared.
	 */
	private RotateAnimation rotateAnimation() {
		RotateAnimation an = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			an.setInterpolator(new LinearInterpolator());
			an.setRepeatCount(Animation.INFINITE);
			an.setFillAfter(true);
			an.setDuration(4000);
			return an;
	}
	private void toStopStatus() {
		bt.setBackgroundResource(R.drawable.desk2_play);
		rl.clearAnimation();
	}
	private void toPlayingStatus() {
		bt.setBackgroundResource(R.drawable.desk2_pause);
		rl.startAnimation(animation);
	}
}
