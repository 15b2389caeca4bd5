package com.talrivik.core.widget;

import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.sprite.Sprite;

/**
 * The charge bar of challenge mode's special ball. setProgress fills the newest bar from its
 * left edge with a fill image as long as the progress in units, at most as wide as the bar.
 */
public class ChProgressBar extends Sprite {
	public static ChProgressBar instance;
	private final Sprite fill;

	public ChProgressBar(Sprite parent) {
		super(parent);
		instance = this;
		fill = new Sprite(this);
		fill.setAnimation(ContentFactory.createAnimation("progressfill", 0));
		fill.setVisible(false);
		addChild(fill);
	}

	public static void setProgress(float px) {
		if (instance == null) {
			return;
		}
		int length = (int) Math.max(0.0F, Math.min(px, instance.width));
		instance.fill.setSize(length, instance.height);
		// An empty size would draw the image at its own size, so an empty bar hides the fill.
		instance.fill.setVisible(length > 0);
	}
}
