// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): a box.
// a(w, h) sets its size; d()/e() rebuild its vertices centred on the origin; a() computes the
// bounds of its current vertices into c (min x), d (max x), a (min y), e (max y).
package org.b.a.b;

public class d_2 extends c_2 {
	public float a, c, d, e;
	float width, height;

	public d_2() {
		vertices = new g[] { new g(), new g(), new g(), new g() };
	}

	public d_2(int width, int height) {
		this();
		a(width, height);
		d();
	}

	public void a(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public void d() {
		float hw = width / 2, hh = height / 2;
		vertices[0].x = -hw; vertices[0].y = -hh;
		vertices[1].x = hw;  vertices[1].y = -hh;
		vertices[2].x = hw;  vertices[2].y = hh;
		vertices[3].x = -hw; vertices[3].y = hh;
		center.x = 0;
		center.y = 0;
	}

	public void e() {
		d();
	}

	public void a() {
		c = d = vertices[0].x;
		a = e = vertices[0].y;
		for (g v : vertices) {
			c = Math.min(c, v.x);
			d = Math.max(d, v.x);
			a = Math.min(a, v.y);
			e = Math.max(e, v.y);
		}
	}
}
