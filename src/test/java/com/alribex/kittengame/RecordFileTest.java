/*
 * Checks GameRecord's loading: a record cut short after the grade hides continue, and a saved
 * record loads back whole. A short board or a non-number field makes loadRecord fail.
 */
package com.alribex.kittengame;

import com.alribex.model.GameRecord;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecordFileTest extends PlayedGame {
	@Test
	public void recordsLoadWholeOrFail() throws Exception {
		preferences().edit().putBoolean("FIRST_PLAY", false).commit();
		saveRecordFile("2,100,0,");
		launchToMenu();
		// a record without a board fails, so the next game is a first play
		assertFalse(menu().continueBtn.isVisible());

		// A 2x3 board with an empty cell, so zeros are checked across the round trip.
		final int[][] board = {{1, 2, 3}, {0, 4, 5}};
		GameRecord loaded = read(() -> {
			GameRecord saved = new GameRecord();
			saved.setLevel(4);
			saved.setScore(3300);
			saved.setGrade(2);
			saved.setCandyMatrix(board, 2, 3);
			saved.saveRecord();
			GameRecord record = new GameRecord();
			assertTrue(record.loadRecord());
			return record;
		});
		assertEquals(4, loaded.getLevel());
		assertEquals(3300, loaded.getScore());
		assertEquals(2, loaded.getGrade());
		assertArrayEquals(board, loaded.getCandyMatrix());

		// States a 2x3 board but gives only five cells, one short.
		saveRecordFile("2,100,0,2,3,1,2,3,0,4");
		assertFalse(read(() -> new GameRecord().loadRecord()));

		// Grade x is not a number, so loading fails after level and score are read.
		saveRecordFile("5,100,x,1,1,1");
		GameRecord malformed = read(() -> {
			GameRecord record = new GameRecord();
			assertFalse(record.loadRecord());
			return record;
		});
		// fields read before the failure keep their new values
		assertEquals(5, malformed.getLevel());
		assertEquals(100, malformed.getScore());
	}
}
