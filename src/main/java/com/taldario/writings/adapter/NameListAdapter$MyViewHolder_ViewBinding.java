/*
 * Binds a name row's holder to its name and badge text views by id, failing with an error that
 * names the field if either view is missing or has the wrong type. unbind clears both fields and
 * throws if the bindings were already cleared.
 */
package com.taldario.writings.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldario.writings.R;

public class NameListAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private NameListAdapter.MyViewHolder target;

    public NameListAdapter$MyViewHolder_ViewBinding(NameListAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.iconText = Utils.findRequiredViewAsType(source, R.id.iconText, "field 'iconText'", TextView.class);
    }

    @Override
    public void unbind() {
        NameListAdapter.MyViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameTextView = null;
        target.iconText = null;
    }
}
