/*
 * Checks the music and sound buttons: each press swaps which button of a pair is shown and
 * switches the setting. Leaving the game writes both settings to the preferences.
 */
package com.alribex.kittengame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SoundAndMusicTest extends PlayedGame {
	@Test
	public void buttonsSwapAndTheSettingsAreSavedOnLeaving() throws Exception {
		preferences().edit().putBoolean("OPEN_MUSIC", false).commit();
		launchToMenu();
		assertFalse(game.bgMusic.isPlaying());
		// With OPEN_MUSIC false the disable button shows, and pressing it turns music on.
		assertTrue(menu().musicDisableBtn.isVisible());
		assertFalse(menu().musicEnableBtn.isVisible());

		press(menu().musicDisableBtn);
		assertTrue(menu().musicEnableBtn.isVisible());
		assertFalse(menu().musicDisableBtn.isVisible());
		assertTrue(game.isMusicEnable());
		assertTrue(game.bgMusic.isPlaying());

		press(menu().musicEnableBtn);
		assertFalse(game.isMusicEnable());
		assertFalse(game.bgMusic.isPlaying());
		press(menu().musicDisableBtn);
		assertTrue(game.bgMusic.isPlaying());

		// The sound enable button shows while sound is on; pressing it turns sound off.
		press(menu().soundEnableBtn);
		assertTrue(menu().soundDisableBtn.isVisible());
		assertFalse(menu().soundEnableBtn.isVisible());
		assertFalse(game.isSoundEnable());

		activity.onBackPressed();
		await(() -> activity.isFinishing());
		assertEquals(true, preferences().getBoolean("OPEN_MUSIC", false));
		assertEquals(false, preferences().getBoolean("OPEN_SOUND", true));
	}
}
