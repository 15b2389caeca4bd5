/*
 * Builds level 4 through Rig, lays three colour-1 balls one spacing apart on the main track and
 * collects them as a run. It then steps the tween clock and checks that the combo's number and
 * label have the same alpha.
 */
package com.ralveno.level;

import static org.junit.Assert.assertEquals;

import com.hlgames.lib.anim.TweenHandle;
import com.hlgames.lib.sprite.Sprite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A combo shows its label and its number, and both fade out together. */
@RunWith(RobolectricTestRunner.class)
public class ComboPopupTest {
	@Test
	public void theComboLabelFadesWithItsNumber() {
		ArcadeLevel level = Rig.level(4, "arcade");
		// Both popup lists are static, so they are cleared to make firstElement below return this
		// combo's sprites.
		ArcadeLevel.comboTexts.clear();
		ArcadeLevel.comboPopups.clear();
		// Indices 100, 136 and 172 give three balls 36 apart.
		for (int index = 100; index <= 172; index += 36) {
			Rig.ball(ArcadeLevel.balls, 1, index);
		}

		level.collectChain(0, false, true);
		TweenHandle.step(0.75F);

		float number = ((Sprite) ArcadeLevel.comboPopups.firstElement()).getAlpha();
		assertEquals(number, ((Sprite) ArcadeLevel.comboTexts.firstElement()).getAlpha(), 0.01F);
	}
}
