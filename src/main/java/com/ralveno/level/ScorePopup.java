/*
 * Text sprite that starts hidden, with its template chosen by ball type or by a chain/combo flag.
 * showNumber sets the text to a space followed by the score and makes the sprite visible. fadeInto
 * scales this popup and then passes the target to a move-and-fade task.
 */
package com.ralveno.level;

import com.hlgames.lib.anim.ScaleTo;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.ui.TextComponent;

public final class ScorePopup extends Sprite {
	private byte kind;
	private int value = 0;

	public ScorePopup(float x, float y, int ballType) {
		super(null);
		this.x = x;
		this.y = y;
		// Ball types 0 to 5 each pick their own template; any other value falls back to the type 0
		// template.
		switch (ballType) {
			case 0:
				setAnimation(ContentFactory.createText("{i:shuzi2:0:4}00"));
				break;
			case 1:
				setAnimation(ContentFactory.createText("{i:shuzi2:1:4}00"));
				break;
			case 2:
				setAnimation(ContentFactory.createText("{i:shuzi2:2:4}00"));
				break;
			case 3:
				setAnimation(ContentFactory.createText("{i:shuzi2:3:4}00"));
				break;
			case 4:
				setAnimation(ContentFactory.createText("{i:shuzi2:4:4}00"));
				break;
			case 5:
				setAnimation(ContentFactory.createText("{i:shuzi2:5:4}00"));
				break;
			default:
				setAnimation(ContentFactory.createText("{i:shuzi2:0:4}00"));
				break;
		}
		setVisible(false);
	}

	public ScorePopup(float x, float y, boolean combo) {
		super(null);
		this.x = x;
		this.y = y;
		if (!combo) {
			setAnimation(ContentFactory.createText("{i:chainzi:1:4}00"));
		} else {
			setAnimation(ContentFactory.createText("{i:combozi:1:4}00"));
		}
		setVisible(false);
	}

	public final void showNumber(int score) {
		((TextComponent) this.animation).setText(" " + score);
		setVisible(true);
	}

	public final void fadeInto(ScorePopup target) {
		if (target != null) {
			// A null target skips the scale; otherwise, when the scale's listener runs, the
			// target, not this popup, is moved and faded.
			ScaleTo.create(this, 0.4f, 0.8f, 0.5f).setListener(new PopupFadeTask(this, target));
		}
	}

	/**
	 * x is ignored; only y is stored.
	 */
	@Override
	public final void setPosition(float x, float y) {
		this.y = y;
	}
}
