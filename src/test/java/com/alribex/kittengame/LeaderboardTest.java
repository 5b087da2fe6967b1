/*
 * Checks that the leaderboard button submits the HIGH_SCORE stored before launch, 4200, and shows
 * a board ranking it first, as the score service's log shows.
 */
package com.alribex.kittengame;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;

public class LeaderboardTest extends PlayedGame {
	@Test
	public void leaderboardButtonSubmitsTheHighScoreAndShowsTheBoard() throws Exception {
		preferences().edit().putInt("HIGH_SCORE", 4200).commit();
		launchToMenu();
		press(menu().leaderBoardBtn);
		await(() -> log(ScoreloopManagerSingleton.TAG).contains("score submitted: 4200"));
		await(() -> log(ScoreloopManagerSingleton.TAG).contains("1. 4200"));
	}
}
