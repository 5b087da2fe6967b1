/*
 * Checks that missing the target from score 0 ends the game and resets the saved record.
 */
package com.alribex.kittengame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class GameOverTest extends PlayedGame {
	@Test
	public void bonusBelowTargetEndsTheGame() throws Exception {
		clearTheLastPair(0);
		await(() -> game.getScreen() instanceof MenuScreen);
		// 20 for the pair plus 2000 less 1200 for the four left gives 820, short of the 1000
		// target.
		assertEquals(820, CandyCrashGame.gameRecord.getHighScore());
		assertFalse(menu().continueBtn.isVisible());
		assertEquals(1, CandyCrashGame.gameRecord.getLevel());
		assertEquals(0, CandyCrashGame.gameRecord.getScore());
		assertNull(CandyCrashGame.gameRecord.getCandyMatrix());
	}
}
