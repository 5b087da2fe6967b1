/*
 * Image decoding for the host, with counting handles standing for pixmap addresses.
 */
package com.alribex.host;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

/**
 * Host stand-in for libGDX's native image decoder: javax.imageio decodes the file to RGBA8888
 * pixels in a direct buffer; the "address" is a handle to that buffer.
 */
@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {
	private static final int FORMAT_RGBA8888 = 4;
	private static final int[] BYTES_PER_PIXEL = {0, 1, 2, 3, 4, 2, 2};
	private static final AtomicLong nextAddress = new AtomicLong(1);
	private static final Map<Long, ByteBuffer> pixmaps = new ConcurrentHashMap<Long, ByteBuffer>();
	private static volatile String failureReason = null;

	/**
	 * requestedFormat is ignored and pixels always come as RGBA8888, unlike libGDX's native load,
	 * which converts to a nonzero requested format.
	 */
	@Implementation
	protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		BufferedImage image;
		try {
			image = ImageIO.read(new ByteArrayInputStream(buffer, offset, len));
		} catch (Exception e) {
			image = null;
			failureReason = e.toString();
		}
		if (image == null) {
			if (failureReason == null) {
				failureReason = "unknown image format";
			}
			return null;
		}
		int width = image.getWidth();
		int height = image.getHeight();
		ByteBuffer pixels = register(nativeData, width, height, FORMAT_RGBA8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int argb = image.getRGB(x, y);
				pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
			}
		}
		pixels.flip();
		return pixels;
	}

	@Implementation
	protected static ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
		return register(nativeData, width, height, format);
	}

	@Implementation
	protected static void free(long pixmap) {
		pixmaps.remove(pixmap);
	}

	@Implementation
	public static String getFailureReason() {
		return failureReason;
	}

	private static ByteBuffer register(long[] nativeData, int width, int height, int format) {
		ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * BYTES_PER_PIXEL[format]);
		long address = nextAddress.getAndIncrement();
		pixmaps.put(address, pixels);
		nativeData[0] = address;
		nativeData[1] = width;
		nativeData[2] = height;
		nativeData[3] = format;
		return pixels;
	}
}
