package com.talrivik.core.script;

import core.task.Task;

final class InfoButtonPressListener implements Task {
	final GameScreen owner;

	InfoButtonPressListener(GameScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The popup is already open over the menu; the button under it springs back.
		owner.tappedButton.setScale(1.0F);
	}
}
