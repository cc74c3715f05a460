/*
 * Listener for a click on a whole list item, given the item and its position.
 */
package com.melrelix.esl.client.interfaces;

public interface OnItemClickListener<T> {
    void onItemClick(T item, int pos);
}
