/*
 * Plays stages to their end and checks the clear, all-clear and fail screens, the states their
 * buttons lead to, and the progress and score saved in Others.sp.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import org.junit.Test;

/** Stage clear, all clear and failure. */
public class EndOfStageTest extends GameTestBase {
	@Test
	public void theLastMonsterGoneClearsTheStageAndNextStageSavesAndLoadsIt() throws Exception {
		playStill(0);
		MyCanvas.passNum = 1;
		// With passNum at 1, this monster inside the dragged loop is the last one needed.
		monster(0, 0, 385, 312);
		dragLoop();
		assertTrue(MyCanvas.winDelay || MyCanvas.actor.status == 2);
		frames(45);
		assertEquals(MyCanvas.STAGECLEAN, MyCanvas.mainState);
		// The tap hits the clear screen's next-stage button. It saves progress 1 and the score of
		// 300 from the one fall.
		tap(314, 408);
		assertEquals(MyCanvas.LOADING, MyCanvas.mainState);
		assertEquals(1, MyCanvas.sceneId);
		assertEquals(1, Others.sp.getInt("sk8erach", 0));
		assertEquals(300, Others.sp.getInt("sk8er0", 0));
	}

	@Test
	public void theStageSelectButtonOfTheClearScreenSavesProgress() throws Exception {
		playStill(2);
		MyCanvas.score = 700;
		// Skips straight to the end of the win delay.
		MyCanvas.winDelay = true;
		MyCanvas.winCount = 1;
		frames(30);
		assertEquals(MyCanvas.STAGECLEAN, MyCanvas.mainState);
		tap(496, 408);
		assertEquals(MyCanvas.SCENESELECT, MyCanvas.mainState);
		assertEquals(3, Others.sp.getInt("sk8erach", 0));
		assertEquals(700, Others.sp.getInt("sk8er0", 0));
	}

	@Test
	public void afterStage20TheAllClearScreenComesAndATouchLeadsToTheMainMenu() throws Exception {
		playStill(19);
		assertEquals(19, MyCanvas.sceneId);
		MyCanvas.score = 900;
		MyCanvas.winDelay = true;
		MyCanvas.winCount = 1;
		frames(30);
		assertEquals(MyCanvas.ALLCLEAN, MyCanvas.mainState);
		frames(61);
		tap(400, 240);
		assertEquals(MyCanvas.MAINMENU, MyCanvas.mainState);
		assertEquals(900, Others.sp.getInt("sk8er0", 0));
	}

	@Test
	public void theClockRunsDownAndAtZeroTheStageFails() throws Exception {
		playStill(0);
		// The clock starts at 200 s. Moving startTime back 50 s shows 150, and 150 s more reaches
		// 0.
		MyCanvas.startTime = System.currentTimeMillis();
		frames(1);
		assertEquals(200, MyCanvas.time);
		MyCanvas.startTime -= 50000;
		frames(1);
		assertEquals(150, MyCanvas.time);
		MyCanvas.startTime -= 150000;
		frames(1);
		assertEquals(MyCanvas.GAMEFAIL, MyCanvas.mainState);
		tap(496, 386);
		assertEquals(MyCanvas.SCENESELECT, MyCanvas.mainState);
	}
}
