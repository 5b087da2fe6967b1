/*
 * Checks the back key's path. From play it returns to the menu, whose continue button brings back
 * the same board. A second back from the menu finishes the activity, which by then has saved
 * FIRST_PLAY as false and the level-1 record.
 */
package com.alribex.kittengame;

import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BackTest extends PlayedGame {
	@Test
	public void backLeavesPlayForTheMenuAndTheMenuForHome() throws Exception {
		launchToMenu();
		press(menu().easyBtn);
		waitForBoard();
		int[][] played = board();

		activity.onBackPressed();
		await(() -> game.getScreen() instanceof MenuScreen);
		assertTrue(menu().continueBtn.isVisible());
		press(menu().continueBtn);
		assertArrayEquals(played, board());

		activity.onBackPressed();
		await(() -> game.getScreen() instanceof MenuScreen);
		activity.onBackPressed();
		await(() -> activity.isFinishing());
		assertEquals(false, preferences().getBoolean("FIRST_PLAY", true));
		assertEquals(record(1, 0, 0, played), new String(Files.readAllBytes(recordFile().toPath())));
	}
}
