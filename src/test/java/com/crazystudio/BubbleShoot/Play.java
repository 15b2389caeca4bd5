/*
 * Runs under Robolectric as a JUnit test, reads its steps from system properties and prints a
 * report after each step. Touches and drags are MotionEvents dispatched to the activity's game
 * view and scaled from design units to view pixels, so they follow the same path as real input. A
 * relaunch copies storage.dat to a temp file and starts a new JVM that runs this test with the
 * remaining steps and with that file as play.storage. The new process copies the file back into
 * the files dir before it builds the activity. The child's output is echoed, and a non-zero exit
 * fails the parent run.
 */
package com.crazystudio.BubbleShoot;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.hlgames.lib.Config;
import com.hlgames.lib.service.SoundManager;
import com.hlgames.lib.sprite.Animation;
import com.hlgames.lib.sprite.Sprite;
import com.hlgames.lib.ui.TextComponent;
import com.hlgames.lib.widget.ScreenManager;
import com.hlgames.lib.widget.ScrollPanel;
import com.ralveno.level.ArcadeLevel;
import com.ralveno.level.Bubble;
import com.talrivik.core.widget.SelectBar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game as a user would and carries out the steps of -Dplay="step; step; ...":
 * tap NAME (an element of the top screen), tap bar N (level N on a level list, dragged into view
 * first), touch X Y, drag X1 Y1 X2 Y2, back, wait MS, shot FILE (the screen as a PNG), relaunch
 * (the app restarts in a new process on the saved data). A tap, touch, drag or back takes 300 ms.
 * After each step it prints the open screens and what the top one shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private ActivityController<AppActivity> controller;

	@Test
	public void play() throws Exception {
		String saved = System.getProperty("play.storage");
		// Only a relaunched process has play.storage set; its file replaces storage.dat before the
		// activity reads it.
		if (saved != null) {
			File files = RuntimeEnvironment.getApplication().getFilesDir();
			files.mkdirs();
			Files.copy(new File(saved).toPath(), new File(files, "storage.dat").toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		// Half a second lets the menu settle before the first report.
		wait(500);
		System.out.println("> start");
		report();
		List<String> steps = new ArrayList<String>();
		// Steps are split on semicolons, and blank ones, such as after a trailing semicolon, are
		// dropped.
		for (String step : System.getProperty("play", "").split(";")) {
			if (step.trim().length() > 0) {
				steps.add(step.trim());
			}
		}
		for (int i = 0; i < steps.size(); i++) {
			String step = steps.get(i);
			System.out.println("> " + step);
			if (step.equals("relaunch")) {
				// Every later step goes to the new process, and this run returns, so nothing after
				// a relaunch runs here.
				relaunch(steps.subList(i + 1, steps.size()));
				return;
			}
			// Words are split on any run of whitespace, and words[0] names the step.
			run(step.split("\\s+"));
			report();
		}
	}

	private void run(String[] words) throws Exception {
		switch (words[0]) {
		case "tap":
			if (words[1].equals("bar")) {
				tapBar(Integer.parseInt(words[2]));
			} else {
				Sprite element = find(top(), words[1]);
				// An element that is hidden, or lies wholly off the screen, is refused instead of
				// being tapped.
				if (element == null || !shown(element)) {
					throw new IllegalArgumentException("no element " + words[1] + " shows on the top screen");
				}
				float[] at = element.screenPosition();
				touch(at[0] + element.width / 2, at[1] + element.height / 2);
			}
			break;
		case "touch":
			touch(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
			break;
		case "drag":
			drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]),
					Float.parseFloat(words[4]));
			break;
		case "back":
			controller.get().onBackPressed();
			wait(300);
			break;
		case "wait":
			wait(Integer.parseInt(words[1]));
			break;
		case "shot":
			ScreenManager.batch().savePng(words[1]);
			System.out.println("saved " + new File(words[1]).getAbsolutePath());
			break;
		default:
			throw new IllegalArgumentException("unknown step " + words[0]);
		}
	}

	/** Saves the data, ends this run and carries the remaining steps out in a new process. */
	private void relaunch(List<String> rest) throws Exception {
		controller.pause().stop().destroy();
		// The copy is taken only after the activity has been destroyed.
		File saved = File.createTempFile("play-storage", ".dat");
		File storage = new File(RuntimeEnvironment.getApplication().getFilesDir(), "storage.dat");
		Files.copy(storage.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"-Drobolectric.usePreinstrumentedJars=false",
				"-Dplay.storage=" + saved.getAbsolutePath(),
				"-Dplay=" + String.join(";", rest),
				"org.junit.runner.JUnitCore", Play.class.getName()));
		// Merging error output into standard output means that reading one stream drains both, so
		// the child cannot stall on a full error pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
		for (String line; (line = output.readLine()) != null;) {
			System.out.println(line);
		}
		// JUnitCore exits with a non-zero status when a test fails.
		if (process.waitFor() != 0) {
			throw new AssertionError("the relaunched app failed");
		}
	}

	private void tapBar(int level) throws Exception {
		SelectBar bar = null;
		// If several bars share the level, the last one found on the top screen is used; an
		// unknown level throws.
		for (Sprite sprite : all(top())) {
			if (sprite instanceof SelectBar && ((SelectBar) sprite).level == level) {
				bar = (SelectBar) sprite;
			}
		}
		if (bar == null) {
			throw new IllegalArgumentException("no bar of level " + level);
		}
		// The cast fails if the bar's parent is anything other than a ScrollPanel.
		ScrollPanel panel = (ScrollPanel) bar.getParent();
		float[] box = panel.screenPosition();
		// Up to 40 drags try to bring the bar wholly inside the panel's box. If it never fits, the
		// tap still goes to the bar's middle.
		for (int tries = 0; tries < 40; tries++) {
			float barTop = bar.screenPosition()[1];
			if (barTop >= box[1] && barTop + bar.height <= box[1] + panel.height) {
				break;
			}
			// Each drag starts at the panel's middle and moves by half the panel height, or by the
			// bar's distance from the panel top if that is smaller. A bar below the top is dragged
			// up: for a 400-high panel and a bar 1000 below the top, the drag is 200.
			float step = Math.min(panel.height / 2.0F, Math.abs(barTop - box[1]));
			float middle = box[1] + panel.height / 2.0F;
			drag(box[0] + panel.width / 2.0F, middle, box[0] + panel.width / 2.0F,
					barTop < box[1] ? middle + step : middle - step);
		}
		float[] at = bar.screenPosition();
		touch(at[0] + bar.width / 2, at[1] + bar.height / 2);
	}

	private void touch(float x, float y) {
		motion(MotionEvent.ACTION_DOWN, x, y);
		motion(MotionEvent.ACTION_UP, x, y);
		wait(300);
	}

	private void drag(float x1, float y1, float x2, float y2) {
		motion(MotionEvent.ACTION_DOWN, x1, y1);
		// The finger moves in five equal steps, so the last move lands exactly on x2 and y2.
		for (int i = 1; i <= 5; i++) {
			motion(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		motion(MotionEvent.ACTION_UP, x2, y2);
		wait(300);
	}

	/** Sends a touch at a design point to the game's view. */
	private void motion(int action, float x, float y) {
		View view = controller.get().gameView;
		long now = SystemClock.uptimeMillis();
		// Design units become view pixels: if the design width were 480 and the view 1080 wide, x
		// 240 would become 540.
		MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / Config.CONF_SCREEN_WIDTH,
				y * view.getHeight() / Config.CONF_SCREEN_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void wait(int ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static Sprite top() {
		ArrayList<Sprite> screens = ScreenManager.screens();
		return screens.get(screens.size() - 1);
	}

	/** Prints the open screens and what the top one shows. */
	private void report() {
		// A finishing activity, such as after the exit screen's yes, has nothing to report.
		if (controller.get().isFinishing()) {
			System.out.println("  the app has ended");
			return;
		}
		StringBuilder names = new StringBuilder();
		for (Sprite screen : ScreenManager.screens()) {
			names.append(names.length() > 0 ? " > " : "").append(screen.name).append(" (").append(screen.id).append(")");
		}
		System.out.println("  screens: " + names);
		Sprite top = top();
		StringBuilder texts = new StringBuilder();
		StringBuilder buttons = new StringBuilder();
		int[] locks = new int[3];
		StringBuilder bars = new StringBuilder();
		for (Sprite sprite : all(top)) {
			if (sprite instanceof SelectBar) {
				SelectBar bar = (SelectBar) sprite;
				// Locks below 0 are counted as open, and locks above 2 as locked.
				locks[Math.min(2, Math.max(0, bar.lock))]++;
				// Locked bars without stars are left out of the listing but still counted in the
				// totals.
				if (bar.lock != 2 || bar.stars > 0) {
					bars.append(" ").append(bar.level).append(bar.lock == 0 ? ":open" : bar.lock == 1 ? ":next" : ":locked")
							.append(" stars ").append(bar.stars).append(" best ").append(bar.best).append(";");
				}
			} else if (!shown(sprite)) {
				// Hidden or off-screen sprites are skipped, but bars are counted whether they are
				// shown or not.
				continue;
			} else if (sprite.animation instanceof TextComponent && !(sprite.getParent() instanceof SelectBar)) {
				texts.append(" ").append(sprite.name).append("=").append(((TextComponent) sprite.animation).getText());
			} else if (sprite.keyAction > 0) {
				buttons.append(" ").append(sprite.name).append("(").append(sprite.keyAction);
				if (sprite.animation instanceof Animation) {
					buttons.append(" ").append(((Animation) sprite.animation).describe());
				}
				buttons.append(")");
			}
		}
		System.out.println("  texts:" + texts);
		System.out.println("  buttons:" + buttons);
		if (bars.length() > 0 || locks[0] + locks[1] + locks[2] > 0) {
			System.out.println("  bars: " + (locks[0] + locks[1] + locks[2]) + " (" + locks[0] + " open, " + locks[1]
					+ " next, " + locks[2] + " locked):" + bars);
		}
		for (Sprite screen : ScreenManager.screens()) {
			// A play line is printed for every open ArcadeLevel screen, not only the one on top.
			if (screen instanceof ArcadeLevel) {
				System.out.println("  play: mode " + ArcadeLevel.gameMode + ", score " + ArcadeLevel.score + ", path 1 "
						+ balls(ArcadeLevel.balls) + ", path 2 " + balls(ArcadeLevel.ballsSecondary) + ", cannon "
						+ ball(ArcadeLevel.currentBall) + " next " + ball(ArcadeLevel.nextBall) + ", input "
						+ (ArcadeLevel.arcadeOver ? "on" : "off"));
			}
		}
		System.out.println("  sound " + (SoundManager.soundOn ? "on" : "off") + ", music "
				+ (SoundManager.music != null ? SoundManager.music : "none"));
	}

	private static String balls(Vector chain) {
		// A missing chain prints a dash, unlike an empty one, which prints 0 [].
		if (chain == null) {
			return "-";
		}
		StringBuilder colours = new StringBuilder();
		for (Object ball : chain) {
			colours.append(ball((Bubble) ball));
		}
		return chain.size() + " [" + colours + "]";
	}

	private static String ball(Bubble ball) {
		if (ball == null) {
			return "-";
		}
		// Types up to 9 print as a single character and run together, while larger ones are
		// wrapped in parentheses to keep them apart.
		return ball.ballType <= 9 ? String.valueOf(ball.ballType) : "(" + ball.ballType + ")";
	}

	private static boolean shown(Sprite sprite) {
		// A sprite counts as shown only if it and all its ancestors are visible and its box
		// overlaps the design screen.
		for (Sprite up = sprite; up != null; up = up.getParent()) {
			if (!up.isVisible()) {
				return false;
			}
		}
		float[] at = sprite.screenPosition();
		return at[0] < Config.CONF_SCREEN_WIDTH && at[1] < Config.CONF_SCREEN_HEIGHT && at[0] + sprite.width > 0
				&& at[1] + sprite.height > 0;
	}

	private static Sprite find(Sprite root, String name) {
		// The search is depth-first, parent before children, so the first match in that order is
		// returned.
		for (Sprite sprite : all(root)) {
			if (name.equals(sprite.name)) {
				return sprite;
			}
		}
		return null;
	}

	/**
	 * The root itself is not put in the list.
	 */
	private static List<Sprite> all(Sprite root) {
		List<Sprite> list = new ArrayList<Sprite>();
		for (Sprite child : root.getChildren()) {
			list.add(child);
			list.addAll(all(child));
		}
		return list;
	}
}
