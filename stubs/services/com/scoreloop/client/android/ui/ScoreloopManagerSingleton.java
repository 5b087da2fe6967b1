package com.scoreloop.client.android.ui;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Scoreloop scores SDK, which no registry serves. It keeps the scores it is
 * given for this process and shows its leaderboard in the log, best first.
 */
public final class ScoreloopManagerSingleton {
	public static final String TAG = "Scoreloop";

	private static ScoreloopManagerSingleton manager = null;

	private final List<Integer> scores = new ArrayList<Integer>();

	private ScoreloopManagerSingleton() {
	}

	public static void init(Context context, String gameSecret) {
		manager = new ScoreloopManagerSingleton();
		Log.i(TAG, "initialised for " + context.getPackageName());
	}

	/**
	 * Throws when init has not run, as a service that was never set up cannot take scores.
	 */
	public static ScoreloopManagerSingleton get() {
		if (manager == null) {
			throw new IllegalStateException("ScoreloopManagerSingleton.init was not called");
		}
		return manager;
	}

	public static void destroy() {
		manager = null;
	}

	public void onGamePlayEnded(int score) {
		scores.add(score);
		Log.i(TAG, "score submitted: " + score);
	}

	public void showLeaderboard() {
		List<Integer> board = new ArrayList<Integer>(scores);
		Collections.sort(board, Collections.reverseOrder());
		Log.i(TAG, "leaderboard:");
		for (int i = 0; i < board.size(); i++) {
			Log.i(TAG, (i + 1) + ". " + board.get(i));
		}
	}
}
