/*
 * Sprite that walks along ArcadeLevel.pelletPath, a shared list whose elements are {x, y, angle}
 * arrays. Each accepted move centres the sprite on that point and sets angle to the point's angle
 * minus 90.
 */
package com.ralveno.level;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;

public final class CoinPathSprite extends Sprite {
	public float angle;
	public int frameIndex;
	protected Frame region;

	/**
	 * Centres the sprite on (centreX, centreY) using the size of frame 0.
	 */
	public CoinPathSprite(float centreX, float centreY) {
		super(null);
		setAnimation(ContentFactory.createAnimation("coinsnewdate", 1));
		try {
			this.region = ((Animation) this.animation).frameSet.getFrame(0, false);
			this.width = this.region.getWidth();
			this.height = this.region.getHeight();
			setSize(this.region.getWidth(), this.region.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.x = centreX - (this.width / 2.0f);
		this.y = centreY - (this.height / 2.0f);
	}

	/**
	 * With singleMove true, movePoints is added to frameIndex; with false, frameIndex jumps to
	 * movePoints. A move that lands past the end updates frameIndex but leaves the position
	 * unchanged: for example, size 10, index 8 and step 3 give 11. From then on, every call does
	 * nothing.
	 */
	public final void moveAlongPath(int movePoints, boolean singleMove) {
		if (this.frameIndex <= ArcadeLevel.pelletPath.size() - 1) {
			if (singleMove) {
				this.frameIndex += movePoints;
			} else {
				this.frameIndex = movePoints;
			}
			if (this.frameIndex <= ArcadeLevel.pelletPath.size() - 1) {
				double[] loc = (double[]) ArcadeLevel.pelletPath.elementAt(this.frameIndex);
				this.x = ((float) loc[0]) - (this.width * 0.5f);
				this.y = ((float) loc[1]) - (this.height * 0.5f);
				this.angle = ((float) loc[2]) - 90.0f;
			}
		}
	}

	@Override
	public final void draw(l batch) {
		super.draw(batch);
	}
}
