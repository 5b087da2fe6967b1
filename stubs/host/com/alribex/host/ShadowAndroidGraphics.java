package com.alribex.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Host stand-in for the EGL part of AndroidGraphics.onSurfaceCreated: EGL needs Android's native
 * GL implementation, which no JVM has, so only the GL setup runs. The size comes with
 * onSurfaceChanged.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@RealObject
	AndroidGraphics graphics;

	@Implementation
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		ReflectionHelpers.callInstanceMethod(graphics, "setupGL",
				ReflectionHelpers.ClassParameter.from(GL10.class, gl));
	}
}
