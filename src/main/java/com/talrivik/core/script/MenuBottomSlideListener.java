package com.talrivik.core.script;

import com.hlgames.lib.anim.MoveTo;

import core.task.Task;

final class MenuBottomSlideListener implements Task {
	MenuBottomSlideListener(GameScreen owner) {
	}

	@Override
	public final void run() {
		// The arcade button is back; the challenge and more-game buttons were moved 100 down
		// with it.
		MoveTo.create(GameScreen.challengeButton, GameScreen.challengeButton.x,
				GameScreen.challengeButton.y - 100.0F, 0.8F);
		MoveTo.create(GameScreen.moreGameButton, GameScreen.moreGameButton.x,
				GameScreen.moreGameButton.y - 100.0F, 0.8F);
	}
}
