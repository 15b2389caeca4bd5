/*
 * When run, sets the shared ArcadeLevel.effectSprite to null; the owning level is only stored.
 */
package com.ralveno.level;

import core.task.Task;

final class PendingClearTask implements Task {
	final ArcadeLevel owner;

	PendingClearTask(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final void run() {
		ArcadeLevel.effectSprite = null;
	}
}
