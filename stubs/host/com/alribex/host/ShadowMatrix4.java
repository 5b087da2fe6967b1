package com.alribex.host;

import com.badlogic.gdx.math.Matrix4;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for Matrix4's native math (column-major float[16], index = col * 4 + row).
 */
@Implements(Matrix4.class)
public class ShadowMatrix4 {

	/** a = a * b */
	@Implementation
	public static void mul(float[] a, float[] b) {
		float[] result = new float[16];
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				float sum = 0;
				for (int k = 0; k < 4; k++) {
					sum += a[k * 4 + row] * b[col * 4 + k];
				}
				result[col * 4 + row] = sum;
			}
		}
		System.arraycopy(result, 0, a, 0, 16);
	}

	/** Inverts in place by Gauss-Jordan elimination; false, and m unchanged, when singular. */
	@Implementation
	public static boolean inv(float[] m) {
		double[][] a = new double[4][8];
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				a[row][col] = m[col * 4 + row];
			}
			a[row][4 + row] = 1;
		}
		for (int col = 0; col < 4; col++) {
			int pivot = col;
			for (int row = col + 1; row < 4; row++) {
				if (Math.abs(a[row][col]) > Math.abs(a[pivot][col])) {
					pivot = row;
				}
			}
			// Here a matrix counts as singular when its best pivot is below 1e-12, and the
			// elimination runs in double precision, unlike libGDX's native inv, which works in
			// float and returns false only when the determinant is exactly zero.
			if (Math.abs(a[pivot][col]) < 1e-12) {
				return false;
			}
			double[] swap = a[col];
			a[col] = a[pivot];
			a[pivot] = swap;
			double scale = a[col][col];
			for (int k = 0; k < 8; k++) {
				a[col][k] /= scale;
			}
			for (int row = 0; row < 4; row++) {
				if (row != col && a[row][col] != 0) {
					double factor = a[row][col];
					for (int k = 0; k < 8; k++) {
						a[row][k] -= factor * a[col][k];
					}
				}
			}
		}
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				m[col * 4 + row] = (float) a[row][4 + col];
			}
		}
		return true;
	}

	/** Projects count xyz vectors, dividing by w. */
	@Implementation
	public static void prj(float[] m, float[] vecs, int offset, int count, int stride) {
		for (int i = 0; i < count; i++) {
			int v = offset + i * stride;
			float x = vecs[v], y = vecs[v + 1], z = vecs[v + 2];
			float w = m[3] * x + m[7] * y + m[11] * z + m[15];
			vecs[v] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w;
			vecs[v + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w;
			vecs[v + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w;
		}
	}
}
