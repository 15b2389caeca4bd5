package com.talrivik.core.script;

import static org.junit.Assert.assertEquals;

import com.crazystudio.BubbleShoot.Game;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.widget.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Clearing a level opens the next one (lock 0), the one next in line (lock 1) included. */
@RunWith(RobolectricTestRunner.class)
public class UnlockChainTest {
	/** Opens levels up to 80 of the mode's list, with 81 next in line, and clears level 80. */
	private static int[] clearLevel80(String button, String locks, String level, String... screens) {
		Game.launch();
		Game.tap(button);
		int[] lock = new int[81];
		lock[80] = 1;
		Storage.putObject(locks, lock);
		Storage.putInt(level, 80);
		for (String screen : screens) {
			ScreenManager.open(null, screen);
		}
		return (int[]) Storage.getObject(locks);
	}

	@Test
	public void clearingArcadeLevel80OpensLevel81() {
		assertEquals(0, clearLevel80("arcadebtn", "isArcadeLockArr", "arcadeLevel", "success")[80]);
	}

	@Test
	public void clearingChallengeLevel80OpensLevel81() {
		assertEquals(0, clearLevel80("challengebtn", "isChallengeLockArr", "challengeLevel", "challengetarget", "challengesuccess")[80]);
	}
}
