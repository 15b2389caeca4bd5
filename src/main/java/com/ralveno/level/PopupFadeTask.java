/*
 * When run, moves the target popup from its current position to y minus 50 and fades it to 0.001
 * alpha, both over a duration of 1.5.
 */
package com.ralveno.level;

import com.hlgames.lib.anim.MoveTo;
import com.hlgames.lib.tween.FadeTween;

import core.task.Task;

final class PopupFadeTask implements Task {
	final ScorePopup owner;
	private final ScorePopup target;

	PopupFadeTask(ScorePopup owner, ScorePopup target) {
		this.owner = owner;
		this.target = target;
	}

	@Override
	public final void run() {
		MoveTo.create(this.target, this.target.x, this.target.y - 50.0f, 1.5f);
		FadeTween.to(this.target, 0.001f, 1.5f);
	}
}
