/*
 * Stand-in for the framework's content factory: an animation of a placeholder art name starting
 * at an action, or a text from markup.
 */
package com.hlgames.lib.display;

import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.ui.TextComponent;

public class ContentFactory {
	public static Animation createAnimation(String art, int action) {
		return new Animation(art, action);
	}

	public static TextComponent createText(String markup) {
		return new TextComponent(markup);
	}
}
