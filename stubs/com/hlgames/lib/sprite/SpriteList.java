/*
 * Stand-in for the framework's child container of a display object.
 */
package com.hlgames.lib.sprite;

import java.util.ArrayList;

public class SpriteList {
	public int count;
	private final ArrayList<Sprite> items = new ArrayList<Sprite>();

	public Object get(int index) {
		return items.get(index);
	}

	void add(Sprite sprite) {
		items.add(sprite);
		count = items.size();
	}

	void remove(Sprite sprite) {
		items.remove(sprite);
		count = items.size();
	}
}
