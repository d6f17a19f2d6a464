/*
 * Fills the fragment's RecyclerView and not-found layout fields by view id and fails if either id
 * is missing from the view; unbind clears both fields and drops the target.
 */
package com.taldario.writings.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldario.writings.R;

public class NameListFragment_ViewBinding implements Unbinder {
  private NameListFragment target;

  public NameListFragment_ViewBinding(NameListFragment target, View source) {
    this.target = target;

    target.nameListRV = Utils.findRequiredViewAsType(source, R.id.nameListRV, "field 'nameListRV'", RecyclerView.class);
    target.notFoundRL = Utils.findRequiredViewAsType(source, R.id.notFoundRL, "field 'notFoundRL'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    NameListFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameListRV = null;
    target.notFoundRL = null;
  }
}
