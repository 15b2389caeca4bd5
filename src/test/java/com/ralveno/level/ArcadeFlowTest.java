/*
 * Drives arcade level 1 through the real interface with the Game helper. It goes from the menu tap
 * to the first level bar, through the intro, a winning shot, the success screen and the progress
 * stored for it. It then restarts the level and leaves it to run until the failed screen, then
 * returns to level select. The static helpers are shared with other tests: untilInput waits on
 * ArcadeLevel.arcadeOver, and oneColourChain rewrites the static chain so that a shot at its
 * middle meets only one colour.
 */
package com.ralveno.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.crazystudio.BubbleShoot.Game;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.widget.ScreenManager;
import com.talrivik.core.script.GameScreen;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArcadeFlowTest {
	/** Lets the level's intro run until input opens, and the cannon load. */
	static void untilInput() {
		// Polls in 100 ms steps for at most 100 rounds, ten simulated seconds, and stops as soon
		// as arcadeOver is true.
		for (int i = 0; i < 100 && !ArcadeLevel.arcadeOver; i++) {
			Game.idle(100);
		}
		assertTrue("input opens after the intro", ArcadeLevel.arcadeOver);
		Game.idle(500);
	}

	/** Gives every ball of the chain colour 0 and the loaded ball the given one; returns the chain's middle ball. */
	static Bubble oneColourChain(int loaded) {
		// originalType is also set because it is the field the pop tests read back as a ball's
		// colour.
		for (Object ball : ArcadeLevel.balls) {
			((Bubble) ball).ballType = ((Bubble) ball).originalType = 0;
		}
		ArcadeLevel.currentBubbleColor = loaded;
		// With 7 balls, 7 / 2 = 3 picks the fourth ball, which lies inside the chain. An empty
		// chain makes elementAt throw.
		return (Bubble) ArcadeLevel.balls.elementAt(ArcadeLevel.balls.size() / 2);
	}

	/** Gives every ball of the chain and the loaded ball one colour, then fires at the chain's middle. */
	static void fireIntoOneColour() {
		Bubble middle = oneColourChain(0);
		// x and y are the ball's top-left corner, so half its width and height are added to aim at
		// its centre.
		Game.touch(middle.x + middle.width / 2, middle.y + middle.height / 2);
		Game.idle(1500);
	}

	@Test
	public void levelOneIsWonByClearingItsChainAndLostByLettingItRollIn() {
		Game.launch();
		Game.tap("arcadebtn");
		Sprite bar = (Sprite) GameScreen.arcadeBars.elementAt(0);
		float[] at = bar.screenPosition();
		Game.touch(at[0] + bar.width / 2, at[1] + bar.height / 2);
		assertEquals("gameform", Game.top().name);
		untilInput();
		int chain = ArcadeLevel.balls.size();
		assertTrue("balls roll in", chain > 3);

		// With nothing left to feed, popping the whole chain leaves the track empty and the level
		// can be won.
		ArcadeLevel.leftToFeed = 0;
		fireIntoOneColour();
		// The shot joins the chain, so chain + 1 balls pop at 10 points each; a chain of 20 gives
		// 210.
		assertEquals("the run pops, every ball scoring", (chain + 1) * 10, ArcadeLevel.score);
		assertEquals("success", Game.top().name);
		Game.idle(3000);
		assertEquals("1", Game.text("successlevel"));
		assertEquals(String.valueOf(ArcadeLevel.score), Game.text("sucyourscore"));
		// Progress arrays are indexed from level 1 at 0. In the lock array, 0 is open and 1 is
		// next in line.
		assertEquals(ArcadeLevel.score, ((int[]) Storage.getObject("arcadeBestScoreArr"))[0]);
		int[] locks = (int[]) Storage.getObject("isArcadeLockArr");
		assertEquals("level 2 opens", 0, locks[1]);
		assertEquals("level 3 is next in line", 1, locks[2]);

		Game.tap("successrestart");
		untilInput();
		// No shot is fired after the restart, so the chain is left for up to 60 simulated seconds
		// to roll in and open the failed screen.
		for (int i = 0; i < 600 && !"failed".equals(Game.top().name); i++) {
			Game.idle(100);
		}
		assertEquals("failed", Game.top().name);
		Game.idle(1000);
		Game.tap("failedmenu");
		Game.idle(1500);
		assertEquals("select", Game.top().name);
	}

	@Test
	public void aShotFiredWhileTheLastOneSlidesInDoesNotLandItTwice() {
		Game.launch();
		Game.play("arcade", 1);
		untilInput();
		ArcadeLevel.leftToFeed = 0;
		int chain = ArcadeLevel.balls.size();
		Bubble middle = oneColourChain(1);
		// The loaded colour 1 differs from the chain's colour 0, so this shot lands without
		// popping and the chain grows by one.
		ScreenManager.touchDown(middle.x + middle.width / 2, middle.y + middle.height / 2);
		ScreenManager.touchUp(middle.x + middle.width / 2, middle.y + middle.height / 2);
		Game.idle(20);
		Bubble first = (Bubble) ArcadeLevel.anchorRow.lastElement();
		// Waits, in up to 100 frames of 16 ms, until the first shot is frozen and more than 25
		// frames have passed since firing, while it is still in anchorRow.
		for (int i = 0; i < 100 && (!first.frozen || ArcadeLevel.framesSinceShot <= 25); i++) {
			Game.idle(16);
		}
		assertTrue("the first shot still slides in", ArcadeLevel.anchorRow.contains(first));
		Game.touch(240, 780);
		Game.idle(1000);
		// The first shot must be in balls exactly once; landing it twice would also break the
		// chain + 1 count below.
		assertEquals(1, Collections.frequency(ArcadeLevel.balls, first));
		assertEquals(chain + 1, ArcadeLevel.balls.size());
	}
}
