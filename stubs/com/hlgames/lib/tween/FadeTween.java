/*
 * Stand-in for the framework's fade tween: changes a display object's alpha.
 */
package com.hlgames.lib.tween;

import com.hlgames.lib.anim.TweenHandle;
import com.hlgames.lib.sprite.Sprite;

public class FadeTween {
	public static TweenHandle to(Sprite target, float alpha, float seconds) {
		return TweenHandle.fade(target, alpha, seconds);
	}
}
