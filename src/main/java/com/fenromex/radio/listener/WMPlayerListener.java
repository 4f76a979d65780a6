/*
 * Declares two no-argument callbacks, onComplete and onError, for implementers to receive.
 */
package com.fenromex.radio.listener;

public interface WMPlayerListener {
	public void onComplete();
	public void onError();
}
