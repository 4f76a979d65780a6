package com.fenromex.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		PlayerService.isPlaying = false;
	}

	private MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.fenromex.radio");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchShowsStoppedScreen() {
		MainActivity activity = launch();
		assertEquals(R.drawable.desk2_play, background(activity.findViewById(R.id.bt)));
		assertNull(activity.findViewById(R.id.rl).getAnimation());
	}
}
