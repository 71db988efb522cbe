// Stand-in for the obfuscated outside 2-D collision library (org.b.a.b): a 2-D point/vector.
package org.b.a.b;

public class g {
	public float x, y;
}
