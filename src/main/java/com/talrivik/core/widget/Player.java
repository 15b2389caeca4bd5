package com.talrivik.core.widget;

import com.hlgames.lib.service.Storage;

/**
 * The daily reward record. reward holds the pending flag (0/1), the tier (0..3) and the coins;
 * lastYearDay is the day of the year of the last check, -1 before the first one, so that no real
 * day matches it; gameStartTime is when the play time of the day started, in ms. All three are
 * kept in Storage and read back when the class loads.
 */
public final class Player {
	public static int[] reward = { 0, 0, 0 };
	public static int lastYearDay = -1;
	public static long gameStartTime;

	static {
		if (Storage.hasObject("reward")) {
			reward = (int[]) Storage.getObject("reward");
		}
		if (Storage.hasInt("lastYearDay")) {
			lastYearDay = Storage.getInt("lastYearDay");
		}
		if (Storage.hasObject("gameStartTime")) {
			gameStartTime = ((Number) Storage.getObject("gameStartTime")).longValue();
		}
	}

	public static void setGameStartTime(long time) {
		gameStartTime = time;
		Storage.putObject("gameStartTime", Long.valueOf(time));
		Storage.save();
	}

	public static void setLastYearDay(int day) {
		lastYearDay = day;
		Storage.putInt("lastYearDay", day);
		Storage.save();
	}

	/**
	 * The array itself is stored, so a later in-place change (the claim clears reward[0]) is saved
	 * by the next Storage.save().
	 */
	public static void saveReward(int[] values) {
		Storage.putObject("reward", values);
	}
}
