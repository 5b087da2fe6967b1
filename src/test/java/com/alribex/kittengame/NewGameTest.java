/*
 * Checks that each grade starts a level-1 game at score 0 with a 1000 target.
 */
package com.alribex.kittengame;

import com.alribex.host.Phone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NewGameTest extends PlayedGame {
	@Test
	public void eachGradeDealsItsBoard() throws Exception {
		launchToMenu();
		ButtonActor[] buttons = {menu().easyBtn, menu().mediumBtn, menu().hardBtn};
		for (int grade = 0; grade < 3; grade++) {
			press(buttons[grade]);
			assertEquals(1, (int) read(() -> main().level));
			assertEquals(0, (int) read(() -> main().curScore));
			assertEquals(1000, (int) read(() -> main().targetScore));
			int[][] board = board();
			// Grade g deals a square board of side 6 + g with types 1 to 3 + g, the highest among
			// them present; hard, grade 2, gives 8x8 up to type 5.
			assertEquals(6 + grade, board.length);
			int highest = 0;
			for (int[] row : board) {
				assertEquals(6 + grade, row.length);
				for (int type : row) {
					assertEquals(true, type >= 1 && type <= 3 + grade);
					highest = Math.max(highest, type);
				}
			}
			assertEquals(3 + grade, highest);
			activity.onBackPressed();
			Phone.play(0.2f);
		}
	}
}
