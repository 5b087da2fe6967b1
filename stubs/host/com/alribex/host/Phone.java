package com.alribex.host;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's and the player's part on the host: launches the app through its manifest,
 * touches the screen at stage coordinates, and waits while the UI thread runs.
 */
public final class Phone {
	private static final int WAIT_STEP_MILLIS = 20;
	/**
	 * Media lasts an hour: Robolectric's MediaPlayer schedules each loop of looping music twice,
	 * so short music would flood the UI thread within a test.
	 */
	private static final int MEDIA_MILLIS = 3600 * 1000;

	private Phone() {
	}

	/** Launches one activity of the manifest's application; the log goes to standard output. */
	public static <T extends Activity> ActivityController<T> launch(Class<T> activityClass) {
		ShadowLog.stream = System.out;
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(MEDIA_MILLIS, 0);
			}
		});
		return Robolectric.buildActivity(activityClass).setup();
	}

	/** A touch down and up at a point of the 480x800 stage, whose y runs upwards. */
	public static void tap(Activity activity, float stageX, float stageY) {
		View view = activity.findViewById(android.R.id.content);
		view = ((android.view.ViewGroup) view).getChildAt(0);
		float y = ShadowRenderThreadGLSurfaceView.HEIGHT - stageY;
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, stageX, y, 0);
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, stageX, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
		idle();
	}

	/** Runs the UI thread's due work. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits, running the UI thread, until the condition holds; false when tries run out. */
	public static boolean waitFor(Callable<Boolean> condition, int tries) throws Exception {
		for (int i = 0; i < tries; i++) {
			idle();
			if (ShadowRenderThreadGLSurfaceView.failure != null) {
				throw new AssertionError("render thread stopped", ShadowRenderThreadGLSurfaceView.failure);
			}
			if (condition.call()) {
				return true;
			}
			Thread.sleep(WAIT_STEP_MILLIS);
		}
		return false;
	}

	/** Runs the call on the render thread, where the game runs, and returns its result. */
	public static <T> T onRenderThread(Callable<T> call) throws Exception {
		final FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(task);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return task.isDone();
			}
		}, 500);
		return task.get(1, TimeUnit.SECONDS);
	}

	/** Lets the given seconds of game time pass, the UI thread running meanwhile. */
	public static void play(float seconds) throws Exception {
		final long end = SystemClock.uptimeMillis() + (long) (seconds * 1000);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SystemClock.uptimeMillis() >= end;
			}
		}, (int) (seconds * 1000) + 500);
	}
}
