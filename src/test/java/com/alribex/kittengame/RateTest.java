/*
 * Checks that the menu's rate button opens the game's market page and sets RATE.
 */
package com.alribex.kittengame;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RateTest extends PlayedGame {
	@Test
	public void rateButtonOpensTheMarketPage() throws Exception {
		launchToMenu();
		press(menu().rateBtn);
		// RATE is polled rather than read once, so the check waits until the market page has been
		// opened.
		await(() -> preferences().getBoolean("RATE", false));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.alribex.kittengame", intent.getDataString());
	}
}
