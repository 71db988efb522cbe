/*
 * Random-access queue contract that QueueIterator reads and removes through by position.
 */
package ixvinex.game.collection;

public interface IndexedQueue<E> {
    public int size();
    public E get(int index);
    public E removeAt(int index);
}
