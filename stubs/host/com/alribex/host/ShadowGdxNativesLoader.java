package com.alribex.host;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for libGDX's native library loader: no build of libGDX 0.9.9's natives exists for
 * this machine, and the natives the game uses run in the other shadows here.
 */
@Implements(GdxNativesLoader.class)
public class ShadowGdxNativesLoader {
	/**
	 * Loads nothing, unlike libGDX, which loads its native library here.
	 */
	@Implementation
	public static void load() {
	}
}
