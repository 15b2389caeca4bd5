/*
 * Launches the real activity under Robolectric and checks that the main menu is the only screen
 * open, with its arcade and challenge buttons bound to their key actions, the arcade button
 * visible and the menu music set.
 */
package com.crazystudio.BubbleShoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.widget.ScreenManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launchShowsTheMainMenuWithItsButtons() {
		Robolectric.buildActivity(AppActivity.class).setup();
		// Runs the main looper's tasks due within one simulated second, so that work the launch
		// posts has run before the screen stack is read.
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

		assertEquals(1, ScreenManager.screens().size());
		Sprite main = ScreenManager.screens().get(0);
		assertEquals(13, main.id);
		assertEquals(40, main.findChild("arcadebtn").keyAction);
		assertEquals(39, main.findChild("challengebtn").keyAction);
		assertTrue(main.findChild("arcadebtn").isVisible());
		assertEquals("zuma_menu.mp3", SoundManager.music);
	}
}
