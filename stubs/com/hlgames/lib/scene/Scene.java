/*
 * Stand-in for the framework's scene: a full-screen display object that takes touches and is told
 * when the app pauses.
 */
package com.hlgames.lib.scene;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.sprite.Sprite;

public class Scene extends Sprite {
	public Scene(Sprite parent) {
		super(parent);
		touchable = true;
	}

	@Override
	public void drawAt(l batch, float x, float y) {
		if (isVisible()) {
			draw(batch, x, y);
		}
	}

	public void draw(l batch, float x, float y) {
		super.drawAt(batch, x, y);
	}

	public void onPause() {
	}
}
