package com.ralveno.level;

import core.task.Task;

final class RemoveFirstBonusTaskAlt implements Task {
	RemoveFirstBonusTaskAlt() {
	}

	@Override
	public final void run() {
		// Drops the oldest bonus. A null or empty list is left alone.
		if (ArcadeLevel.bonusList != null && ArcadeLevel.bonusList.size() != 0) {
			ArcadeLevel.bonusList.removeElement(ArcadeLevel.bonusList.firstElement());
		}
	}
}
