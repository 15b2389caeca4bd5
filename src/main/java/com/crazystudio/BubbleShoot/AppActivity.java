package com.crazystudio.BubbleShoot;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hlgames.lib.HualeActivity;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.widget.ScreenManager;
import com.talrivik.core.script.GameScreen;

import java.util.ArrayList;

/**
 * The app's activity: it hands the game script to the framework, opens the main menu, and owns
 * the Back key, which opens the exit screen on the main menu.
 */
public class AppActivity extends HualeActivity {
	public static AppActivity instance;
	public Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		handler = new Handler(Looper.getMainLooper());
		ScreenManager.start(new GameScreen());
		ScreenManager.open(null, "main", true, new Object[0]);
	}

	@Override
	public void onBackPressed() {
		ArrayList<Sprite> screens = ScreenManager.screens();
		if (screens.size() == 1 && screens.get(0).id == 13) {
			ScreenManager.open(null, "exit");
		}
	}

	public void exitApp() {
		finish();
	}
}
