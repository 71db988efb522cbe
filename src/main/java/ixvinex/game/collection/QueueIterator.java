/*
 * Walks any IndexedQueue by position, reading through get and deleting through removeAt, and can
 * be moved back with seek or rewind so one instance serves repeated loops.
 */
package ixvinex.game.collection;

import java.util.Iterator;

public class QueueIterator<E> implements Iterator<E> {
    protected IndexedQueue<E> queue = null;
    protected int cursor = 0;
    protected int lastIndex = -1;

    public QueueIterator(IndexedQueue<E> queue) {
        this.queue = queue;
    }


    public void rewind() {
        seek(0);
    }

    public void seek(int index) {
        cursor = index;
        lastIndex = -1;
    }


    @Override
    public boolean hasNext() {
        return cursor < queue.size();
    }

    @Override
    public E next() {
        E result = queue.get(cursor);
        lastIndex = cursor;
        cursor++;
        return result;
    }

    @Override
    public void remove() {
        if (lastIndex == -1)
            throw new IllegalStateException();

        queue.removeAt(lastIndex);
        // Removing the element before the cursor shifts every later element down one, so stepping
        // back keeps the next element from being skipped.
        if (lastIndex < cursor)
            cursor--;
        lastIndex = -1;
    }
}
