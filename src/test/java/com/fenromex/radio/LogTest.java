/*
 * Checks that Log.e sends each message to logcat and also appends it, with a timestamp, as one
 * line of the file at Log.fileName, and that when that file's folder is missing the message
 * reaches logcat only, with a note under tag Log that names the file.
 */
package com.fenromex.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
	private final File file = new File(Log.fileName);

	@Test
	public void appendsLineToFile() throws Exception {
		File folder = file.getParentFile();
		boolean made = folder.mkdirs();
		try {
			Log.e("tag", "first");
			Log.e("tag", "second");
			List<String> lines = Files.readAllLines(file.toPath());
			// A written line is the message, two spaces, a time in yyyy-MM-dd HH:mm:ss form, then
			// two more spaces.
			String time = "  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d  ";
			assertTrue(lines.get(lines.size() - 2).matches("first" + time));
			assertTrue(lines.get(lines.size() - 1).matches("second" + time));
			assertEquals("second", ShadowLog.getLogsForTag("tag").get(1).msg);
		} finally {
			file.delete();
			// Only a folder this test made is removed, so the other test still finds it absent.
			if (made) {
				folder.delete();
			}
		}
	}

	@Test
	public void unwritableFileGoesToLogcatOnly() {
		assertFalse(file.getParentFile().exists());
		Log.e("tag", "line");
		assertEquals("line", ShadowLog.getLogsForTag("tag").get(0).msg);
		assertTrue(ShadowLog.getLogsForTag("Log").get(0).msg.contains(Log.fileName));
		assertFalse(file.exists());
	}
}
