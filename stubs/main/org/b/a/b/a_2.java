// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): a circle.
// a(x, y) sets its local centre, a(r) its radius.
package org.b.a.b;

public class a_2 extends e {
	float radius;

	public a_2() {
	}

	public a_2(int radius) {
		this.radius = radius;
	}

	public void a(float x, float y) {
		center.x = x;
		center.y = y;
	}

	public void a(float radius) {
		this.radius = radius;
	}
}
