package com.alribex.kittengame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LevelPassTest extends PlayedGame {
	@Test
	public void bonusAboveTargetStartsTheNextLevel() throws Exception {
		clearTheLastPair(1180);
		await(() -> read(() -> main().level) == 2);
		// 1180 + 20 for the pair + 2000 less 150, 250, 350 and 450 for the four left: just the
		// new target, which is not met until passed
		assertEquals(2000, (int) read(() -> main().curScore));
		assertEquals(2000, (int) read(() -> main().targetScore));
		assertFalse(read(() -> main().bIsFinishTarget));
		// The next level deals an easy board again, with types 1 to 3 only.
		for (int[] row : board()) {
			for (int type : row) {
				assertTrue(type >= 1 && type <= 3);
			}
		}
	}
}
