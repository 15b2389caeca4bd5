/*
 * Draws the cannon turned by the angle last passed to setAngle. Before its own frame it draws the
 * level's current ball, only while canLaunch is set, and then the next ball whenever one exists,
 * so both are drawn before the barrel.
 */
package com.ralveno.level;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;

public final class CannonSprite extends Sprite {
	protected Frame region;
	private double angle = 0.0d;
	private double power = 0.0d;

	public CannonSprite(float centreX, float centreY) {
		super(null);
		setAnimation(ContentFactory.createAnimation("cannon_1", 0));
		try {
			this.region = ((Animation) this.animation).frameSet.getFrame(0, false);
			this.width = this.region.getWidth();
			this.height = this.region.getHeight();
			setSize(this.region.getWidth(), this.region.getHeight());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sprite is centred on (centreX, centreY) using frame 0's size; if reading that frame
		// throws, the trace is printed and the width and height the sprite already had are used.
		this.x = centreX - (this.width * 0.5f);
		this.y = centreY - (this.height * 0.5f);
	}

	public final void setAngle(double angle) {
		this.angle = angle;
	}

	@Override
	public final void draw(l batch) {
		// The rotation is 180 minus angle about the centre, so an angle of 0 turns it 180 degrees
		// and an angle of 90 turns it 90.
		setRotation(this.width * 0.5f, this.height * 0.5f, -((float) this.angle) + 180.0f);
		// The current ball turns by the same angle about a pivot 50 units off its centre, so
		// it follows the barrel.
		if (ArcadeLevel.currentBall != null) {
			ArcadeLevel.currentBall.setRotation(ArcadeLevel.currentBall.width / 2,
					(ArcadeLevel.currentBall.height / 2) - 50, -((float) this.angle) + 180.0f);
		}
		if (ArcadeLevel.currentBall != null && ArcadeLevel.canLaunch) {
			ArcadeLevel.currentBall.drawPlain(batch);
		}
		if (ArcadeLevel.nextBall != null) {
			ArcadeLevel.nextBall.drawPlain(batch);
		}
		super.draw(batch);
	}
}
