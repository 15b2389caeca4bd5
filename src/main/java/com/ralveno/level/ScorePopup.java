package com.ralveno.level;

import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.display.DisplayObject;
import com.hlgames.lib.display.TextContent;
import com.hlgames.lib.tween.ScaleTween;

public final class ScorePopup extends DisplayObject {
	private byte kind;
	private int value = 0;

	public ScorePopup(float x, float y, int bonusdata) {
		super(null);
		this.x = x;
		this.y = y;
		// Values 0 to 5 choose the digit image; anything else falls back to the 0 image.
		switch (bonusdata) {
			case 0:
				setContent(ContentFactory.createText("{i:shuzi2:0:4}00"));
				break;
			case 1:
				setContent(ContentFactory.createText("{i:shuzi2:1:4}00"));
				break;
			case 2:
				setContent(ContentFactory.createText("{i:shuzi2:2:4}00"));
				break;
			case 3:
				setContent(ContentFactory.createText("{i:shuzi2:3:4}00"));
				break;
			case 4:
				setContent(ContentFactory.createText("{i:shuzi2:4:4}00"));
				break;
			case 5:
				setContent(ContentFactory.createText("{i:shuzi2:5:4}00"));
				break;
			default:
				setContent(ContentFactory.createText("{i:shuzi2:0:4}00"));
				break;
		}
		// Stays hidden until showNumber sets the text.
		setVisible(false);
	}

	public ScorePopup(float x, float y, boolean combo) {
		super(null);
		this.x = x;
		this.y = y;
		// false gives the chain image, true the combo image.
		if (!combo) {
			setContent(ContentFactory.createText("{i:chainzi:1:4}00"));
		} else {
			setContent(ContentFactory.createText("{i:combozi:1:4}00"));
		}
		setVisible(false);
	}

	public final void showNumber(int score) {
		((TextContent) this.content).setText(" " + score);
		setVisible(true);
	}

	public final void fadeInto(ScorePopup draggingObject) {
		if (draggingObject != null) {
			// A null target does nothing. Otherwise the target drifts up and fades once this
			// popup's scale tween ends.
			ScaleTween.scale(this, 0.4f, 0.8f, 0.5f).setCallback(new PopupFadeTask(this, draggingObject));
		}
	}

	@Override
	public final void setPosition(float x, float y) {
		// Only y is taken; x keeps its old value.
		this.y = y;
		byte currentKind = this.kind;
	}
}
