// Stand-in for the obfuscated outside object-pool library (org.a.a.a.a): the pool item.
// c() is the reset hook the pool calls when it hands the item out; release() gives it back.
package org.a.a.a.a;

public class c_2 {
	b_2 pool;

	public void c() {
	}

	public void release() {
		if (pool != null) pool.recycle(this);
	}
}
