/*
 * Checks that continuing a saved level-3, grade-1 record at 2500 restores the level, score, grade
 * and board, with a 3000 target.
 */
package com.alribex.kittengame;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ContinueTest extends PlayedGame {
	@Test
	public void continueBringsBackTheSavedLevel() throws Exception {
		int[][] saved = new int[7][7];
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 7; col++) {
				// Neighbours differ by 1 across and by 7, that is 3, down, modulo 4, so no two
				// touching cells share a type; rows 5 and 6 stay empty.
				saved[row][col] = (row * 7 + col) % 4 + 1;
			}
		}
		// a group of 1 in the corner, tapped during the intro, which must leave it
		saved[0][1] = saved[0][0];
		continueSavedGame(record(3, 2500, 1, saved));
		tapCell(0, 0);
		tapCell(0, 1);
		assertEquals(3, (int) read(() -> main().level));
		assertEquals(2500, (int) read(() -> main().curScore));
		assertEquals(1, (int) read(() -> main().grade));
		assertEquals(3000, (int) read(() -> main().targetScore));
		assertArrayEquals(saved, board());
	}
}
