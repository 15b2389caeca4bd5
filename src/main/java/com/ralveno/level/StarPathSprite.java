/*
 * Sprite that walks along one of two shared paths, mainPath or secondPath, whose elements are {x,
 * y, angle} arrays. A single frameIndex serves both paths. Each move centres the sprite on the
 * chosen point and sets angle to the point's angle minus 90.
 */
package com.ralveno.level;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;

public final class StarPathSprite extends Sprite {
	public float angle;
	public int frameIndex;
	protected Frame region;

	public StarPathSprite() {
		super(null);
		setAnimation(ContentFactory.createAnimation("kaichangxingguang", 0));
		try {
			this.region = ((Animation) this.animation).frameSet.getFrame(0, false);
			this.width = this.region.getWidth();
			this.height = this.region.getHeight();
			setSize(this.region.getWidth(), this.region.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sprite starts centred on (-1, -1) until its first move.
		this.x = -1.0f - (this.width / 2.0f);
		this.y = -1.0f - (this.height / 2.0f);
	}

	/**
	 * forSecondary picks secondPath, otherwise mainPath. singleMove true adds index as a step;
	 * false jumps straight to index.
	 */
	public final void moveAlongPath(int index, boolean singleMove, boolean forSecondary) {
		if (!forSecondary) {
			// The bound is checked on the index before the move, so the new index must stay inside
			// the path: size 10, index 8 and step 2 give 10, which lies past the end. At index 9
			// or beyond, no call moves the sprite, not even a jump back to 0.
			if (this.frameIndex < ArcadeLevel.mainPath.size() - 1) {
				if (singleMove) {
					this.frameIndex += index;
				} else {
					this.frameIndex = index;
				}
				double[] loc = (double[]) ArcadeLevel.mainPath.elementAt(this.frameIndex);
				this.x = ((float) loc[0]) - (this.width * 0.5f);
				this.y = ((float) loc[1]) - (this.height * 0.5f);
				this.angle = ((float) loc[2]) - 90.0f;
			}
		} else if (this.frameIndex < ArcadeLevel.secondPath.size() - 1) {
			if (singleMove) {
				this.frameIndex += index;
			} else {
				this.frameIndex = index;
			}
			double[] loc = (double[]) ArcadeLevel.secondPath.elementAt(this.frameIndex);
			this.x = ((float) loc[0]) - (this.width * 0.5f);
			this.y = ((float) loc[1]) - (this.height * 0.5f);
			this.angle = ((float) loc[2]) - 90.0f;
		}
	}

	@Override
	public final void draw(l batch) {
		super.draw(batch);
	}
}
