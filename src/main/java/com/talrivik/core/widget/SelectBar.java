package com.talrivik.core.widget;

import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.widget.ScreenManager;
import com.talrivik.core.script.GameScreen;

/**
 * One level of a level list. It shows the lock state on the bar (0 open, 1 next in line, 2
 * locked), the level number, the stars and the best score. Pressing an open level plays it:
 * arcade bars (screen 16) open the game form, challenge bars (screen 3) the challenge target.
 * Pressing the level next in line offers the unlock; a locked level does nothing.
 */
public class SelectBar extends Sprite {
	public byte level;
	public int lock;
	public byte stars;
	public int best;
	private Sprite bar;
	private Sprite levelText;
	private Sprite star;
	private Sprite bestText;

	public SelectBar(Sprite parent) {
		super(parent);
		touchable = true;
	}

	/**
	 * The parts are made on the first call, sized from the bar: the number on the left quarter,
	 * the stars next to it and the best score on the right.
	 */
	public void setLevelInfo(byte level, int lock, byte stars, int best) {
		this.level = level;
		this.lock = lock;
		this.stars = stars;
		this.best = best;
		if (bar == null) {
			bar = addPart(0, 0, width, height, ContentFactory.createAnimation("selectbar", lock));
			levelText = addPart(0, 0, width / 4, height, ContentFactory.createText(""));
			star = addPart(width / 4, height / 4, width * 3 / 8, height / 2,
					ContentFactory.createAnimation("star", stars));
			bestText = addPart(width * 5 / 8, 0, width * 3 / 8, height, ContentFactory.createText(""));
		}
		((Animation) bar.animation).setAction((short) lock);
		((TextComponent) levelText.animation).setText(String.valueOf(level));
		((Animation) star.animation).setAction(stars);
		((TextComponent) bestText.animation).setText(String.valueOf(best));
	}

	private Sprite addPart(int x, int y, int w, int h, Object content) {
		Sprite part = new Sprite(this);
		part.setPosition(x, y);
		part.setSize(w, h);
		part.setAnimation(content);
		addChild(part);
		return part;
	}

	public void copyFrom(SelectBar template) {
		x = template.x;
		y = template.y;
		width = template.width;
		height = template.height;
		name = template.name;
	}

	public void setOffset(int dy) {
		y += dy;
	}

	@Override
	public boolean onTouchUp(int pointerIndex, int pointerId, int x, int y) {
		if (!GameScreen.inputEnabled) {
			return true;
		}
		if (lock == 1) {
			ScreenManager.open(null, "unlock");
		} else if (lock == 0) {
			if (GameScreen.challengeBars.contains(this)) {
				Storage.putString("gameMode", "challenge");
				Storage.putInt("challengeLevel", level);
				Storage.save();
				ScreenManager.open(null, "challengetarget");
			} else {
				Storage.putString("gameMode", "arcade");
				Storage.putInt("arcadeLevel", level);
				Storage.save();
				// The game form reads "arcadeLevel" and starts that level as it loads.
				ScreenManager.open("GameForm", "gameform", true, new Object[0]);
			}
		}
		return true;
	}
}
