/*
 * When run, removes the first element of ArcadeLevel.chainPopups if the list exists and holds
 * anything; otherwise it does nothing.
 */
package com.ralveno.level;

import core.task.Task;

final class RemoveFirstChainPopupTask implements Task {
	RemoveFirstChainPopupTask() {
	}

	@Override
	public final void run() {
		if (ArcadeLevel.chainPopups != null && ArcadeLevel.chainPopups.size() > 0) {
			ArcadeLevel.chainPopups.removeElement(ArcadeLevel.chainPopups.firstElement());
		}
	}
}
