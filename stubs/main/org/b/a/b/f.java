// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): a rigid 2-D transform.
// a() identity, a(angle) rotate by radians, a(x, y) translate, b(v) transform v in place.
package org.b.a.b;

public class f {
	float cos = 1, sin = 0, tx = 0, ty = 0;

	public void a() {
		cos = 1;
		sin = 0;
		tx = 0;
		ty = 0;
	}

	public void a(float angle) {
		float c = (float) Math.cos(angle), s = (float) Math.sin(angle);
		float nc = c * cos - s * sin, ns = s * cos + c * sin;
		float nx = c * tx - s * ty, ny = s * tx + c * ty;
		cos = nc;
		sin = ns;
		tx = nx;
		ty = ny;
	}

	public void a(float x, float y) {
		tx += x;
		ty += y;
	}

	public void b(g v) {
		float x = cos * v.x - sin * v.y + tx;
		float y = sin * v.x + cos * v.y + ty;
		v.x = x;
		v.y = y;
	}

	float worldX(g v) {
		return cos * v.x - sin * v.y + tx;
	}

	float worldY(g v) {
		return sin * v.x + cos * v.y + ty;
	}
}
