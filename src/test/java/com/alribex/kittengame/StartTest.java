/*
 * Checks start-up: the loading screen shows first, the menu follows after at least five seconds,
 * and music plays there.
 */
package com.alribex.kittengame;

import android.os.SystemClock;

import com.alribex.host.Phone;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends PlayedGame {
	@Test
	public void loadingScreenThenMenuWithMusic() throws Exception {
		assertNotNull(ScoreloopManagerSingleton.get());

		// Taken before launch so the 5000 ms bound covers the whole time from build to menu.
		long launched = SystemClock.uptimeMillis();
		controller = Phone.launch(CandyCrashGameActive.class);
		game = controller.get().game;
		await(() -> game.getScreen() != null);
		assertTrue(game.getScreen() instanceof LoadingScreen);

		await(() -> game.getScreen() instanceof MenuScreen);
		assertTrue(SystemClock.uptimeMillis() - launched >= 5000);
		assertTrue(game.bgMusic.isPlaying());
	}
}
