/*
 * Plain JUnit checks of Utilities' time formatting, seek-bar conversions and pre-roll threshold,
 * each pinned to worked values.
 */
package com.melvetix.insidestl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilitiesTest {

	private final Utilities utils = new Utilities();

	@Test
	public void timerShowsMinutesAndSecondsWithHoursInFrontWhenThereAreAny() {
		assertEquals("01:05", utils.milliSecondsToTimer(65000));
		// 3723000 ms is 1 h 2 min 3 s; the hour stays unpadded while minutes and seconds take two
		// digits.
		assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
	}

	@Test
	public void progressAndPositionConvertBothWays() {
		assertEquals(25, (int) utils.getProgressPercentage(15000, 60000));
		assertEquals(15000, utils.progressToTimer(25, 60000));
	}

	@Test
	public void prerollCountsAsPlayedFromItsLastWholeSecond() {
		// The threshold is inclusive: one millisecond short of PREROLL_SECONDS whole seconds still
		// counts as unplayed.
		assertFalse(utils.isPreRollPlayed(Utilities.PREROLL_SECONDS * 1000 - 1));
		assertTrue(utils.isPreRollPlayed(Utilities.PREROLL_SECONDS * 1000));
	}
}
