/*
 * On its event, builds a fresh sprite in the shared imageTimeIcon, sizes it from frame 0 and
 * centres it on bombSprite. It then calls addSprite, plays a sequence and attaches an
 * EffectClearListener under id 2, which sets the icon back to null when fired. It returns true.
 */
package com.ralveno.level;

import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.display.EventListener;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;

final class EffectSpawnListener implements EventListener {
	final ArcadeLevel owner;

	EffectSpawnListener(ArcadeLevel arcadeLevel) {
		this.owner = arcadeLevel;
	}

	@Override
	public final boolean onEvent() {
		ArcadeLevel.imageTimeIcon = new Sprite(null);
		ArcadeLevel.imageTimeIcon.setAnimation(ContentFactory.createAnimation("effectchangecannon", 1));
		try {
			// This also overwrites the shared static ArcadeLevel.frame.
			ArcadeLevel.frame = ((Animation) ArcadeLevel.imageTimeIcon.animation).frameSet.getFrame(0, false);
			ArcadeLevel.imageTimeIcon.width = ArcadeLevel.frame.getWidth();
			ArcadeLevel.imageTimeIcon.height = ArcadeLevel.frame.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Centring uses the size just read; if that read threw, the sprite's earlier width and
		// height are used.
		ArcadeLevel.imageTimeIcon
				.setPosition((ArcadeLevel.bombSprite.x + (ArcadeLevel.bombSprite.width * 0.5f)) - (ArcadeLevel.imageTimeIcon.width * 0.5f),
						(ArcadeLevel.bombSprite.y + (ArcadeLevel.bombSprite.height * 0.5f)) - (ArcadeLevel.imageTimeIcon.height * 0.5f));
		ArcadeLevel.addSprite();
		((Animation) ArcadeLevel.imageTimeIcon.animation).playSequence((byte) 2, new short[]{1});
		ArcadeLevel.imageTimeIcon.setListener(2, new EffectClearListener(this));
		return true;
	}
}
