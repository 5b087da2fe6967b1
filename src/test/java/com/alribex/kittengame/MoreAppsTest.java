/*
 * Checks that the menu's more button makes one more-apps request to the ad service.
 */
package com.alribex.kittengame;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;

public class MoreAppsTest extends PlayedGame {
	@Test
	public void moreButtonAsksTheAdServiceForMoreApps() throws Exception {
		launchToMenu();
		press(menu().moreBtn);
		await(() -> log(Chartboost.TAG).contains("more apps requested (1)"));
	}
}
