package com.ralveno.level;

import core.task.Task;

final class RemoveFirstHiddenLabelTaskAlt implements Task {
	RemoveFirstHiddenLabelTaskAlt() {
	}

	@Override
	public final void run() {
		// Drops the oldest hidden label. A null or empty list is left alone.
		if (ArcadeLevel.hiddenLabels != null && ArcadeLevel.hiddenLabels.size() != 0) {
			ArcadeLevel.hiddenLabels.removeElement(ArcadeLevel.hiddenLabels.firstElement());
		}
	}
}
