/*
 * Presents several Enumerations as one, yielding every element of the first, then the second, and
 * so on. The index pos marks the current source; hasMoreElements moves it past exhausted sources
 * and nextElement reads from wherever it stops.
 */
package com.novell.java.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the elements of several enumerations one after another.
 */
public class CompositeEnumerator implements Enumeration {

    Enumeration list[];

    int pos;

    public CompositeEnumerator(Enumeration list[]) {
        this.list = list;
    }
    
    public CompositeEnumerator(Enumeration list1, Enumeration list2) {
        list = new Enumeration[2];
        list[0] = list1;
        list[1] = list2;
    }    

    public boolean hasMoreElements() {

        // Once pos passes the end it stays there, so every later call answers false without asking
        // any source.
        if (pos >= list.length) {
            return false;
        }

        boolean result = false;

        // Skip over exhausted enumerations until one has elements left.
        do {

            if (result) {
                break;
            }

            // With sources [empty, {a, b}], the first call finds index 0 empty, moves pos to 1 and
            // returns true there; a source is never asked again after pos leaves it.
            result = list[pos].hasMoreElements();

            if (!result) {
                pos++;

                if (pos >= list.length) {
                    result = false;
                    break;
                }
            }
        } while (!result);

        return result;
    }

    public Object nextElement() {

        if (hasMoreElements()) {
            return list[pos].nextElement();
        } else {
            throw new NoSuchElementException();
        }
    }
}
