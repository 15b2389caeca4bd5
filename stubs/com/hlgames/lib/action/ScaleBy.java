/*
 * Stand-in for the framework's relative scale tween: changes a display object's scale by
 * (dsx, dsy).
 */
package com.hlgames.lib.action;

import com.hlgames.lib.anim.ScaleTo;
import com.hlgames.lib.anim.TweenHandle;
import com.hlgames.lib.sprite.Sprite;

public class ScaleBy {
	public static TweenHandle create(Sprite target, float deltaX, float deltaY, float seconds) {
		return ScaleTo.create(target, target.getScaleX() + deltaX, target.getScaleY() + deltaY, seconds);
	}
}
