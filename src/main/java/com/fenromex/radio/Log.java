/*
 * Sends each error message to the platform log and also appends it with a timestamp to a fixed
 * file; a failed file write is only logged, never thrown.
 */
package com.fenromex.radio;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	public static final String fileName = "/mnt/sdcard/wlhd.log";
	private static final String TAG = Log.class.getSimpleName();
	public static void e(String tag, String content) {
		android.util.Log.e(tag, content);
		try {
			String line = content + "  " + getTime() + "  " + "\n";
			// Append mode keeps earlier lines, and the finally block closes the writer even if the
			// write fails.
			FileWriter fw = new FileWriter(fileName, true);
			try {
				fw.write(line);
			} finally {
				fw.close();
			}
		} catch (IOException e) {
			android.util.Log.e(TAG, e.toString());
		}
	}
	private static String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		return df.format(new Date());
	}
}
