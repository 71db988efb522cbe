// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): a convex polygon
// (vertices counter-clockwise). a(vertices) sets them, c() returns them, b() its centre.
package org.b.a.b;

public class c_2 extends e {
	g[] vertices = new g[0];

	public void a(g[] vertices) {
		this.vertices = vertices;
		float sx = 0, sy = 0;
		for (g v : vertices) {
			sx += v.x;
			sy += v.y;
		}
		if (vertices.length > 0) {
			center.x = sx / vertices.length;
			center.y = sy / vertices.length;
		}
	}

	public g[] c() {
		return vertices;
	}

	public g b() {
		return center;
	}
}
