/*
 * Wraps one MediaPlayer that streams a fixed address: play resets it and prepares it
 * asynchronously, and onPrepared starts output once the stream is ready. When the stream
 * completes, a background runnable wakes every six seconds and posts a message to a handler, which
 * calls play again while retries are still enabled. stop cancels retries, then stops and releases
 * the player and sets the field to null, so the next play builds a fresh one. The reconnect
 * runnable is created once and reused, and both threads read its flags.
 */
package com.fenromex.radio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;

public class WMediaPlayer implements OnPreparedListener, OnErrorListener,OnCompletionListener{
	private MediaPlayer mediaPlayer;
	private static final String SERVER_URL = "http://stream.example/hls/live.m3u8";
	private static final String TAG = WMediaPlayer.class.getSimpleName();
	
	public WMediaPlayer(Context context) {
		initWMediaPlayer();
	}
	public boolean play() {
		return play(SERVER_URL);
	}
	public boolean play(String url) {
		Log.e(TAG, "mediaPlayer play");
		boolean isPlaySuccess = false;
		try {
			if (mediaPlayer == null) {
				initWMediaPlayer();
			}
			// reset returns the player to its idle state, so setDataSource is allowed whether the
			// player was playing, prepared or new.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepareAsync();
			// True only means preparation was requested; readiness is reported later through
			// onPrepared.
			isPlaySuccess = true;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return isPlaySuccess;
	}
	/**
	 * Retries are cancelled first, the one already waiting included, since a retry calls play(),
	 * which would recreate the released player.
	 */
	public boolean stop() {
		closeReConnect();
		boolean isStopSuccess = false;
		try {
			Log.e(TAG, "mediaPlayer stop");
			if (mediaPlayer != null) {
				// If stop throws, the player is still released, so a late onPrepared starts
				// nothing.
				try {
					mediaPlayer.stop();
				} finally {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
			isStopSuccess = true;
		} catch (IllegalStateException e) {
			Log.e(TAG, e.toString());
		}
		return isStopSuccess;
	}
	public boolean reset() {
		return true;
	}
	public void initWMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnCompletionListener(this);
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mediaPlayer != null) {
			// A successful prepare ends any retry loop, so a later completion can start a new one.
			closeReConnect();
			mediaPlayer.start();
			Log.e(TAG, "mediaPlayer onPrepared");
		}

	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onErro--:" + what + ":" + extra);
		// Returning false makes the platform follow up with onCompletion, which is what starts the
		// reconnect loop.
		return false;
	}
	private ReconnectorRunnable reconRunnable;
	// Retries playback every 6 seconds, up to 200 times, until stopped
	private class ReconnectorRunnable implements Runnable {
		private boolean reConn = false;
		private int reConnIndex = 0;
		private boolean isDuringConnect = false;
		@Override
		public void run() {
			try {
				// Clearing reConn ends the loop after the current sleep; the handler drops the retry
				// that sleep still sends. The 200 × 6 s cap allows at most 20 minutes of retries.
				while (reConnIndex < 200 && reConn) {
					isDuringConnect = true;
					Thread.sleep(6 * 1000);
					reConnIndex++;
					handler.sendEmptyMessage(0);
					Log.e(TAG, "reConnect : " + reConnIndex);
				}
				isDuringConnect = false;
				Log.e(TAG, "reConnect over : " + reConnIndex);
			} catch (InterruptedException e) {
				Log.e(TAG, e.toString());
			}
		}
		public boolean startPrepare() {
			boolean isAllowReConnect = false; 
			// Refuses while a loop is enabled or its thread is still sleeping out its last
			// interval, and also when playback was stopped, so a completion after a user stop does
			// not retry.
			if(!reConn && !isDuringConnect) {
				if(!PlayerService.isPlaying) {
					Log.e(TAG, "mPlayer already stop");
				} else {
					Log.e(TAG, "reConnect");
					reConn = true;
					isAllowReConnect = true;
				}
			}
			return isAllowReConnect;
		}
		public void stopReconnect() {
			reConn = false;
			reConnIndex = 0;
		}
	}
	/**
	 * The handler is bound to the looper of the thread that builds this wrapper, so play runs
	 * there and not on the retry thread; message 0 is ignored once retries are cancelled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0:
				if (reconRunnable.reConn) {
					play();
				}
				break;

			default:
				break;
			}
		}
	};
	private void reConnect() {
		if(reconRunnable == null) {
			reconRunnable = new ReconnectorRunnable();
		}
		if(reconRunnable.startPrepare()) {
			Log.e(TAG, "mediaPlayer is start reconnecting");
			new Thread(reconRunnable).start();
		} else {
			Log.e(TAG, "mediaPlayer is already reconnecting");
		}
	}
	
	private void closeReConnect() {
		if(reconRunnable != null) {
			reconRunnable.stopReconnect();
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e(TAG, "onCompletion");
		reConnect();
	}
}
