/*
 * Recolours the shared rootBubble, in the chain that leftEnabled picks, to the game's colorIndex
 * and starts that ball's stuck timer, then drops ArcadeLevel.effectSprite. It reads only
 * ArcadeLevel statics plus the game instance given at construction.
 */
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
		// Skipped when pendingIdle or hitsIdle is set. Otherwise rootBubble, in the chain
		// leftEnabled selects, takes colorIndex as type and animation until its stuck timer restores
		// originalType.
		if (!ArcadeLevel.pendingIdle && !ArcadeLevel.hitsIdle) {
			if (game.leftEnabled) {
				// indexOf finds the ball by equality; a rootBubble not in this chain gives -1 and
				// leaves every ball unchanged.
				int index = ArcadeLevel.balls.indexOf(game.rootBubble);
				if (index >= 0) {
					((Animation) ((Bubble) ArcadeLevel.balls.elementAt(index)).animation).setAction((short) game.colorIndex);
					((Bubble) ArcadeLevel.balls.elementAt(index)).ballType = game.colorIndex;
					((Bubble) ArcadeLevel.balls.elementAt(index)).startStuckTimer();
				}
			} else if (ArcadeLevel.ballsSecondary != null && ArcadeLevel.ballsSecondary.size() > 0) {
				int index = ArcadeLevel.ballsSecondary.indexOf(game.rootBubble);
				if (index >= 0) {
					((Animation) ((Bubble) ArcadeLevel.ballsSecondary.elementAt(index)).animation).setAction((short) game.colorIndex);
					((Bubble) ArcadeLevel.ballsSecondary.elementAt(index)).ballType = game.colorIndex;
					((Bubble) ArcadeLevel.ballsSecondary.elementAt(index)).startStuckTimer();
				}
			}

			// effectSprite is dropped whether or not a ball was found in either chain.
			if (ArcadeLevel.effectSprite != null) {
				ArcadeLevel.effectSprite = null;
			}
		}
	}
}
