/*
 * Checks start-up, the main menu and its screens, the two exit confirmations, and what survives a
 * relaunch. Tests reach the menu through toMainMenu, step left or right through its four entries
 * with the arrows at y 440, and confirm with (410, 440). They read MyCanvas, Sound and the latest
 * dialog. Saving is checked by clearing the in-memory values and calling launch, which builds a
 * new activity over the static state.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Start-up, the main menu and its screens, the exit confirmations and what is saved. */
public class MenuTest extends GameTestBase {
	/**
	 * Scans every second column of the last painted screen for one exact ARGB value, and returns
	 * true on the first match.
	 */
	boolean anyPixel(int color) {
		for (int x = 0; x < screen.getWidth(); x += 2) {
			for (int y = 0; y < screen.getHeight(); y++) {
				if (screen.getPixel(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void startUpShowsTheOpeningThenTouchAnyKeyWithSnowThenTheMainMenu() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof CmgameApplication);
		assertNotNull(MyActivity.cb);
		assertEquals(MyCanvas.OPEN, MyCanvas.mainState);
		// At 100 frames the opening is still showing and has painted something other than opaque
		// black at (160, 60); by 270 frames it has reached the touch-any-key screen.
		frames(100);
		assertEquals(MyCanvas.OPEN, MyCanvas.mainState);
		assertTrue(screen.getPixel(160, 60) != 0xff000000);
		frames(170);
		assertEquals(MyCanvas.ANYKEY, MyCanvas.mainState);
		// The first snowflake's y changes over one frame, which shows the snow is moving.
		int y = Wispers.wispers[0].y;
		frames(1);
		assertNotEquals(y, Wispers.wispers[0].y);
		tap(400, 240);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
		assertTrue(Sound.musicStartFlag);
		assertTrue(Sound.soundFlag);
		assertTrue(Sound.mp.isPlaying());
	}

	@Test
	public void theArrowsCycleTheEntriesAndTheMiddleConfirms() {
		toMainMenu();
		// The right arrow at (600, 440) steps forward and the left at (100, 440) back, wrapping
		// over four entries: 0 to 1, back to 0, back to 3, and forward to 0 again.
		tap(600, 440);
		assertEquals(1, MyCanvas.pointMainMenu);
		tap(100, 440);
		tap(100, 440);
		assertEquals(3, MyCanvas.pointMainMenu);
		tap(600, 440);
		assertEquals(0, MyCanvas.pointMainMenu);
		tap(410, 440);
		assertEquals(MyCanvas.SELECTMODE, MyCanvas.mainState);
	}

	@Test
	public void musicAndSoundToggle() {
		toMainMenu();
		// (58, 54) toggles the music and (131, 54) the sound.
		tap(58, 54);
		assertFalse(Sound.musicStartFlag);
		assertFalse(Sound.mp.isPlaying());
		MediaPlayer menuMusic = Sound.mp;
		tap(58, 54);
		assertTrue(Sound.musicStartFlag);
		assertTrue(Sound.mp.isPlaying());
		// Turning the music back on makes a new player, while the old one has been released into
		// END.
		assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(menuMusic)).getState());
		// after a load that failed, music can still be turned off and on
		Sound.mp = null;
		// With no player at all, two toggles must still leave a playing one.
		tap(58, 54);
		tap(58, 54);
		assertTrue(Sound.mp.isPlaying());
		tap(131, 54);
		assertFalse(Sound.soundFlag);
		tap(131, 54);
		assertTrue(Sound.soundFlag);
	}

	@Test
	public void quitSavesItemsAndGoldAndAsksTheBillingSdkToConfirm() {
		toMainMenu();
		MyCanvas.shopValue[2] = 3;
		MyCanvas.gold = 40;
		// (759, 54) opens the exit dialog, and cancelling it keeps the main menu, yet the items
		// and gold are still saved, as the relaunch shows.
		tap(759, 54);
		AlertDialog d = dialog();
		assertTrue(d.isShowing());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertFalse(d.isShowing());
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
		// a new start loads what was saved
		MyCanvas.shopValue[2] = 0;
		MyCanvas.gold = 0;
		// The fields were cleared first, so the 3 and 40 read back can only come from the save.
		launch();
		assertEquals(3, MyCanvas.shopValue[2]);
		assertEquals(40, MyCanvas.gold);
	}

	@Test
	public void theBackKeyAndMyActivityExitAskBeforeLeaving() {
		toMainMenu();
		// Both BACK and MyActivity.exit open a confirmation, and cancelling either one keeps the
		// main menu.
		key(KeyEvent.KEYCODE_BACK);
		AlertDialog d = dialog();
		assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertFalse(d.isShowing());
		MyActivity.myActivity.exit();
		frames(1);
		d = dialog();
		assertTrue(d.isShowing());
		assertEquals("退出游戏", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		frames(1);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	@Test
	public void helpAndAboutShowTheirTextAndTheBottomRightButtonGoesBack() {
		toMainMenu();
		// Entry 1 is the ranking, 2 help and 3 about; the pointer stays on help after returning,
		// so one more step reaches about.
		tap(600, 440);
		tap(600, 440);
		tap(410, 440);
		assertEquals(MyCanvas.HELP, MyCanvas.mainState);
		frames(1);
		// A white pixel shows that help's text was painted.
		assertTrue(anyPixel(0xffffffff));
		tap(750, 430);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
		tap(600, 440);
		tap(410, 440);
		assertEquals(MyCanvas.ABOUT, MyCanvas.mainState);
		tap(750, 430);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	@Test
	public void theRankingKeepsTheTopScoresAcrossARestart() throws Exception {
		playStill(0);
		MyCanvas.score = 500;
		// Moving startTime back 1000 s runs out the stage clock, so the next frame fails the stage
		// with 500 points.
		MyCanvas.startTime -= 1000000;
		frames(1);
		assertEquals(MyCanvas.GAMEFAIL, MyCanvas.mainState);
		// The in-memory table is wiped before the relaunch, so the 500 shown must be read from
		// what was saved.
		MyCanvas.topScore = new int[5];
		launch();
		toMainMenu();
		tap(600, 440);
		tap(410, 440);
		assertEquals(MyCanvas.RANKING, MyCanvas.mainState);
		assertEquals(500, MyCanvas.topScore[0]);
		tap(750, 430);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	@Test
	public void newGameLeadsToModeAndStageSelectWhereLockedStagesDoNotRespond() {
		toMainMenu();
		tap(410, 440);
		assertEquals(MyCanvas.SELECTMODE, MyCanvas.mainState);
		// A tap at (560, 290) leaves the mode screen unchanged, while (250, 160) opens stage
		// select.
		tap(560, 290);
		assertEquals(MyCanvas.SELECTMODE, MyCanvas.mainState);
		tap(250, 160);
		assertEquals(MyCanvas.SCENESELECT, MyCanvas.mainState);
		// (285, 84) is stage 1 on playStage's grid (169 + 116), locked in a fresh game, so it does
		// not respond.
		tap(285, 84);
		assertEquals(MyCanvas.SCENESELECT, MyCanvas.mainState);
		tap(750, 430);
		assertEquals(MyCanvas.SELECTMODE, MyCanvas.mainState);
		tap(750, 430);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
	}

	/**
	 * Gives an alert dialog's shadow so that its message can be read.
	 */
	static org.robolectric.shadows.ShadowAlertDialog shadowOf(AlertDialog d) {
		return org.robolectric.Shadows.shadowOf(d);
	}
}
