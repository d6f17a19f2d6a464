/*
 * Feeds a view pager one NameListFragment per category. Fragments and categories sit in two
 * parallel lists that addFragment fills together, so index i of each belongs to the same tab.
 */
package com.taldario.writings.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taldario.writings.fragments.NameListFragment;
import com.taldario.writings.model.Category;

import java.util.ArrayList;

class CategoryPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<NameListFragment> fragments;
    private ArrayList<Category> categories;

    public CategoryPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
        fragments = new ArrayList<>();
        categories = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }

    /**
     * Both lists grow in lockstep, and pages must be added this way before the pager asks for
     * them, since getCount reads only the category list.
     */
    void addFragment(NameListFragment fragment, Category category) {
        fragments.add(fragment);
        categories.add(category);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The fragment receives its category id under "cat_ref" each time the pager requests that
        // page.
        bundle.putInt("cat_ref", categories.get(position).getId());
        fragments.get(position).setArguments(bundle);
        return fragments.get(position);
    }

    public ArrayList<NameListFragment> getFragments() {
        return fragments;
    }
}
