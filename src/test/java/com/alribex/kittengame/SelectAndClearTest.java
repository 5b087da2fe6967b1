package com.alribex.kittengame;

import com.alribex.host.Phone;
import com.badlogic.gdx.math.MathUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class SelectAndClearTest extends PlayedGame {
	@Test
	public void tapSelectsTheGroupAndASecondTapClearsIt() throws Exception {
		launchToMenu();
		MathUtils.random.setSeed(7);
		press(menu().easyBtn);
		waitForBoard();
		int[][] before = board();

		int[] lone = null;
		List<int[]> group = null;
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				List<int[]> found = group(before, row, col);
				if (found.size() == 1) {
					lone = found.get(0);
				} else if (group == null || found.size() > group.size()) {
					group = found;
				}
			}
		}
		assertNotNull(lone);
		assertNotNull(group);

		tapCell(lone[0], lone[1]);
		assertSelection(before, new ArrayList<int[]>());

		tapCell(group.get(0)[0], group.get(0)[1]);
		assertSelection(before, group);

		int[] last = group.get(group.size() - 1);
		tapCell(last[0], last[1]);
		Phone.play(0.4f + 0.1f * group.size() + 1.5f);
		waitForBoard();

		int n = group.size();
		assertEquals(n * n * 5, (int) read(() -> main().curScore));
		int[][] expected = collapse(before, group);
		assertArrayEquals(expected, board());
		float size = 480f / 6;
		for (int row = 0; row < 6; row++) {
			for (int col = 0; col < 6; col++) {
				if (expected[row][col] != 0) {
					CandyActor candy = main().candyActorMatrix[row][col];
					assertEquals(expected[row][col], candy.getType());
					assertEquals(col * size, candy.getX(), 0.01f);
					assertEquals(row * size, candy.getY(), 0.01f);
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
