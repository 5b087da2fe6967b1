/*
 * Checks that passing a level from 30000 shows the rate dialog, and that Yes opens the game's
 * market page and sets RATE so it is not asked again.
 */
package com.alribex.kittengame;

import android.app.AlertDialog;
import android.content.Intent;

import com.alribex.host.Phone;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class RatePromptTest extends PlayedGame {
	@Test
	public void levelAbove25000AsksToRateAndYesOpensTheMarket() throws Exception {
		clearTheLastPair(30000);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the UI thread's pending work before the preference and the started intent are
		// checked.
		Phone.idle();
		assertEquals(true, preferences().getBoolean("RATE", false));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=com.alribex.kittengame", intent.getDataString());
	}
}
