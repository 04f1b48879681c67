/*
 * Keeps items in an unmodifiable view over a private ArrayList; append copies every item into a
 * fresh one, so n appends cost about n squared over two copies. Lift is the only factory, so an
 * empty list cannot be built.
 */
package com.evdatro.android.unbreakable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable list: append gives a new list.
 */
public final class AList<T> implements Iterable<T> {
    private final List<T> items;

    private AList(List<T> items) {
        this.items = Collections.unmodifiableList(items);
    }

    public static <T> AList<T> lift(T item) {
        List<T> items = new ArrayList<>();
        items.add(item);
        return new AList<>(items);
    }

    public AList<T> append(T item) {
        List<T> items = new ArrayList<>(this.items);
        items.add(item);
        return new AList<>(items);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
