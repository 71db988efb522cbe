// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): the vector factory.
// a(n, unused) fills a reserve of n vectors once; b() hands out a new vector.
package org.b.a.b;

import java.util.ArrayList;

public class h {
	private static final ArrayList<g> reserve = new ArrayList<g>();

	public static synchronized void a(int count, boolean flag) {
		while (reserve.size() < count) reserve.add(new g());
	}

	public static synchronized g b() {
		int n = reserve.size();
		return n > 0 ? reserve.remove(n - 1) : new g();
	}
}
