package com.alribex.host;

import android.os.SystemClock;

import com.alribex.kittengame.CandyCrashGameActive;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start on this host: launches the game through its manifest, lets it run for
 * -Dseconds of game time (8 unless given) and prints each screen it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void run() throws Exception {
		float seconds = Float.parseFloat(System.getProperty("seconds", "8"));
		Phone.launch(CandyCrashGameActive.class);
		long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
		Screen shown = null;
		while (SystemClock.uptimeMillis() < end) {
			Phone.play(0.1f);
			Screen screen = Gdx.app == null ? null : ((Game) Gdx.app.getApplicationListener()).getScreen();
			if (screen != shown) {
				shown = screen;
				System.out.println("SCREEN " + (screen == null ? "none" : screen.getClass().getSimpleName())
						+ " at " + SystemClock.uptimeMillis() + " ms");
			}
		}
	}
}
