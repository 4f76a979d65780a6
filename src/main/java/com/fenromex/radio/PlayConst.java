/*
 * Intent extra key and the integer commands that the playback service switches on; a missing extra
 * is read as -1, which matches none of them.
 */
package com.fenromex.radio;

public class PlayConst {
	public static final String PLAY_CONTROL_KEY = "PLAY_KEY";
	public static final int PLAY_START_FLAG = 1;
	public static final int PLAY_STOP_FLAG = 2;
	public static final int PLAY_DESTROY_FLAG = 0;
	public static final int NET_PROMPT_FLAG = 3;
}
