/*
 * Listener for a click on a child view inside a list item, given the item and its position.
 */
package com.melrelix.esl.client.interfaces;

import android.view.View;

public interface OnItemChildClickListener<T> {
    void onItemChildClick(T item, View view, int pos);
}
