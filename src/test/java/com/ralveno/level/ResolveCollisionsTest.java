/*
 * Builds levels through Rig and calls the private resolveCollisions and planSlide steps by
 * reflection on shots placed in anchorRow by hand. The tests check which shot freezes on contact,
 * where a shot behind the first ball is planned to land, and that a shot over a challenge coin
 * moves to flyingShots and is gone after 2.1 seconds of tweens.
 */
package com.ralveno.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hlgames.lib.anim.TweenHandle;
import com.hlgames.lib.sprite.Sprite;
import com.talrivik.core.script.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** resolveCollisions: what each shot in flight touches, where it lands, and what becomes of a coin it picks up. */
@RunWith(RobolectricTestRunner.class)
public class ResolveCollisionsTest {
	@Test
	public void theSecondShotInFlightStopsOnTheBallItTouches() throws Exception {
		ArcadeLevel level = Rig.level(4, "arcade");
		Bubble ball = Rig.ball(ArcadeLevel.balls, 1, 300);
		Bubble far = Rig.shot(2, 240, 780);
		Bubble touching = Rig.shot(2, Rig.centreX(ball), Rig.centreY(ball));
		// far is added first, so the touching shot is second in anchorRow, and only it freezes.
		ArcadeLevel.anchorRow.addElement(far);
		ArcadeLevel.anchorRow.addElement(touching);

		Rig.run(level, "resolveCollisions");

		assertTrue(touching.frozen);
		assertFalse(far.frozen);
	}

	@Test
	public void aShotBehindAFirstBallWithNoRoomBehindItLandsOneBallWidthPastIt() throws Exception {
		ArcadeLevel level = Rig.level(1, "arcade");
		Rig.ball(ArcadeLevel.balls, 1, 10);
		Rig.ball(ArcadeLevel.balls, 2, 10 + ArcadeLevel.bubbleSize);

		Rig.run(level, "planSlide", Rig.shot(1, 240, 780), 0, "previous", false);

		// Element 1 of the last leftDropped entry is the planned path index: 10 + bubbleSize, the
		// second ball's slot.
		assertEquals(10 + ArcadeLevel.bubbleSize, ((int[]) ArcadeLevel.leftDropped.lastElement())[1]);
	}

	@Test
	public void aChallengeCoinLeavesTheFieldWhenItReachesItsLabel() throws Exception {
		ArcadeLevel level = Rig.level(4, "challenge");
		ArcadeLevel.coinEffect = new CoinPathSprite(200, 400);
		GameScreen.chCoinShowLabel = new Sprite(null);
		// The label sits 30 right of and 20 below the coin at 200, 400.
		GameScreen.chCoinShowLabel.setPosition(230, 420);
		ArcadeLevel.anchorRow.addElement(Rig.shot(2, 200, 400));

		Rig.run(level, "resolveCollisions");
		assertEquals(1, ArcadeLevel.flyingShots.size());
		TweenHandle.step(2.1F);

		assertTrue(ArcadeLevel.flyingShots.isEmpty());
	}
}
