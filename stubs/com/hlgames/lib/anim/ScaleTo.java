/*
 * Stand-in for the framework's scale tween: scales a display object to (sx, sy) about its pivot.
 */
package com.hlgames.lib.anim;

import com.hlgames.lib.sprite.Sprite;

public class ScaleTo {
	public static TweenHandle create(Sprite target, float scaleX, float scaleY, float seconds) {
		return new TweenHandle(target, TweenHandle.SCALE, target.getScaleX(), target.getScaleY(), scaleX, scaleY,
				seconds);
	}
}
