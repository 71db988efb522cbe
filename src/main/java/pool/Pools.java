/*
 * Recycles Matrix4 and Vector3 objects through two last-in first-out free lists: obtain takes the
 * last released object or makes a new one, and release adds it back without any check, so each
 * object is released once and not used after.
 */
package pool;

import java.util.ArrayList;

import math.Matrix4;
import math.Vector3;

/**
 * Shared free lists of the matrices and vectors that the per-frame math hands out and takes back.
 */
public class Pools {
	public static Pools shared = new Pools();

	private final ArrayList<Matrix4> matrices = new ArrayList<Matrix4>();
	private final ArrayList<Vector3> vectors = new ArrayList<Vector3>();

	/**
	 * Replaces shared with empty lists; objects released later go to the new pool.
	 */
	public static void init() {
		shared = new Pools();
	}

	/**
	 * Returns an identity matrix.
	 */
	public synchronized Matrix4 obtainMatrix() {
		int n = matrices.size();
		Matrix4 m = n > 0 ? matrices.remove(n - 1) : new Matrix4();
		Matrix4.setIdentity(m);
		return m;
	}

	public synchronized Matrix4 obtainCopy(Matrix4 src) {
		// obtainMatrix takes the same monitor again, which Java allows, so this does not block.
		Matrix4 m = obtainMatrix();
		double[] a = new double[16];
		Matrix4.toDoubleArray(src, a);
		Matrix4.fromDoubleArray(a, m);
		return m;
	}

	public synchronized void releaseMatrix(Matrix4 m) {
		matrices.add(m);
	}

	public synchronized Vector3 obtainVector(double x, double y, double z) {
		int n = vectors.size();
		Vector3 v = n > 0 ? vectors.remove(n - 1) : new Vector3();
		v.set(x, y, z);
		return v;
	}

	public synchronized void releaseVector(Vector3 v) {
		vectors.add(v);
	}
}
