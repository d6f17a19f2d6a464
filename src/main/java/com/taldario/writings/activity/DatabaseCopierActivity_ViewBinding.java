/*
 * Connects DatabaseCopierActivity's progress bar, status text and retry button fields to the views
 * with the matching ids under the given root. A missing or wrongly typed view makes the lookup
 * fail. unbind sets those three fields back to null and may be called only once.
 */
package com.taldario.writings.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taldario.writings.R;

public class DatabaseCopierActivity_ViewBinding implements Unbinder {
  private DatabaseCopierActivity target;

  public DatabaseCopierActivity_ViewBinding(DatabaseCopierActivity target, View source) {
    this.target = target;

    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", Button.class);
  }

  @Override
  public void unbind() {
    DatabaseCopierActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above instead of running
    // again.
    this.target = null;

    target.progress = null;
    target.status = null;
    target.retry = null;
  }
}
