/*
 * Checks that with RATE already set, passing from 30000 to level 2 shows no rate dialog.
 */
package com.alribex.kittengame;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNull;

public class RatedPromptTest extends PlayedGame {
	@Test
	public void noPromptOnceRated() throws Exception {
		preferences().edit().putBoolean("RATE", true).commit();
		clearTheLastPair(30000);
		await(() -> read(() -> main().level) == 2);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
