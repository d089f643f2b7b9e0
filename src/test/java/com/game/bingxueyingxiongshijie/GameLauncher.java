package com.game.bingxueyingxiongshijie;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: plays the game in Robolectric as a phone would, from a script of input (one step a
 * line; see README.md). The application and MyActivity come up through the manifest, the game's
 * surface is a 1280x720 bitmap, and the game's own thread runs in real time. After each step one
 * line tells what the screen's numbers show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DrawableSurfaceViewShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {
	/**
	 * Indexed by MyCanvas.mainState, so the order must follow the values of MyCanvas's state
	 * constants. A state past the end throws.
	 */
	static final String[] STATES = {"LOGO", "SOUND", "ANYKEY", "MAINMENU", "SCENESELECT", "HELP", "ABOUT", "OPEN",
			"GAME", "PAUSE", "LOADING", "GAMEMENU", "STAGECLEAN", "ALLCLEAN", "RANKING", "GAMEFAIL", "GAMEWIN",
			"PRELUDE", "SHOP", "SELECTMODE"};
	ActivityController<MyActivity> controller;
	DrawableSurfaceViewShadow.BitmapHolder holder;
	long downTime;

	@Test
	public void play() throws Exception {
		// Set with -Dscript=path; the path is read relative to the working directory.
		String script = System.getProperty("script", "play/tour.txt");
		// Every data source reports 1000 ms, so ShadowMediaPlayer has media info for the game's
		// music and sounds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		DrawableSurfaceViewShadow shadow = Shadow.extract(MyActivity.canvas);
		holder = shadow.bitmapHolder();
		holder.fireCreatedAndChanged();
		System.out.println("start: " + status());
		try (BufferedReader in = new BufferedReader(new FileReader(script))) {
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped.
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// The limit of 2 keeps the argument whole: "tap 400 240" gives {"tap", "400 240"}.
				step(line.split("\\s+", 2));
				// One more frame, so the printed status shows what the step did.
				nextFrame();
				System.out.println(line + " -> " + status());
			}
		}
		// Lets the game's thread leave its loop once the script ends.
		MyCanvas.runningFlag = false;
	}

	void step(String[] s) throws Exception {
		String arg = s.length > 1 ? s[1] : "";
		switch (s[0]) {
		case "tap":
			// The finger stays down for two frames so the game's input reading sees it before the
			// up.
			touch(MotionEvent.ACTION_DOWN, arg);
			nextFrame();
			nextFrame();
			touch(MotionEvent.ACTION_UP, arg);
			break;
		case "down":
			touch(MotionEvent.ACTION_DOWN, arg);
			break;
		case "move":
			touch(MotionEvent.ACTION_MOVE, arg);
			break;
		case "up":
			touch(MotionEvent.ACTION_UP, arg);
			break;
		case "key":
			// "CENTER" gives KEYCODE_DPAD_CENTER, "UP" gives KEYCODE_DPAD_UP, and any other name
			// is used as is ("BACK" gives KEYCODE_BACK). A name with no such field throws.
			int code = (Integer) KeyEvent.class.getField("KEYCODE_" + (arg.equals("CENTER") ? "DPAD_CENTER"
					: arg.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + arg : arg)).get(null);
			MyActivity.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			nextFrame();
			nextFrame();
			MyActivity.canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		case "wait":
			// One frame per 50 ms: "wait 1000" waits for 20 frames, or for 1000 ms of clock while
			// the game is stopped.
			frames(Integer.parseInt(arg) / 50, Integer.parseInt(arg));
			break;
		case "shot":
			File f = new File("target/shots", arg);
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				synchronized (holder) {
					holder.shown.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
			}
			System.out.println("shot " + f.getPath());
			break;
		case "pause":
			controller.pause();
			break;
		case "resume":
			controller.resume();
			break;
		case "dialog":
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
				Button b = dialog.getButton(which);
				// The argument is a button's text, e.g. "dialog 确定". isShowing is checked for each
				// button, so a click that closes the dialog stops the second one.
				if (dialog.isShowing() && b != null && arg.contentEquals(b.getText())) {
					b.performClick();
				}
			}
			break;
		default:
			// An unknown step is only reported, and the script goes on.
			System.out.println("unknown step: " + s[0]);
		}
	}

	/** A finger at (x, y) in the game's 800x480 coordinates, scaled to the surface. */
	void touch(int action, String xy) {
		String[] p = xy.split("\\s+");
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// Move and up events keep the down time of the last down, so they belong to one
			// gesture.
			downTime = now;
		}
		MotionEvent e = MotionEvent.obtain(downTime, now, action, Float.parseFloat(p[0]) * MyCanvas.rate_x,
				Float.parseFloat(p[1]) * MyCanvas.rate_y, 0);
		MyActivity.canvas.dispatchTouchEvent(e);
		e.recycle();
	}

	/** As a phone hands input on once a frame: waits until the game has shown its next frame. */
	void nextFrame() throws InterruptedException {
		// The 1000 ms bound only counts while the game is stopped. A running game is waited on for
		// its frame.
		frames(1, 1000);
	}

	/**
	 * Lets the game show n more frames: its timers count frames, 50 ms each on a machine that keeps
	 * up. While the game is stopped and shows none, ms of the clock pass instead.
	 */
	void frames(int n, long ms) throws InterruptedException {
		int end = holder.posts + n;
		long clock = System.currentTimeMillis() + ms;
		// While the game runs, no time limit applies.
		while (holder.posts < end && (running() || System.currentTimeMillis() < clock)) {
			idle(5);
		}
	}

	static boolean running() {
		return MyCanvas.runningFlag && !MyCanvas.stop && !MyCanvas.teststop;
	}

	/** Lets the game's thread run for ms milliseconds while the main thread handles its messages. */
	void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Runs what the game's thread posted to the main thread, such as toasts and dialogs.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		// One last pass, for messages posted during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String status() {
		StringBuilder items = new StringBuilder();
		for (int v : MyCanvas.shopValue) {
			items.append(items.length() == 0 ? "" : ",").append(v);
		}
		// sceneId is 0-based and is shown 1-based.
		return STATES[MyCanvas.mainState] + " stage=" + (MyCanvas.sceneId + 1) + " time=" + MyCanvas.time
				+ " score=" + MyCanvas.score + " hp=" + MyCanvas.hp + " gold=" + MyCanvas.gold + " items=" + items
				+ " monsters=" + MyCanvas.passNum + " toast=" + ShadowToast.getTextOfLatestToast();
	}
}
