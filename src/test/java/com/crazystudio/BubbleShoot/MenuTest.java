/*
 * Walks one session across a restart on the same save. Claiming the reward hides its badge. Back
 * on the main menu opens screen 6 and stops the music, and nobtn returns to screen 13 with the
 * menu music playing again. With music and sound switched off, a level plays silently. After
 * Storage.restart and a new launch, both switches, their frames and the claimed reward are still
 * in place. Finally, yesbtn on the exit screen finishes the activity.
 */
package com.crazystudio.BubbleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Animation;
import com.talrivik.core.widget.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void claimExitAndSwitchesLastAcrossARestart() {
		// The app's statics outlive a test in this JVM; a new process on a new save has checked no day.
		if (HualeActivity.instance != null) {
			Player.reward = new int[3];
			Player.lastYearDay = -1;
		}
		Game.launch();
		assertTrue(Game.find("reward_level").isVisible());
		Game.tap("moregame");
		assertFalse(Game.find("reward_level").isVisible());

		Game.controller.get().onBackPressed();
		Game.idle(1000);
		assertEquals(6, Game.top().id);
		assertNull(SoundManager.music);
		Game.tap("nobtn");
		Game.idle(1000);
		assertEquals(13, Game.top().id);
		assertEquals("zuma_menu.mp3", SoundManager.music);

		Game.tap("mainmusic");
		Game.tap("mainsound");
		SoundManager.lastSound = null;
		Game.play("arcade", 1);
		Game.idle(2000);
		assertNull(SoundManager.music);
		assertNull(SoundManager.lastSound);

		Game.controller.pause().stop().destroy();
		Storage.restart();
		assertEquals(0, ((int[]) Storage.getObject("reward"))[0]);
		Game.launch();
		assertFalse(SoundManager.musicOn || SoundManager.soundOn);
		assertNull(SoundManager.music);
		assertEquals(1, ((Animation) Game.find("mainmusic").animation).shownFrame());
		assertEquals(1, ((Animation) Game.find("mainsound").animation).shownFrame());
		assertFalse(Game.find("reward_level").isVisible());

		Game.controller.get().onBackPressed();
		Game.idle(1000);
		Game.tap("yesbtn");
		assertTrue(Game.controller.get().isFinishing());
	}
}
