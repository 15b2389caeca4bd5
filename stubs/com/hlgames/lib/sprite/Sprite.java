/*
 * Stand-in for the framework's display object: a positioned node with one content (an Animation
 * or a TextComponent) and children whose x/y are relative to it. Drawing paints the content on the
 * batch's offscreen image, then the children in order.
 */
package com.hlgames.lib.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.display.EventListener;
import com.hlgames.lib.graphics.Frame;
import com.hlgames.lib.ui.TextComponent;

import java.util.HashMap;

public class Sprite {
	private static final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private static final RectF box = new RectF();

	public float x;
	public float y;
	public int width;
	public int height;
	public String name = "";
	public int id;
	public Object animation;
	/** The layout's key action, 0 for none. */
	public byte keyAction;
	/** Whether touches on it reach onTouchDown / onTouchUp. */
	public boolean touchable;
	protected SpriteList children;

	private Sprite parent;
	private boolean visible = true;
	private float alpha = 1.0F;
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	private float scalePivotX;
	private float scalePivotY;
	private float rotation;
	private float rotationPivotX;
	private float rotationPivotY;
	private HashMap<Integer, EventListener> listeners;

	public Sprite(Sprite parent) {
		this.parent = parent;
	}

	public void setAnimation(Object content) {
		animation = content;
		if (content instanceof Animation) {
			((Animation) content).owner = this;
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setScale(float pivotX, float pivotY, float scaleX, float scaleY) {
		scalePivotX = pivotX;
		scalePivotY = pivotY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setScale(float scale) {
		setScale(width * 0.5F, height * 0.5F, scale, scale);
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	/** Keeps the pivot and sets both factors; tweens use it. */
	public void scaleTo(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	/** Degrees counter-clockwise about a pivot relative to the sprite. */
	public void setRotation(float pivotX, float pivotY, float degrees) {
		rotationPivotX = pivotX;
		rotationPivotY = pivotY;
		rotation = degrees;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public Sprite getParent() {
		return parent;
	}

	/** Where the element is drawn on the screen (its parents' positions and scrolls added). */
	public float[] screenPosition() {
		float left = x;
		float top = y;
		for (Sprite up = parent; up != null; up = up.parent) {
			left += up.x;
			top += up.y + up.childOffsetY();
		}
		return new float[] { left, top };
	}

	public void draw(l batch) {
		drawAt(batch, x, y);
	}

	public void drawAt(l batch, float x, float y) {
		if (!visible) {
			return;
		}
		Canvas canvas = batch.canvas;
		canvas.save();
		canvas.translate(x, y);
		if (rotation != 0.0F) {
			canvas.rotate(-rotation, rotationPivotX, rotationPivotY);
		}
		if (scaleX != 1.0F || scaleY != 1.0F) {
			canvas.scale(scaleX, scaleY, scalePivotX, scalePivotY);
		}
		if (animation instanceof Animation) {
			Animation content = (Animation) animation;
			content.advance();
			Frame frame = content.frameSet.getFrame(0, false);
			imagePaint.setAlpha(alphaByte());
			box.set(0, 0, width > 0 ? width : frame.getWidth(), height > 0 ? height : frame.getHeight());
			canvas.drawBitmap(frame.bitmap, null, box, imagePaint);
		} else if (animation instanceof TextComponent) {
			drawText(canvas, ((TextComponent) animation).getText());
		}
		canvas.restore();
		if (children != null) {
			for (int i = 0; i < children.count; i++) {
				Sprite child = (Sprite) children.get(i);
				child.drawAt(batch, x + child.x, y + child.y + childOffsetY());
			}
		}
	}

	private int alphaByte() {
		return Math.max(0, Math.min(255, (int) (alpha * 255)));
	}

	private void drawText(Canvas canvas, String text) {
		float size = height > 0 ? Math.min(height * 0.75F, 30.0F) : 24.0F;
		textPaint.setTextSize(size);
		textPaint.setTextAlign(width > 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
		float textX = width > 0 ? width * 0.5F : 0.0F;
		float textY = (height > 0 ? height * 0.5F : size * 0.5F) + size * 0.35F;
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setStrokeWidth(3.0F);
		textPaint.setColor(Color.BLACK);
		textPaint.setAlpha(alphaByte());
		canvas.drawText(text, textX, textY, textPaint);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAlpha(alphaByte());
		canvas.drawText(text, textX, textY, textPaint);
	}

	/** How far the children are shifted down when drawn and touched (a scroll offset). */
	protected float childOffsetY() {
		return 0.0F;
	}

	public void setListener(int event, EventListener listener) {
		if (listeners == null) {
			listeners = new HashMap<Integer, EventListener>();
		}
		listeners.put(event, listener);
	}

	/** Runs the listener of the event, if any. */
	public boolean fireEvent(int event) {
		EventListener listener = listeners == null ? null : listeners.get(event);
		return listener != null && listener.onEvent();
	}

	public Sprite findChild(String name) {
		if (children == null) {
			return null;
		}
		for (int i = 0; i < children.count; i++) {
			Sprite child = (Sprite) children.get(i);
			if (name.equals(child.name)) {
				return child;
			}
			Sprite found = child.findChild(name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	public void addChild(Sprite child) {
		if (children == null) {
			children = new SpriteList();
		}
		child.parent = this;
		children.add(child);
	}

	public void removeChild(Sprite child) {
		if (children != null) {
			children.remove(child);
		}
	}

	/** The children in drawing order. */
	public Sprite[] getChildren() {
		Sprite[] list = new Sprite[children == null ? 0 : children.count];
		for (int i = 0; i < list.length; i++) {
			list[i] = (Sprite) children.get(i);
		}
		return list;
	}

	/** Property 1 and 2 set the action that the content animation shows. */
	public void setProperty(byte key, Object[] values) {
		if (animation instanceof Animation && values.length > 0) {
			((Animation) animation).setAction(((Number) values[0]).shortValue());
		}
	}

	public boolean onTouchDown(float x, float y, int pointerIndex, int pointerId) {
		return false;
	}

	public boolean onTouchUp(int pointerIndex, int pointerId, int x, int y) {
		return false;
	}

	/**
	 * The topmost visible element under (x, y) that has a key action or takes touches, searching
	 * this subtree drawn at (left, top); null if none.
	 */
	public Sprite findTarget(float x, float y, float left, float top) {
		if (!visible) {
			return null;
		}
		boolean inside = x >= left && y >= top && x < left + width && y < top + height;
		if (children != null && (inside || !clipsChildren())) {
			for (int i = children.count - 1; i >= 0; i--) {
				Sprite child = (Sprite) children.get(i);
				Sprite target = child.findTarget(x, y, left + child.x, top + child.y + childOffsetY());
				if (target != null) {
					return target;
				}
			}
		}
		return inside && (keyAction > 0 || touchable) ? this : null;
	}

	/** Whether children outside this element's box are hidden (a scroll panel). */
	protected boolean clipsChildren() {
		return false;
	}
}
