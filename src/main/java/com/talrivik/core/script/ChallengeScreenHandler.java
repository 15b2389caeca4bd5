package com.talrivik.core.script;

/**
 * The challenge form's tap handler: the same cannon swap as the arcade form's.
 */
final class ChallengeScreenHandler extends ArcadeScreenHandler {
	ChallengeScreenHandler(GameScreen owner) {
		super(owner);
	}
}
