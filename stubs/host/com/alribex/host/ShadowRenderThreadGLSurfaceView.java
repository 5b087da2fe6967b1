package com.alribex.host;

import android.opengl.GLSurfaceView;

import com.badlogic.gdx.Gdx;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Host stand-in for the phone's GL thread and GPU. Robolectric's GLSurfaceView starts no render
 * thread; this one does, once the view is attached to its window: surface created, a 480x800
 * surface, then a frame every 16 ms of the host's clock, with a GL10 that draws nothing.
 */
@Implements(GLSurfaceView.class)
public class ShadowRenderThreadGLSurfaceView extends ShadowGLSurfaceView {
	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;
	static final long FRAME_MILLIS = 16;

	/** What stopped the render thread, if anything did. */
	public static volatile Throwable failure = null;

	@RealObject
	GLSurfaceView view;

	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (!view.isAttachedToWindow()) {
						Thread.sleep(10);
					}
					GL10 gl = noOpGL();
					renderer.onSurfaceCreated(gl, null);
					renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
					while (Gdx.graphics == renderer) {
						renderer.onDrawFrame(gl);
						Thread.sleep(FRAME_MILLIS);
						ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MILLIS));
					}
				} catch (Throwable t) {
					failure = t;
					t.printStackTrace();
				}
			}
		}, "GLThread");
		thread.setDaemon(true);
		thread.start();
	}

	@Implementation
	protected void requestRender() {
	}

	/**
	 * Ignored, so frames keep coming every 16 ms in any mode, unlike Android's
	 * RENDERMODE_WHEN_DIRTY.
	 */
	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	private static GL10 noOpGL() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						Class<?> type = method.getReturnType();
						if (type == boolean.class) {
							return false;
						} else if (type == int.class) {
							return 0;
						} else if (type == float.class) {
							return 0f;
						} else if (type == long.class) {
							return 0L;
						}
						return null;
					}
				});
	}
}
