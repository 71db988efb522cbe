// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): the overlap test.
// a(shapeA, transformA, polygonB, transformB) is true when the transformed convex shape A (a circle
// or a polygon) overlaps the transformed polygon B, by the separating axis test.
package org.b.a.b;

public class b_2 {
	private final float[] range = new float[2];
	private final float[] other = new float[2];

	public boolean a(e sa, f ta, c_2 sb, f tb) {
		if (sa instanceof a_2) return circlePolygon((a_2) sa, ta, sb, tb);
		return polygonPolygon((c_2) sa, ta, sb, tb);
	}

	private static float[] world(c_2 p, f t) {
		g[] v = p.vertices;
		float[] w = new float[v.length * 2];
		for (int i = 0; i < v.length; i++) {
			w[2 * i] = t.worldX(v[i]);
			w[2 * i + 1] = t.worldY(v[i]);
		}
		return w;
	}

	private static void project(float[] w, float ax, float ay, float[] out) {
		out[0] = Float.MAX_VALUE;
		out[1] = -Float.MAX_VALUE;
		for (int i = 0; i < w.length; i += 2) {
			float p = w[i] * ax + w[i + 1] * ay;
			if (p < out[0]) out[0] = p;
			if (p > out[1]) out[1] = p;
		}
	}

	/** True when some edge normal of a separates the two vertex sets. */
	private boolean separatedByEdges(float[] a, float[] b) {
		int n = a.length / 2;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			float ax = -(a[2 * j + 1] - a[2 * i + 1]), ay = a[2 * j] - a[2 * i];
			if (ax == 0 && ay == 0) continue;
			project(a, ax, ay, range);
			project(b, ax, ay, other);
			if (range[1] <= other[0] || other[1] <= range[0]) return true;
		}
		return false;
	}

	private boolean polygonPolygon(c_2 pa, f ta, c_2 pb, f tb) {
		float[] a = world(pa, ta), b = world(pb, tb);
		return !separatedByEdges(a, b) && !separatedByEdges(b, a);
	}

	private boolean circlePolygon(a_2 c, f tc, c_2 p, f tp) {
		float[] w = world(p, tp);
		float cx = tc.worldX(c.center), cy = tc.worldY(c.center), r = c.radius;
		float[] centre = { cx, cy };
		int n = w.length / 2;
		// edge normals of the polygon
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			float ax = -(w[2 * j + 1] - w[2 * i + 1]), ay = w[2 * j] - w[2 * i];
			float len = (float) Math.sqrt(ax * ax + ay * ay);
			if (len == 0) continue;
			ax /= len;
			ay /= len;
			project(w, ax, ay, range);
			project(centre, ax, ay, other);
			if (range[1] <= other[0] - r || other[1] + r <= range[0]) return false;
		}
		// axis from the closest vertex to the centre
		float best = Float.MAX_VALUE, ax = 0, ay = 0;
		for (int i = 0; i < n; i++) {
			float dx = cx - w[2 * i], dy = cy - w[2 * i + 1], d = dx * dx + dy * dy;
			if (d < best) {
				best = d;
				ax = dx;
				ay = dy;
			}
		}
		float len = (float) Math.sqrt(best);
		if (len == 0) return true;
		ax /= len;
		ay /= len;
		project(w, ax, ay, range);
		project(centre, ax, ay, other);
		return !(range[1] <= other[0] - r || other[1] + r <= range[0]);
	}
}
