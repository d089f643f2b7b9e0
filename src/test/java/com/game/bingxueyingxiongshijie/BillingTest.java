/*
 * Checks CmgameBilling's paid flags, that a stored activation carries over to a new instance, and
 * the trial clock kept across instances.
 */
package com.game.bingxueyingxiongshijie;

import static org.junit.Assert.*;

import org.junit.Test;

/** CmgameBilling's calls for callers, over the billing SDK stand-in. */
public class BillingTest extends GameTestBase {
	@Test
	public void activationIsFalseUntilSetAndALocallyStoredActivationCounts() {
		CmgameBilling cb = new CmgameBilling(controller.get());
		cb.moreGame();
		assertTrue(cb.isSoundOn());
		assertFalse(cb.isPayed(1));
		cb.setPayed(1, true);
		assertTrue(cb.isPayed(1));
		cb.setPayed(1, false);
		assertFalse(cb.isPayed(1));
		cb.activateFlag = true;
		cb.saveTime();
		// saveTime stores activateFlag, and a fresh instance reads it back.
		assertTrue(new CmgameBilling(controller.get()).isPayed(2));
	}

	@Test
	public void theTrialClockAddsEachCallReportsTimeUpAt180sAndIsKept() {
		CmgameBilling cb = new CmgameBilling(controller.get());
		cb.consumingTime = 1000;
		assertFalse(cb.isTimeUp());
		cb.saveTime();
		cb = new CmgameBilling(controller.get());
		assertEquals(1000, cb.consumingTimeSummation);
		// The total goes 1000 + 89500 = 90500, still under the limit. The next call adds another
		// 89500 and reaches 180000, TIME_LIMIT.
		cb.consumingTime = 89500;
		assertFalse(cb.isTimeUp());
		assertTrue(cb.isTimeUp());
		assertEquals(CmgameBilling.TIME_LIMIT, cb.consumingTimeSummation);
		cb = new CmgameBilling(controller.get());
		cb.consumingTime = 0;
		// The stored total is already at the limit, so adding nothing still reports time up.
		assertTrue(cb.isTimeUp());
	}
}
