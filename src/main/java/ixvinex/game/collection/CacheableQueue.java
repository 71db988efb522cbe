package ixvinex.game.collection;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bounded list-backed queue with a single reusable iterator.
 */
public class CacheableQueue<E> implements IndexedQueue<E> {
    protected int capacity = 0;
    protected ArrayList<E> items = null;
    protected QueueIterator<E> iterator = null;

    /**
     * capacity caps the element count. add() and insert() drop elements beyond it and log them
     * instead of growing the list.
     */
    public CacheableQueue(int capacity) {
        this.capacity = capacity;
        this.items = new ArrayList<E>(capacity);
        this.iterator = new QueueIterator<E>(this);
    }


    /**
     * Copies the queue's elements into target while synchronized on the source queue.
     *
     * @param source - queue to copy from
     * @param target - array big enough to hold source data.
     * @return number of elements in the source queue
     */
    public static <T> int copySynchronized(CacheableQueue<T> source, T[] target) {
        // Locks on the source queue itself, so writers must synchronize on the same queue.
        return copySynchronized(source, target, source);
    }


    /**
     * The size is read under the lock and returned, and target is untouched when it is 0. target
     * must hold at least len elements. If it is shorter, toArray fills a new array that is not
     * kept. If it is longer, target[len] is set to null.
     */
    public static <T> int copySynchronized(CacheableQueue<T> source, T[] target, Object mutex) {
        synchronized (mutex) {
            int len = source.size();
            if (len > 0) {
                source.copyTo(target);
            }
            return len;
        }
    }


    @Override
    public int size() {
        return items.size();
    }


    @Override
    public E get(int index) {
        return items.get(index);
    }


    public void insert(int index, E element) {
        // Indices from capacity upward, and any element once size has reached capacity, are
        // dropped with a log entry. For example, capacity 8 accepts indices 0 to 7. An index above
        // size() but below capacity throws from ArrayList.add.
        if (index > capacity - 1 || isFull()) {
            Log.d("ICacheableQueue.append", "memory leak[" + element + "]");
        } else {
            items.add(index, element);
        }
    }

    public void add(E element) {
        // Drops the element once size has reached capacity. With capacity 8, the 9th add is logged
        // and ignored.
        if (items.size() > capacity - 1) {
            Log.d("ICacheableQueue.append", "memory leak[" + element + "]");
        } else {
            items.add(element);
        }
    }


    public void copyTo(E[] result) {
        items.toArray(result);
    }


    @Override
    public E removeAt(int index) {
        // Returns null on an empty list instead of throwing. An out-of-range index on a non-empty
        // list still throws.
        return items.size() == 0 ? null : items.remove(index);
    }


    public boolean isFull() {
        return size() >= this.capacity;
    }


    /**
     * Returns null when empty.
     */
    public E removeLast() {
        return this.items.size() == 0
                ? null
                : this.items.remove(this.items.size() - 1);
    }


    // Returns the shared iterator, rewound to the start.
    public Iterator<E> iterator() {
        // There is one shared iterator. Each call rewinds it, so a second loop started inside or
        // alongside a first one resets the first one's position.
        iterator.rewind();
        return iterator;
    }

    public void clear() {
        items.clear();
    }

}
