/*
 * Stand-in for the framework's timer callback: onTick receives the id that TimerManager.schedule
 * returned.
 */
package com.hlgames.lib.util;

public interface TimerListener {
	void onTick(short id);
}
