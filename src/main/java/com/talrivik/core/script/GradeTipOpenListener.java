package com.talrivik.core.script;

import core.task.Task;

final class GradeTipOpenListener implements Task {
	GradeTipOpenListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		// The popup is fully open: the zoom has set the final scale, and nothing else waits for it.
	}
}
