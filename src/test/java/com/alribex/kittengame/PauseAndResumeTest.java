/*
 * Checks that the background music stops when the activity pauses and plays again when it resumes.
 */
package com.alribex.kittengame;

import org.junit.Test;

public class PauseAndResumeTest extends PlayedGame {
	@Test
	public void musicPausesWithTheActivity() throws Exception {
		launchToMenu();
		await(() -> game.bgMusic.isPlaying());
		controller.pause();
		await(() -> !game.bgMusic.isPlaying());
		controller.resume();
		await(() -> game.bgMusic.isPlaying());
	}
}
