/*
 * When run, removes the first element of ArcadeLevel.chainTexts if the list exists and holds
 * anything; otherwise it does nothing.
 */
package com.ralveno.level;

import core.task.Task;

final class RemoveFirstChainTextTask implements Task {
	RemoveFirstChainTextTask() {
	}

	@Override
	public final void run() {
		if (ArcadeLevel.chainTexts != null && ArcadeLevel.chainTexts.size() > 0) {
			ArcadeLevel.chainTexts.removeElement(ArcadeLevel.chainTexts.firstElement());
		}
	}
}
