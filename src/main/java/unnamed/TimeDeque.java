/*
 * Keeps a queue of times in a ring array. Items are added at the back and taken from the front,
 * and the capacity doubles from 10 whenever the array is full.
 */
package unnamed;

/**
 * A deque of times, kept in a ring: the first element stands at elements[head].
 */
public final class TimeDeque {
    public Object[] elements = new Object[10];
    public int head;
    public int length;

    public boolean isEmpty() {
        return this.length == 0;
    }

    public void addLast(Object element) {
        // When full, the ring wraps exactly, so the copy walks it in order from head. With head 7
        // and 10 items, slots 7 to 9 and then 0 to 6 fill slots 0 to 9 of the new 20-slot array.
        if (this.length == this.elements.length) {
            Object[] grown = new Object[this.length * 2];
            for (int i = 0; i < this.length; i++) {
                grown[i] = this.elements[(this.head + i) % this.length];
            }
            this.elements = grown;
            this.head = 0;
        }
        this.elements[(this.head + this.length) % this.elements.length] = element;
        this.length++;
    }

    public Object removeFirst() {
        Object first = this.elements[this.head];
        this.elements[this.head] = null;
        this.head = (this.head + 1) % this.elements.length;
        this.length--;
        return first;
    }
}
