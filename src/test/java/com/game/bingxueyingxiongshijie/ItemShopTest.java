/*
 * Checks the item bar's six slots and the shop inside a still stage from playStill. Items are used
 * by tapping their slot on the bottom bar. Purchases go through GameInterface.doBilling, whose
 * answer setPayForTest switches between cancel and pay, and the After method switches it back to
 * cancel.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.cmgame.billing.api.GameInterface;

/** The item bar and the shop. */
public class ItemShopTest extends GameTestBase {
	@After
	public void unpaid() {
		GameInterface.setPayForTest(false);
	}

	void useItem(int i) {
		// Slot i sits at x 270 + 55 i on y 450: slot 0 at 270, slot 5 at 545.
		tap(270 + i * 55, 450);
	}

	@Test
	public void eachItemActsAndUsesOneFromItsSlot() throws Exception {
		playStill(0);
		java.util.Arrays.fill(MyCanvas.shopValue, 1);
		MyCanvas.hp = 50;
		Enemy m = monster(0, 0, 100, 100);
		m.moveX = 2;
		useItem(0);
		// Slot 0 raises sceneTime from the stage's 200 to 400 and confirms with a toast.
		assertEquals(400, MyCanvas.sceneTime);
		assertEquals("道具使用成功", ShadowToast.getTextOfLatestToast());
		useItem(1);
		// After slot 1, adding 100 points gives a score of 200.
		MyCanvas.addScore(100);
		assertEquals(200, MyCanvas.score);
		useItem(2);
		assertEquals(100, MyCanvas.hp);
		useItem(3);
		int x = m.x;
		frames(10);
		assertEquals(x, m.x);
		// Setting the freeze counter to 1 lets the freeze run out within two frames, after which
		// the monster moves right again at moveX 2.
		Prop.frozenEnemyCount = 1;
		frames(2);
		assertFalse(Prop.frozenEnemy);
		assertTrue(m.x > x);
		useItem(4);
		assertEquals(499, Actor.wudiCount);
		// Slot 5 removes the monster, raises the score from 200 to 400 and sets winDelay.
		useItem(5);
		assertFalse(m.isAlive);
		assertEquals(400, MyCanvas.score);
		assertTrue(MyCanvas.winDelay);
		// Each slot started at 1 and was used once, so every slot reads 0.
		for (int v : MyCanvas.shopValue) {
			assertEquals(0, v);
		}
	}

	@Test
	public void anEmptySlotSaysSo() throws Exception {
		playStill(0);
		useItem(2);
		assertEquals("道具数量不足 请点击商店购买", ShadowToast.getTextOfLatestToast());
		assertEquals(0, MyCanvas.shopValue[2]);
	}

	@Test
	public void theShopBuysThroughBillingAndAddsNothingUnpaid() throws Exception {
		playStill(0);
		// (46, 447) opens the shop and (757, 346) turns to page 1, where (615, 165) buys slot 3
		// and the row 112 lower buys slot 4.
		tap(46, 447);
		assertEquals(MyCanvas.SHOP, MyCanvas.mainState);
		tap(757, 346);
		assertEquals(1, MyCanvas.shopPage);
		// System.out is captured to read the line doBilling prints, and restored in finally even
		// if the tap throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			tap(615, 165);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("doBilling " + CmgameBilling.CODE_INDEX[3]));
		// Unpaid, billing answers cancel and slot 3 stays at 0.
		assertEquals(0, MyCanvas.shopValue[3]);
		assertFalse(MyActivity.cb.oneTouchOnly);
		GameInterface.setPayForTest(true);
		tap(615, 165 + 112);
		assertEquals(1, MyCanvas.shopValue[4]);
		tap(757, 200);
		assertEquals(0, MyCanvas.shopPage);
		tap(750, 430);
		assertEquals(MyCanvas.GAME, MyCanvas.mainState);
	}
}
