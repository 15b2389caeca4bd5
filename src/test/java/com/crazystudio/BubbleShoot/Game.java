package com.crazystudio.BubbleShoot;

import com.hlgames.lib.service.Storage;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.widget.ScreenManager;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Drives the app in tests as a user would: launch, taps on the top screen, time passing. */
public final class Game {
	public static ActivityController<AppActivity> controller;

	/** Starts the app and lets its menu settle. */
	public static void launch() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		idle(2000);
	}

	/** Ends the app and starts it again on the same saved data. */
	public static void relaunch() {
		controller.pause().stop().destroy();
		launch();
	}

	public static void idle(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	public static Sprite top() {
		ArrayList<Sprite> screens = ScreenManager.screens();
		return screens.get(screens.size() - 1);
	}

	public static Sprite find(String name) {
		return top().findChild(name);
	}

	public static String text(String name) {
		return ((TextComponent) find(name).animation).getText();
	}

	/** Taps the middle of an element of the top screen, then lets 500 ms pass. */
	public static void tap(String name) {
		Sprite element = find(name);
		float[] at = element.screenPosition();
		touch(at[0] + element.width / 2, at[1] + element.height / 2);
	}

	public static void touch(float x, float y) {
		ScreenManager.touchDown(x, y);
		ScreenManager.touchUp(x, y);
		idle(500);
	}

	/** Opens a level of a mode the way its level bar does, with the level open in Storage. */
	public static void play(String mode, int level) {
		Storage.putString("gameMode", mode);
		Storage.putInt(mode.equals("arcade") ? "arcadeLevel" : "challengeLevel", level);
		if (mode.equals("arcade")) {
			ScreenManager.open("GameForm", "gameform", true, new Object[0]);
		} else {
			ScreenManager.open(null, "challengetarget");
			tap("ctstartbtn");
		}
	}
}
