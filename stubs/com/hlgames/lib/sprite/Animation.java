/*
 * Stand-in for the framework's animation content. It shows one placeholder image per action and
 * frame (see FrameSet) and plays frame sequences: mode 4 loops, mode 1 plays once and holds the
 * last frame, mode 2 plays once and then runs the owner's event-2 listener. Each frame of a
 * sequence shows for FRAME_TICKS drawn frames; an animation advances only while it is drawn.
 */
package com.hlgames.lib.sprite;

import com.hlgames.lib.widget.ScreenManager;

public class Animation {
	static final int FRAME_TICKS = 12;

	public FrameSet frameSet;
	final String art;
	short action;
	Sprite owner;
	private short[] sequence = { 0 };
	private byte mode = 4;
	private int position;
	private int ticks;
	private long lastFrame = -1;
	private boolean ended = true;
	private float speed = 1.0F;

	public Animation(String art, int action) {
		this.art = art;
		this.action = (short) action;
		this.frameSet = new FrameSet(this);
	}

	public void setAction(short action) {
		this.action = action;
	}

	public void playSequence(byte mode, short[] frames) {
		this.mode = mode;
		this.sequence = frames.length > 0 ? frames : new short[] { 0 };
		this.position = 0;
		this.ticks = 0;
		this.ended = false;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/** The frame of the current action that shows now. */
	public short shownFrame() {
		return sequence[position];
	}

	/** The art name and the action shown, as "name:action". */
	public String describe() {
		return art + ":" + action + (sequence[position] != 0 ? "/" + sequence[position] : "");
	}

	/** Steps the sequence once per drawn frame. */
	void advance() {
		long frame = ScreenManager.frameNumber;
		if (frame == lastFrame) {
			return;
		}
		lastFrame = frame;
		if (++ticks < FRAME_TICKS) {
			return;
		}
		ticks = 0;
		if (mode == 4) {
			position = (position + 1) % sequence.length;
		} else if (position < sequence.length - 1) {
			position++;
		} else if (!ended) {
			ended = true;
			if (mode == 2 && owner != null) {
				ScreenManager.postEvent(owner, 2);
			}
		}
	}
}
