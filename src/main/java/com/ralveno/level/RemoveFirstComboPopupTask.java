/*
 * When run, removes the first element of ArcadeLevel.comboPopups if the list exists and holds
 * anything; otherwise it does nothing.
 */
package com.ralveno.level;

import core.task.Task;

final class RemoveFirstComboPopupTask implements Task {
	RemoveFirstComboPopupTask() {
	}

	@Override
	public final void run() {
		if (ArcadeLevel.comboPopups != null && ArcadeLevel.comboPopups.size() != 0) {
			ArcadeLevel.comboPopups.removeElement(ArcadeLevel.comboPopups.firstElement());
		}
	}
}
