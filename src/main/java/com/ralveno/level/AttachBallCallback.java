package com.ralveno.level;

import core.task.Task;

import com.hlgames.lib.sprite.Animation;

final class AttachBallCallback implements Task {

	final ArcadeLevel game;

	AttachBallCallback(ArcadeLevel game) {
		this.game = game;
	}

	@Override
	public final void run() {
		// Skipped when cheatMode or rightFinished is set. Otherwise rootBubble, in the chain
		// leftEnabled selects, takes colorIndex as type and animation until its stuck timer restores
		// originalType.
		if (!ArcadeLevel.cheatMode && !ArcadeLevel.rightFinished) {
			if (game.leftEnabled) {
				int indexOf = ArcadeLevel.balls.indexOf(game.rootBubble);
				if (indexOf >= 0) {
					((Animation) ((Bubble) ArcadeLevel.balls.elementAt(indexOf)).animation).setAction((short) game.colorIndex);
					((Bubble) ArcadeLevel.balls.elementAt(indexOf)).ballType = game.colorIndex;
					((Bubble) ArcadeLevel.balls.elementAt(indexOf)).startStuckTimer();
				}
			} else if (ArcadeLevel.ballsSecondary != null && ArcadeLevel.ballsSecondary.size() > 0) {
				int indexOf = ArcadeLevel.ballsSecondary.indexOf(game.rootBubble);
				if (indexOf >= 0) {
					((Animation) ((Bubble) ArcadeLevel.ballsSecondary.elementAt(indexOf)).animation).setAction((short) game.colorIndex);
					((Bubble) ArcadeLevel.ballsSecondary.elementAt(indexOf)).ballType = game.colorIndex;
					((Bubble) ArcadeLevel.ballsSecondary.elementAt(indexOf)).startStuckTimer();
				}
			}

			if (ArcadeLevel.effectSprite != null) {
				ArcadeLevel.effectSprite = null;
			}
		}
	}
}
