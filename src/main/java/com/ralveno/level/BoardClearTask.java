/*
 * When run, sets the shared static ArcadeLevel.effectSprite to null.
 */
package com.ralveno.level;

import core.task.Task;

final class BoardClearTask implements Task {
	final Bubble owner;

	BoardClearTask(Bubble bubble) {
		this.owner = bubble;
	}

	@Override
	public final void run() {
		ArcadeLevel.effectSprite = null;
	}
}
