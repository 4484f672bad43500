/*
 * Gives a wheel its item count, items by index, and item positions.
 */
package com.quamevo.hyyunadmin.pickview.adapter;

public interface WheelAdapter<T> {
    public int getItemsCount();

    public T getItem(int index);

    public int indexOf(T item);
}
