/*
 * Stand-in for the framework's screen manager. A screen is built from the plain layout file
 * layouts/<name> on the class path:
 *   screen <id> <RootType>
 *   <indent><Type> <name> <x> <y> <w> <h> [art=<name>[:<action>]] [key=<n>] [hidden] [text=<rest>]
 * Indentation (two spaces a level) makes a line a child of the line above it; types are Image,
 * Text, Group, or a custom type that the script creates. It also runs the frame loop's work:
 * timers, tweens, drawing the open screens, and the events that animations raised while drawn.
 * Only the top screen takes touches; a tap on an element with a key action goes to the script.
 */
package com.hlgames.lib.widget;

import com.badlogic.gdx.graphics.g2d.l;
import com.hlgames.lib.Config;
import com.hlgames.lib.anim.TweenHandle;
import com.hlgames.lib.data.DataFiles;
import com.hlgames.lib.display.ContentFactory;
import com.hlgames.lib.scene.Scene;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.ui.ScriptBase;
import com.hlgames.lib.util.TimerManager;

import java.util.ArrayList;

public class ScreenManager {
	public static final int FRAME_MS = 16;
	public static long frameNumber;
	private static ScriptBase script;
	private static final ArrayList<Sprite> screens = new ArrayList<Sprite>();
	private static final ArrayList<Object[]> events = new ArrayList<Object[]>();
	private static l batch;
	private static Sprite touched;
	private static float downX;
	private static float downY;
	private static float lastY;
	private static ScrollPanel dragging;

	/** Hands the game's script to the framework; no screen is open yet. */
	public static void start(ScriptBase gameScript) {
		script = gameScript;
		screens.clear();
		events.clear();
		touched = null;
		dragging = null;
		batch = new l(Config.CONF_SCREEN_WIDTH, Config.CONF_SCREEN_HEIGHT);
	}

	public static void open(String rootType, String name) {
		open(rootType, name, false, null);
	}

	public static void open(String rootType, String name, Object[] args) {
		open(rootType, name, false, args);
	}

	public static void open(String rootType, String name, boolean replace, Object[] args) {
		if (replace) {
			screens.clear();
		}
		Sprite screen = build(rootType, name);
		screens.add(screen);
		script.currentScreen = screen;
		script.onScreenLoaded(screen);
	}

	public static void close(int screenId) {
		for (Sprite screen : new ArrayList<Sprite>(screens)) {
			if (screen.id == screenId) {
				screens.remove(screen);
			}
		}
		script.currentScreen = screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	/** The open screens, bottom first. */
	public static ArrayList<Sprite> screens() {
		return new ArrayList<Sprite>(screens);
	}

	/** The last drawn image. */
	public static l batch() {
		return batch;
	}

	/** Runs the listener of a display object's event after this frame is drawn. */
	public static void postEvent(Sprite sprite, int event) {
		events.add(new Object[] { sprite, Integer.valueOf(event) });
	}

	/** One frame: timers, tweens, drawing (the game steps while drawn), then the raised events. */
	public static void frame() {
		frameNumber++;
		TimerManager.step(FRAME_MS);
		TweenHandle.step(FRAME_MS / 1000.0F);
		batch.begin();
		for (Sprite screen : new ArrayList<Sprite>(screens)) {
			screen.drawAt(batch, screen.x, screen.y);
		}
		ArrayList<Object[]> raised = new ArrayList<Object[]>(events);
		events.clear();
		for (Object[] event : raised) {
			((Sprite) event[0]).fireEvent(((Integer) event[1]).intValue());
		}
	}

	/** Tells the scenes of the open screens that the app pauses. */
	public static void pause() {
		for (Sprite screen : screens()) {
			if (screen instanceof Scene) {
				((Scene) screen).onPause();
			}
		}
	}

	public static void touchDown(float x, float y) {
		Sprite top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
		touched = top == null ? null : top.findTarget(x, y, top.x, top.y);
		downX = x;
		downY = y;
		lastY = y;
		dragging = null;
		if (touched != null && touched.keyAction == 0) {
			touched.onTouchDown(x, y, 0, 0);
		}
	}

	/** A vertical drag of more than 10 units from inside a scroll panel scrolls it. */
	public static void touchMove(float x, float y) {
		if (dragging == null && Math.abs(y - downY) > 10) {
			for (Sprite sprite = touched; sprite != null; sprite = sprite.getParent()) {
				if (sprite instanceof ScrollPanel) {
					dragging = (ScrollPanel) sprite;
					break;
				}
			}
		}
		if (dragging != null) {
			dragging.scrollBy(y - lastY);
		}
		lastY = y;
	}

	public static void touchUp(float x, float y) {
		Sprite target = touched;
		touched = null;
		if (dragging != null || target == null) {
			dragging = null;
			return;
		}
		if (target.keyAction > 0) {
			Sprite again = screens.isEmpty() ? null : top().findTarget(x, y, top().x, top().y);
			if (again == target) {
				script.currentScreen = top();
				script.onKeyEvent(target.keyAction);
			}
		} else {
			target.onTouchUp(0, 0, (int) x, (int) y);
			target.fireEvent(4);
		}
	}

	private static Sprite top() {
		return screens.get(screens.size() - 1);
	}

	private static Sprite build(String rootType, String name) {
		String[] lines = DataFiles.readText("layouts/" + name).split("\n");
		Sprite root = null;
		ArrayList<Sprite> parents = new ArrayList<Sprite>();
		ArrayList<Integer> depths = new ArrayList<Integer>();
		for (String line : lines) {
			String text = line.trim();
			if (text.length() == 0 || text.startsWith("#")) {
				continue;
			}
			String[] parts = text.split("\\s+");
			if (root == null) {
				String type = rootType != null ? rootType : parts[2];
				root = type.equals("Screen") ? new Sprite(null) : script.createElement(null, type);
				root.id = Integer.parseInt(parts[1]);
				root.name = name;
				root.setSize(Config.CONF_SCREEN_WIDTH, Config.CONF_SCREEN_HEIGHT);
				continue;
			}
			int depth = line.length() - line.replaceAll("^\\s+", "").length();
			while (!depths.isEmpty() && depths.get(depths.size() - 1) >= depth) {
				depths.remove(depths.size() - 1);
				parents.remove(parents.size() - 1);
			}
			Sprite parent = parents.isEmpty() ? root : parents.get(parents.size() - 1);
			Sprite element = element(parent, parts, text);
			parent.addChild(element);
			parents.add(element);
			depths.add(depth);
		}
		return root;
	}

	private static Sprite element(Sprite parent, String[] parts, String line) {
		String type = parts[0];
		Sprite element;
		if (type.equals("Image") || type.equals("Text") || type.equals("Group")) {
			element = new Sprite(parent);
		} else {
			element = script.createElement(parent, type);
			if (element == null) {
				throw new IllegalArgumentException("no element type " + type);
			}
		}
		element.name = parts[1];
		element.setPosition(Float.parseFloat(parts[2]), Float.parseFloat(parts[3]));
		element.setSize(Integer.parseInt(parts[4]), Integer.parseInt(parts[5]));
		if (type.equals("Text")) {
			int at = line.indexOf(" text=");
			element.setAnimation(ContentFactory.createText(at < 0 ? "" : line.substring(at + 6)));
		}
		for (int i = 6; i < parts.length; i++) {
			String part = parts[i];
			if (part.startsWith("text=")) {
				break;
			} else if (part.startsWith("art=")) {
				String[] art = part.substring(4).split(":");
				element.setAnimation(ContentFactory.createAnimation(art[0], art.length > 1 ? Integer.parseInt(art[1]) : 0));
			} else if (part.startsWith("key=")) {
				element.keyAction = Byte.parseByte(part.substring(4));
			} else if (part.equals("hidden")) {
				element.setVisible(false);
			}
		}
		return element;
	}
}
