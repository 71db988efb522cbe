package math;

import pool.Pools;

/**
 * 3-D vector of doubles. The methods that return a new vector take it from Pools.shared; the
 * caller releases it.
 */
public class Vector3 {
	public double x, y, z;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		set(x, y, z);
	}

	public void set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Vector3 scaled(double s) {
		return Pools.shared.obtainVector(x * s, y * s, z * s);
	}

	public Vector3 normalized() {
		Vector3 v = Pools.shared.obtainVector(x, y, z);
		normalize(v);
		return v;
	}

	public Vector3 cross(Vector3 o) {
		return Pools.shared.obtainVector(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x);
	}

	public double dot(Vector3 o) {
		return x * o.x + y * o.y + z * o.z;
	}

	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public static void scale(Vector3 v, double s) {
		v.x *= s;
		v.y *= s;
		v.z *= s;
	}

	public static void normalize(Vector3 v) {
		double len = v.length();
		if (len > 0) scale(v, 1.0 / len);
	}

	/**
	 * Adds the spin angVel about axis to the spin k about up; out receives the unit axis of the sum
	 * and the return value is its rate.
	 */
	public static float combineSpin(Vector3 axis, float angVel, Vector3 up, float k, Vector3 out) {
		out.set(axis.x * angVel + up.x * k, axis.y * angVel + up.y * k, axis.z * angVel + up.z * k);
		float rate = (float) out.length();
		normalize(out);
		return rate;
	}
}
