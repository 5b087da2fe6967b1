package com.alribex.host;

import com.badlogic.gdx.utils.BufferUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Host stand-in for BufferUtils' native memory calls: direct buffers from the JVM instead of
 * malloc.
 */
@Implements(BufferUtils.class)
public class ShadowBufferUtils {

	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
	}

	@Implementation
	protected static void freeMemory(ByteBuffer buffer) {
	}

	/** Writes numFloats floats from src[offset] at the buffer's start, whatever its position and limit. */
	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		if (dst instanceof ByteBuffer) {
			ByteBuffer bytes = ((ByteBuffer) dst).duplicate().order(ByteOrder.nativeOrder());
			bytes.clear();
			for (int i = 0; i < numFloats; i++) {
				bytes.putFloat(i * 4, src[offset + i]);
			}
		} else {
			FloatBuffer floats = ((FloatBuffer) dst).duplicate();
			floats.clear();
			floats.put(src, offset, numFloats);
		}
	}
}
