/*
 * Drives the arcade success screen from progress arrays in Storage. start() resets the 81-entry
 * lock, star and score arrays and fixes the star thresholds at 150, 250 and 350. clear() stores a
 * level and its score, then opens the screen. The star tier shown is read as the digit after the
 * UI_gameform: prefix in the successstar animation's description.
 */
package com.ralveno.level;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.crazystudio.BubbleShoot.Game;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.widget.ScreenManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The arcade success screen: star tiers by the level's thresholds and the unlock chain. */
@RunWith(RobolectricTestRunner.class)
public class SuccessScreenTest {
	/** Shows the success screen for a level cleared with a score; returns the star action it shows. */
	private static int clear(int level, int score) {
		Storage.putInt("arcadeLevel", level);
		((int[]) Storage.getObject("arcadeYourScoreArr"))[level - 1] = score;
		ScreenManager.open(null, "success");
		// The digit is the star count plus 4: 4 for no stars up to 7 for three.
		return ((Animation) Game.find("successstar").animation).describe().charAt("UI_gameform:".length()) - '0';
	}

	private static void start(int... locks) {
		Game.launch();
		int[] all = new int[81];
		// Every level defaults to lock 2, and the values passed overwrite the first entries.
		// start(0, 1) opens level 1 and makes level 2 next in line.
		Arrays.fill(all, 2);
		System.arraycopy(locks, 0, all, 0, locks.length);
		Storage.putObject("isArcadeLockArr", all);
		Storage.putObject("arcadeStarArr", new int[81]);
		Storage.putObject("arcadeBestScoreArr", new int[81]);
		Storage.putObject("arcadeYourScoreArr", new int[81]);
		ArcadeLevel.star1Score = 150;
		ArcadeLevel.star2Score = 250;
		ArcadeLevel.star3Score = 350;
	}

	@Test
	public void starsFollowTheThresholdsAndOnlyEverRise() {
		start(0, 1);
		int[] stars = (int[]) Storage.getObject("arcadeStarArr");
		// Reaching a threshold exactly is not enough: 150 gives 0 stars, 250 gives one, and 351
		// passes 350 for three.
		assertEquals("up to the first threshold: 0 stars", 4, clear(1, 150));
		assertEquals(0, stars[0]);
		assertEquals(5, clear(1, 250));
		assertEquals(1, stars[0]);
		assertEquals(7, clear(1, 351));
		assertEquals(3, stars[0]);
		// 300 lies between 250 and 350, so the screen shows two stars (6) while stars[0] keeps its
		// 3.
		assertEquals("a weaker replay shows its own tier", 6, clear(1, 300));
		assertEquals("but the stored stars stay", 3, stars[0]);
	}

	@Test
	public void nextPlaysTheFollowingLevelAndTheHudShowsIt() {
		start(0, 1);
		Game.play("arcade", 1);
		clear(1, 100);
		Game.idle(3000);
		Game.tap("successcontinue");
		Game.idle(1000);
		assertEquals("gameform", Game.top().name);
		assertEquals("2", Game.text("currentlevellabel"));
		assertEquals(2, ArcadeLevel.level);
	}

	@Test
	public void clearingTheNextInLineLevelMovesTheChainAndReplaysDoNot() {
		start(0, 0, 1);
		int[] locks = (int[]) Storage.getObject("isArcadeLockArr");
		clear(2, 100);
		// From 0, 0, 1, 2, clearing level 2 opens level 3 (1 to 0) and makes level 4 next in line
		// (2 to 1).
		assertArrayEquals(new int[] { 0, 0, 0, 1, 2 }, Arrays.copyOf(locks, 5));
		clear(1, 100);
		// Replaying the already open level 1 leaves every lock unchanged.
		assertArrayEquals(new int[] { 0, 0, 0, 1, 2 }, Arrays.copyOf(locks, 5));
	}
}
