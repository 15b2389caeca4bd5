/*
 * When run, sets the shared ArcadeLevel.effectSprite to null; the owning level is only stored.
 */
package com.ralveno.level;

import core.task.Task;

final class PendingClearTaskB implements Task {
	final ArcadeLevel owner;

	PendingClearTaskB(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final void run() {
		ArcadeLevel.effectSprite = null;
	}
}
