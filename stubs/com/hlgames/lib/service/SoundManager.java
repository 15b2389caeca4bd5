/*
 * Stand-in for the framework's sound manager. There is no audio device here, so it plays nothing:
 * it keeps the two switches (stored, so they last after a restart) and what it was asked to play.
 */
package com.hlgames.lib.service;

public class SoundManager {
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	/** The music that plays now, null for none. */
	public static String music;
	/** The last sound played, null for none. */
	public static String lastSound;
	private static String track;

	public static void playSound(String name) {
		if (soundOn) {
			lastSound = name;
		}
	}

	public static void playMusic(String name) {
		track = name;
		music = musicOn ? name : null;
	}

	public static void pauseMusic() {
		music = null;
	}

	public static void setSoundOn(boolean on) {
		soundOn = on;
		Storage.putBoolean("soundOn", on);
		Storage.save();
	}

	public static void setMusicOn(boolean on) {
		musicOn = on;
		music = on ? track : null;
		Storage.putBoolean("musicOn", on);
		Storage.save();
	}

	/** Takes the stored switches at the start of the app. */
	public static void restore() {
		soundOn = !Storage.hasBoolean("soundOn") || Storage.getBoolean("soundOn");
		musicOn = !Storage.hasBoolean("musicOn") || Storage.getBoolean("musicOn");
		music = null;
		track = null;
		lastSound = null;
	}
}
