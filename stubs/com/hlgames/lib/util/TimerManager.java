/*
 * Stand-in for the framework's timer manager. Timers are stepped by the frame loop with the
 * frame's milliseconds; a timer of mode 2 repeats every period, any other mode fires once.
 * Ids are non-negative shorts, so the game's negative sentinels never match one.
 */
package com.hlgames.lib.util;

import java.util.ArrayList;

public class TimerManager {
	private static final ArrayList<Timer> timers = new ArrayList<Timer>();
	private static short nextId;

	private static final class Timer {
		short id;
		TimerListener listener;
		int period;
		int elapsed;
		byte mode;
		boolean paused;
		boolean held;
	}

	public static short schedule(TimerListener listener, int ms, byte mode) {
		Timer timer = new Timer();
		do {
			timer.id = nextId;
			nextId = (short) (nextId == Short.MAX_VALUE ? 0 : nextId + 1);
		} while (find(timer.id) != null);
		timer.listener = listener;
		timer.period = Math.max(1, ms);
		timer.mode = mode;
		timers.add(timer);
		return timer.id;
	}

	public static void remove(short id) {
		Timer timer = find(id);
		if (timer != null) {
			timers.remove(timer);
		}
	}

	public static void pause(short id) {
		Timer timer = find(id);
		if (timer != null) {
			timer.paused = true;
		}
	}

	public static void resume(short id) {
		Timer timer = find(id);
		if (timer != null) {
			timer.paused = false;
			timer.held = false;
		}
	}

	/** Holds every timer now running (the game is paused) or lets the held ones go on. */
	public static void hold(boolean hold) {
		for (Timer timer : timers) {
			timer.held = hold && !timer.paused;
		}
	}

	/** Advances every running timer by ms and fires the ones that are due. */
	public static void step(int ms) {
		for (Timer timer : new ArrayList<Timer>(timers)) {
			if (timer.paused || timer.held || !timers.contains(timer)) {
				continue;
			}
			timer.elapsed += ms;
			while (timer.elapsed >= timer.period && timers.contains(timer) && !timer.paused && !timer.held) {
				timer.elapsed -= timer.period;
				if (timer.mode != 2) {
					timers.remove(timer);
				}
				timer.listener.onTick(timer.id);
			}
		}
	}

	/** Drops every timer (a new start of the app). */
	public static void clear() {
		timers.clear();
	}

	private static Timer find(short id) {
		if (id < 0) {
			return null;
		}
		for (Timer timer : timers) {
			if (timer.id == id) {
				return timer;
			}
		}
		return null;
	}
}
