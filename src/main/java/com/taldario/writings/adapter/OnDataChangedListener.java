/*
 * Notified when a long press in NameListAdapter adds a new bookmark.
 */
package com.taldario.writings.adapter;

public interface OnDataChangedListener {
    void onDataChanged();
}
