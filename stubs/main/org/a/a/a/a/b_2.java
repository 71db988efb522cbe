// Stand-in for the obfuscated outside object-pool library (org.a.a.a.a): a growable pool.
// a() allocates a new item (subclasses override it); c() obtains one, reusing released items
// and running the item's reset hook before handing it out.
package org.a.a.a.a;

import java.util.ArrayList;

public abstract class b_2<T> {
	private final ArrayList<Object> free;

	public b_2(int initialSize) {
		free = new ArrayList<Object>(initialSize);
	}

	protected abstract Object a();

	@SuppressWarnings("unchecked")
	public synchronized T c() {
		int n = free.size();
		Object item = n > 0 ? free.remove(n - 1) : a();
		if (item instanceof c_2) {
			((c_2) item).pool = this;
			((c_2) item).c();
		}
		return (T) item;
	}

	synchronized void recycle(c_2 item) {
		item.pool = null;
		free.add(item);
	}
}
