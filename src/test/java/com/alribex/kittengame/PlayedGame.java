package com.alribex.kittengame;

import android.content.Context;
import android.content.SharedPreferences;

import com.alribex.host.Phone;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/**
 * The game as a player meets it: launched once through the manifest, played by touches on the
 * stage; state is read on the render thread, where the game runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayedGame {
	ActivityController<CandyCrashGameActive> controller;
	CandyCrashGameActive activity;
	CandyCrashGame game;

	/** The "CandyCrash" preferences, which the game reads at start. */
	static SharedPreferences preferences() {
		// This must stay the name under which the game keeps its preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("CandyCrash", Context.MODE_PRIVATE);
	}

	static File recordFile() {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "gameRecord.dat");
	}

	static void saveRecordFile(String data) throws Exception {
		FileWriter writer = new FileWriter(recordFile());
		writer.write(data);
		writer.close();
	}

	/** A record as GameRecord writes it, the board given bottom row first. */
	static String record(int level, int score, int grade, int[][] board) {
		// The format is level, score, grade, rows and columns, then the cells row by row. For
		// example, {{1, 2}} at level 1 gives "1,0,0,1,2,1,2".
		StringBuilder data = new StringBuilder(level + "," + score + "," + grade + "," + board.length + ","
				+ board[0].length);
		for (int[] row : board) {
			for (int cell : row) {
				data.append(",").append(cell);
			}
		}
		return data.toString();
	}

	/** An easy level-1 board, bottom row first, whose one pair leaves four candies and no pair. */
	static final int[][] ONE_PAIR_LEFT = {{1, 1, 2, 3, 2, 3}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0}};

	/** Saves the record, launches the game and continues the saved game from the menu. */
	void continueSavedGame(String record) throws Exception {
		// FIRST_PLAY false together with a loadable record is what makes the menu offer continue.
		preferences().edit().putBoolean("FIRST_PLAY", false).commit();
		saveRecordFile(record);
		launchToMenu();
		assertTrue(menu().continueBtn.isVisible());
		press(menu().continueBtn);
	}

	/** Continues the saved ONE_PAIR_LEFT board at the given score and clears its pair. */
	void clearTheLastPair(int score) throws Exception {
		continueSavedGame(record(1, score, 0, ONE_PAIR_LEFT));
		waitForBoard();
		tapCell(0, 0);
		tapCell(0, 1);
	}

	void launchToMenu() throws Exception {
		controller = Phone.launch(CandyCrashGameActive.class);
		activity = controller.get();
		game = activity.game;
		await(() -> game.getScreen() instanceof MenuScreen);
	}

	MenuScreen menu() {
		return (MenuScreen) game.getScreen();
	}

	MainScreen main() {
		return (MainScreen) game.getScreen();
	}

	void tap(ButtonActor button) {
		Phone.tap(activity, button.getCenterX(), button.getCenterY());
	}

	/** Taps a menu button and waits until its delayed action has run. */
	void press(ButtonActor button) throws Exception {
		tap(button);
		// Half a second covers the button's delayed action.
		Phone.play(0.5f);
	}

	void tapCell(int row, int col) throws Exception {
		// Cells are square, 480 stage units across the columns, with row 0 at the bottom. With 6
		// columns, cell (0, 1) is tapped at 120, 40.
		float size = 480f / main().candyMatrixCols;
		Phone.tap(activity, (col + 0.5f) * size, (row + 0.5f) * size);
		Phone.play(0.1f);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// That is 2000 tries at least 20 ms apart, so a timeout comes after 40 s or more.
		assertTrue("timed out", Phone.waitFor(condition, 2000));
	}

	<T> T read(Callable<T> call) throws Exception {
		// Game state must be read on the render thread, where the game changes it.
		return Phone.onRenderThread(call);
	}

	/** Waits until the level's intro has run and the candies have landed. */
	void waitForBoard() throws Exception {
		// 3.7 s of game time covers the level's intro.
		Phone.play(3.7f);
		await(() -> !read(() -> main().bPlayAnimation));
	}

	int[][] board() throws Exception {
		return read(() -> {
			// Rows are cloned so that later play cannot change a board already returned.
			int[][] copy = new int[main().candyMatrixRows][];
			for (int i = 0; i < copy.length; i++) {
				copy[i] = main().candyMatrix[i].clone();
			}
			return copy;
		});
	}

	static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
