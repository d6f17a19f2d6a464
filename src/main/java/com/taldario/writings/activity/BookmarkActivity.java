/*
 * Shows one bookmark folder as tabs, one tab per category, each tab holding a bookmark-list
 * fragment. onCreate takes the folder name from the "folder" extra and uses it as the title. It
 * loads the categories from the database, sorts them by their order value and adds one fragment
 * per category to a pager adapter. That adapter is tied to the tab strip. When the pager asks for
 * a page, the adapter hands that page's fragment the category id and the folder name as arguments.
 */
package com.taldario.writings.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.taldario.writings.R;
import com.taldario.writings.model.Category;
import com.taldario.writings.fragments.BmarkNameListFragment;

import java.util.ArrayList;
import java.util.Collections;

public class BookmarkActivity extends BaseActivity {
	@BindView(R.id.toolbar) Toolbar toolbar;
	@BindView(R.id.tabLayout) TabLayout tabLayout;
	@BindView(R.id.viewPager) ViewPager viewPager;

	/**
	 * Null until onCreate reads the intent extra; every page fragment later receives it under
	 * "folder".
	 */
	private String folderName = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
		setContentView(R.layout.activity_bookmark);
		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		folderName = this.getIntent().getStringExtra("folder");
		if(getSupportActionBar()!=null){
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle(folderName);
		}
		// With this behavior only the visible page's fragment reaches the resumed state;
		// neighbouring pages stay started.
		BookmarkPagerAdapter bookmarkPagerAdapter = new BookmarkPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		ArrayList<Category> categories = getDatabase().getCategories();
		// Sorts ascending by getOrder, so a category with order 1 gets the first tab, ahead of one
		// with order 3.
		Collections.sort(categories, (category1, category2) -> Integer.compare(category1.getOrder(), category2.getOrder()));
		for(Category category : categories)
			bookmarkPagerAdapter.addFragment(new BmarkNameListFragment(), category);
		viewPager.setAdapter(bookmarkPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			// The toolbar's up arrow behaves exactly like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Keeps fragments and categories in two parallel lists that addFragment always grows together,
	 * so index i in one matches index i in the other.
	 */
	private class BookmarkPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments = new ArrayList<>();
		private ArrayList<Category> categories = new ArrayList<>();

		BookmarkPagerAdapter(FragmentManager fragmentManager, int behavior) {
			super(fragmentManager, behavior);
		}

		@Override public int getCount() {
			return categories.size();
		}

		/**
		 * The position must be below getCount(), which is the category count.
		 */
		@Override public CharSequence getPageTitle(int position) {
			return categories.get(position).getName();
		}

		void addFragment(Fragment fragment, Category category) {
			fragments.add(fragment);
			categories.add(category);
		}

		/**
		 * Attaches a fresh bundle to the fragment already created for this position before
		 * returning it, carrying that category's id as "cat_ref" and the activity's folder name.
		 */
		@Override public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			bundle.putInt("cat_ref", categories.get(position).getId());
			bundle.putString("folder", folderName);
			fragments.get(position).setArguments(bundle);
			return fragments.get(position);
		}
	}
}
