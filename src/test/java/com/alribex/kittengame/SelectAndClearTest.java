/*
 * Plays one selection and clear on a crafted easy board. A lone candy selects nothing, a tap
 * selects the group of nine and a second tap clears it. The score, the collapsed board and each
 * actor's type are then checked against the test's own group and collapse.
 */
package com.alribex.kittengame;

import com.alribex.host.Phone;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SelectAndClearTest extends PlayedGame {
	@Test
	public void tapSelectsTheGroupAndASecondTapClearsIt() throws Exception {
		// types 2 and 3 in a checkerboard, none touching its kind, with a group of 1 filling
		// column 1 and reaching three high into column 2, so column 2's top candy falls longest
		int[][] before = new int[6][6];
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				before[row][col] = col == 1 ? 1 : 2 + (row + col) % 2;
			}
		}
		before[2][2] = before[3][2] = before[4][2] = 1;
		continueSavedGame(record(1, 0, 0, before));
		waitForBoard();

		// (0,0) is type 2 beside a 3 and a 1, so it joins no group and selects nothing.
		tapCell(0, 0);
		assertSelection(before, new ArrayList<int[]>());

		List<int[]> group = group(before, 0, 1);
		// Column 1's six cells plus (2,2), (3,2) and (4,2), which touch it through (2,1), make 9.
		assertEquals(9, group.size());
		tapCell(0, 1);
		assertSelection(before, group);

		tapCell(5, 1);
		float size = 480f / 6;
		// Each poll asserts that a candy off its cell means the animation flag is up. It stops
		// once all candies sit at col * 80, row * 80 with the flag down.
		await(() -> read(() -> {
			boolean landed = true;
			for (int row = 0; row < 6; row++) {
				for (int col = 0; col < 6; col++) {
					CandyActor candy = main().candyActorMatrix[row][col];
					if (main().candyMatrix[row][col] != 0) {
						landed &= Math.abs(candy.getX() - col * size) < 0.01f && Math.abs(candy.getY() - row * size) < 0.01f;
					}
				}
			}
			assertTrue("taps are taken while candies fall", landed || main().bPlayAnimation);
			return landed && !main().bPlayAnimation;
		}));
		// With 9 candies this waits 0.4 + 0.9 + 1.5 = 2.8 seconds.
		Phone.play(0.4f + 0.1f * group.size() + 1.5f);

		// A cleared group of n scores n * n * 5: 405 here, and 20 for a pair.
		assertEquals(9 * 9 * 5, (int) read(() -> main().curScore));
		// Column 0 stays, column 1 empties and closes, and column 2's rows 0, 1 and 5 drop to rows
		// 0 to 2 of column 1.
		int[][] expected = collapse(before, group);
		assertArrayEquals(expected, board());
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				if (expected[row][col] != 0) {
					CandyActor candy = main().candyActorMatrix[row][col];
					assertEquals(expected[row][col], candy.getType());
				}
			}
		}
	}

	private void assertSelection(int[][] board, List<int[]> group) throws Exception {
		for (int row = 0; row < board.length; row++) {
			for (int col = 0; col < board.length; col++) {
				final int r = row, c = col;
				assertEquals(contains(group, row, col), read(() -> main().candyActorMatrix[r][c].isSelected()));
			}
		}
	}

	/** The cells joined to (row, col) through same-type neighbours. */
	static List<int[]> group(int[][] board, int row, int col) {
		List<int[]> cells = new ArrayList<int[]>();
		cells.add(new int[] {row, col});
		// The list is both result and queue: cells appended during the loop are visited in turn,
		// each added once.
		for (int i = 0; i < cells.size(); i++) {
			int[] cell = cells.get(i);
			int[][] next = {{cell[0] - 1, cell[1]}, {cell[0] + 1, cell[1]}, {cell[0], cell[1] - 1}, {cell[0], cell[1] + 1}};
			for (int[] n : next) {
				if (n[0] >= 0 && n[0] < board.length && n[1] >= 0 && n[1] < board[0].length
						&& board[n[0]][n[1]] == board[row][col] && !contains(cells, n[0], n[1])) {
					cells.add(n);
				}
			}
		}
		return cells;
	}

	static boolean contains(List<int[]> cells, int row, int col) {
		for (int[] cell : cells) {
			if (cell[0] == row && cell[1] == col) {
				return true;
			}
		}
		return false;
	}

	/** The board after the group is cleared: candies fall, emptied columns close to the left. */
	static int[][] collapse(int[][] board, List<int[]> cleared) {
		int[][] result = new int[board.length][board[0].length];
		int target = 0;
		// target counts the non-empty columns so far, so emptied columns are skipped and later
		// ones shift left; columns past the last target stay zero.
		for (int col = 0; col < board[0].length; col++) {
			int height = 0;
			for (int row = 0; row < board.length; row++) {
				if (board[row][col] != 0 && !contains(cleared, row, col)) {
					result[height++][target] = board[row][col];
				}
			}
			if (height > 0) {
				target++;
			}
		}
		return result;
	}
}
