/*
 * Stand-in for the framework's activity. It shows the framework's offscreen image in a view that
 * passes touches on in design units, runs the frame loop (one frame every 16 ms) on the main
 * thread's Handler while the activity is resumed, and starts each run of the app with the saved
 * Storage and sound switches. Pausing the gameplay holds the timers and tweens running at that
 * moment until it resumes.
 */
package com.hlgames.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hlgames.lib.anim.TweenHandle;
import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.service.Storage;
import com.hlgames.lib.util.TimerManager;
import com.hlgames.lib.widget.ScreenManager;

public class HualeActivity extends Activity {
	public static HualeActivity instance;
	public static ViewGroup layout;
	public View gameView;
	private final Handler loop = new Handler(Looper.getMainLooper());
	private boolean running;
	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (running) {
				ScreenManager.frame();
				gameView.invalidate();
				loop.postDelayed(this, ScreenManager.FRAME_MS);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Storage.restart();
		Storage.load();
		SoundManager.restore();
		TimerManager.clear();
		TweenHandle.clear();
		layout = new FrameLayout(this);
		gameView = new GameView(this);
		layout.addView(gameView);
		setContentView(layout);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!running) {
			running = true;
			loop.postDelayed(frame, ScreenManager.FRAME_MS);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		running = false;
		loop.removeCallbacks(frame);
		ScreenManager.pause();
	}

	public static void sendMessage(byte message) {
	}

	public static void resumeGameplay() {
		TimerManager.hold(false);
		TweenHandle.hold(false);
	}

	public void pauseGameplay() {
		TimerManager.hold(true);
		TweenHandle.hold(true);
	}

	/** The platform's back hook; no platform service is built here. */
	public static void onBack() {
	}

	public static void setGameState(byte state) {
	}

	/** Shows the frame image scaled to the view and passes touches on in design units. */
	private static final class GameView extends View {
		GameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (ScreenManager.batch() != null) {
				canvas.drawBitmap(ScreenManager.batch().image, null, new Rect(0, 0, getWidth(), getHeight()), null);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX() * Config.CONF_SCREEN_WIDTH / Math.max(1, getWidth());
			float y = event.getY() * Config.CONF_SCREEN_HEIGHT / Math.max(1, getHeight());
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				ScreenManager.touchDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				ScreenManager.touchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				ScreenManager.touchUp(x, y);
				break;
			default:
				break;
			}
			return true;
		}
	}
}
