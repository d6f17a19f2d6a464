package com.taldario.writings.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.i;
import androidx.fragment.app.m;

import com.taldario.writings.fragments.NameListFragment;
import com.taldario.writings.model.Category;

import java.util.ArrayList;

/**
 * Pager adapter with one page per category.
 */
class CategoryPagerAdapter extends m {
    private ArrayList<NameListFragment> fragments;
    private ArrayList<Category> categories;

    public CategoryPagerAdapter(i fm, int bch) {
        super(fm, bch);
        fragments = new ArrayList<>();
        categories = new ArrayList<>();
    }

    @Override
    public int a() {
        return categories.size();
    }

    @Override
    public CharSequence a(int position) {
        return categories.get(position).getName();
    }

    /**
     * Fragments and categories are stored at matching indexes, so they must only be added together
     * here.
     */
    void addFragment(NameListFragment fragment, Category category) {
        fragments.add(fragment);
        categories.add(category);
    }

    @Override
    public Fragment c(int position) {
        // A fresh bundle with the category id under "cat_ref" is built on every call.
        Bundle bundle = new Bundle();
        bundle.putInt("cat_ref", categories.get(position).getId());
        fragments.get(position).m(bundle);
        return fragments.get(position);
    }

    public ArrayList<NameListFragment> getFragments() {
        return fragments;
    }
}
