// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): the convex shape base.
package org.b.a.b;

public abstract class e {
	public final g center = new g();
}
