/*
 * Lets NameListAdapter.filter report whether its filtered list is empty.
 */
package com.taldario.writings.adapter;

public interface EmptyStateListener {
    void onEmpty();

    void onNotEmpty();
}
