// Stand-in for the JGL collection library's Array (com.objectspace.jgl): a growable sequence, called members only.
package com.objectspace.jgl;

import java.util.ArrayList;

public class Array {
    private final ArrayList<Object> items = new ArrayList<Object>();

    public boolean add(Object item) {
        return items.add(item);
    }

    public Object at(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public boolean contains(Object item) {
        return items.contains(item);
    }

    /** Removes every element equal to item; answers how many. */
    public int remove(Object item) {
        int n = 0;
        while (items.remove(item)) n++;
        return n;
    }

    public Object remove(int index) {
        return items.remove(index);
    }
}
