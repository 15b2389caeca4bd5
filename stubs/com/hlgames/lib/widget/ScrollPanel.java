/*
 * Stand-in for the framework's scroll panel: a box that shows its children shifted by a vertical
 * scroll offset and clipped to the box. A vertical drag on it scrolls it.
 */
package com.hlgames.lib.widget;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.sprite.Sprite;

public class ScrollPanel extends Sprite {
	private float scroll;
	private float contentHeight;

	public ScrollPanel(Sprite parent) {
		super(parent);
	}

	/** Makes the children's positions relative to the panel and measures the content. */
	public void layout() {
		contentHeight = 0;
		for (Sprite child : getChildren()) {
			child.x -= x;
			child.y -= y;
			contentHeight = Math.max(contentHeight, child.y + child.height);
		}
	}

	public void scrollTo(int offset) {
		scroll = Math.max(Math.min(0, height - contentHeight), Math.min(0, offset));
	}

	public void scrollBy(float delta) {
		scrollTo((int) (scroll + delta));
	}

	@Override
	protected float childOffsetY() {
		return scroll;
	}

	@Override
	protected boolean clipsChildren() {
		return true;
	}

	@Override
	public void drawAt(l batch, float x, float y) {
		batch.canvas.save();
		batch.canvas.clipRect(x, y, x + width, y + height);
		super.drawAt(batch, x, y);
		batch.canvas.restore();
	}
}
