package com.fenromex.radio;

import android.app.Application;

import com.fenromex.radio.runtime.LibraryInit;

/**
 * Starts the runtime package once a process, before any activity or service.
 */
public class RadioApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		LibraryInit.Init(this);
	}
}
