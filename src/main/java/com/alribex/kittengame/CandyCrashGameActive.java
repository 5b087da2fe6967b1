package com.alribex.kittengame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.chartboost.sdk.Chartboost;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

/**
 * Launcher activity: hosts the game, hands it the back key and serves its calls to the score, ad
 * and market services.
 */
public class CandyCrashGameActive extends AndroidApplication {
	public Chartboost cb = null;
	CandyCrashGame game = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ad service is kept on the activity; only the More Apps test shows its use.
		this.cb = Chartboost.sharedChartboost();
		this.game = new CandyCrashGame(this);
		// The game is handed the activity so that it can call back into the score, ad and market
		// methods below.
		initialize(this.game, false);
	}

	/**
	 * The game runs on the render thread, so the key is handed over there.
	 */
	@Override
	public void onBackPressed() {
		postRunnable(new Runnable() {
			@Override
			public void run() {
				game.processBackPressed();
			}
		});
	}

	public void gameExit() {
		exit();
	}

	public void toLeaderBoard() {
		// The high score is submitted before the board opens, so the board can already list it.
		ScoreloopManagerSingleton.get().onGamePlayEnded(CandyCrashGame.gameRecord.getHighScore());
		ScoreloopManagerSingleton.get().showLeaderboard();
	}

	/**
	 * Asks once for a rating; after the market page has opened, RATE stays set and it asks no more.
	 */
	public void showRate() {
		// The game's preferences file is named by LOG_TAG.
		if (getPreferences(CandyCrashGame.LOG_TAG).getBoolean("RATE", false)) {
			return;
		}
		// Dialogs need the Android UI thread, but this is reached from the game's render thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(CandyCrashGameActive.this)
						.setMessage("Do you like the game? Please rate it.")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivity(new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + getPackageName())));
								// RATE is set only on Yes; No leaves it unset, so the prompt comes
								// again.
								Preferences preferences = getPreferences(CandyCrashGame.LOG_TAG);
								preferences.putBoolean("RATE", true);
								// Flushing writes the flag now, so it outlasts an exit that
								// follows.
								preferences.flush();
							}
						})
						.setNegativeButton("No", null)
						.show();
			}
		});
	}
}
