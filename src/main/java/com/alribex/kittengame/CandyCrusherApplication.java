/*
 * Initialises the Scoreloop manager singleton with `secretString` when the Android application
 * starts and destroys it on terminate.
 */
package com.alribex.kittengame;

import android.app.Application;

import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class CandyCrusherApplication extends Application {
	String secretString = "YOUR_SCORELOOP_GAME_SECRET";

	@Override
	public void onCreate() {
		super.onCreate();
		ScoreloopManagerSingleton.init(this, secretString);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		ScoreloopManagerSingleton.destroy();
	}
}
