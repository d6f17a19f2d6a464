/*
 * Connects BookmarkActivity's toolbar, tab strip and pager fields to the views with the matching
 * ids under the given root view. A missing view, or one of the wrong type, makes the lookup fail.
 * unbind sets the three fields back to null and may run only once per binding.
 */
package com.taldario.writings.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.taldario.writings.R;

public class BookmarkActivity_ViewBinding implements Unbinder {
  private BookmarkActivity target;

  public BookmarkActivity_ViewBinding(BookmarkActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BookmarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the check above and throws instead of
    // nulling fields again.
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
