/*
 * When run, removes the first element of ArcadeLevel.comboTexts if the list exists and holds
 * anything; otherwise it does nothing.
 */
package com.ralveno.level;

import core.task.Task;

final class RemoveFirstComboTextTask implements Task {
	RemoveFirstComboTextTask() {
	}

	@Override
	public final void run() {
		if (ArcadeLevel.comboTexts != null && ArcadeLevel.comboTexts.size() != 0) {
			ArcadeLevel.comboTexts.removeElement(ArcadeLevel.comboTexts.firstElement());
		}
	}
}
