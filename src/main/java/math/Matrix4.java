/*
 * Holds a 4x4 transform and moves it between its fields and flat 16-element arrays; multiply and
 * transform take their results from Pools.shared, so callers give them back with releaseMatrix or
 * releaseVector.
 */
package math;

import pool.Pools;

/**
 * 4x4 matrix of doubles, m<row><col>. Arrays are column-major, as glMultMatrixf reads them.
 */
public class Matrix4 {
	public double m00, m01, m02, m03;
	public double m10, m11, m12, m13;
	public double m20, m21, m22, m23;
	public double m30, m31, m32, m33;

	public static void setIdentity(Matrix4 m) {
		m.m00 = 1; m.m01 = 0; m.m02 = 0; m.m03 = 0;
		m.m10 = 0; m.m11 = 1; m.m12 = 0; m.m13 = 0;
		m.m20 = 0; m.m21 = 0; m.m22 = 1; m.m23 = 0;
		m.m30 = 0; m.m31 = 0; m.m32 = 0; m.m33 = 1;
	}

	/**
	 * Writes m times the point src into dst.
	 */
	public static void transformInto(Matrix4 m, Vector3 src, Vector3 dst) {
		// src is a point with w = 1, so column 3 adds the translation; row 3 is not read, so no
		// perspective divide takes place.
		dst.set(m.m00 * src.x + m.m01 * src.y + m.m02 * src.z + m.m03,
				m.m10 * src.x + m.m11 * src.y + m.m12 * src.z + m.m13,
				m.m20 * src.x + m.m21 * src.y + m.m22 * src.z + m.m23);
	}

	public Vector3 transform(Vector3 v) {
		Vector3 r = Pools.shared.obtainVector(0, 0, 0);
		transformInto(this, v, r);
		return r;
	}

	public Matrix4 multiply(Matrix4 o) {
		// Element (row, col) sits at index col*4 + row, so a[k*4+row] is this(row, k) and
		// b[col*4+k] is o(k, col), which makes c this times o; o acts first on a point, so a
		// translation by (1,0,0) times one by (0,2,0) moves by (1,2,0).
		double[] a = new double[16], b = new double[16], c = new double[16];
		toDoubleArray(this, a);
		toDoubleArray(o, b);
		for (int col = 0; col < 4; col++) {
			for (int row = 0; row < 4; row++) {
				double s = 0;
				for (int k = 0; k < 4; k++) s += a[k * 4 + row] * b[col * 4 + k];
				c[col * 4 + row] = s;
			}
		}
		// obtainMatrix hands back an identity, and fromDoubleArray then overwrites all 16 fields.
		Matrix4 r = Pools.shared.obtainMatrix();
		fromDoubleArray(c, r);
		return r;
	}

	public static void toDoubleArray(Matrix4 m, double[] a) {
		a[0] = m.m00; a[1] = m.m10; a[2] = m.m20; a[3] = m.m30;
		a[4] = m.m01; a[5] = m.m11; a[6] = m.m21; a[7] = m.m31;
		a[8] = m.m02; a[9] = m.m12; a[10] = m.m22; a[11] = m.m32;
		a[12] = m.m03; a[13] = m.m13; a[14] = m.m23; a[15] = m.m33;
	}

	public static void toFloatArray(Matrix4 m, float[] a) {
		a[0] = (float) m.m00; a[1] = (float) m.m10; a[2] = (float) m.m20; a[3] = (float) m.m30;
		a[4] = (float) m.m01; a[5] = (float) m.m11; a[6] = (float) m.m21; a[7] = (float) m.m31;
		a[8] = (float) m.m02; a[9] = (float) m.m12; a[10] = (float) m.m22; a[11] = (float) m.m32;
		a[12] = (float) m.m03; a[13] = (float) m.m13; a[14] = (float) m.m23; a[15] = (float) m.m33;
	}

	public static void fromDoubleArray(double[] a, Matrix4 m) {
		m.m00 = a[0]; m.m10 = a[1]; m.m20 = a[2]; m.m30 = a[3];
		m.m01 = a[4]; m.m11 = a[5]; m.m21 = a[6]; m.m31 = a[7];
		m.m02 = a[8]; m.m12 = a[9]; m.m22 = a[10]; m.m32 = a[11];
		m.m03 = a[12]; m.m13 = a[13]; m.m23 = a[14]; m.m33 = a[15];
	}
}
