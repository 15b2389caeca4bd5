/*
 * Stand-in for the framework's display-event listener: called when a display object's event
 * happens (2: its animation sequence ended, 4: it was tapped). Returns true when handled.
 */
package com.hlgames.lib.display;

public interface EventListener {
	boolean onEvent();
}
