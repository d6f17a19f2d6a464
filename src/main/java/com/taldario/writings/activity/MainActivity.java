/*
 * Builds the launcher screen: one NameListFragment page per database category, sorted by order,
 * behind a ViewPager with tabs. The activity passes itself to each page as its
 * OnDataChangedListener, so a page that bookmarks something makes the folder counts in the options
 * menu refresh. onCreate must run before onCreateOptionsMenu, which stores the Menu that
 * refreshFolders rebuilds from FolderRepository every time. The search view pushes each query
 * change to every page the pager adapter holds. Folder dialogs write through FolderRepository and
 * then rebuild the menu, while the two setting toggles write preferences and reopen the activity.
 */
package com.taldario.writings.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldario.writings.R;
import com.taldario.writings.adapter.IconChoiceAdapter;
import com.taldario.writings.adapter.IconSpinnerAdapter;
import com.taldario.writings.adapter.OnDataChangedListener;
import com.taldario.writings.fragments.NameListFragment;
import com.taldario.writings.model.Category;
import com.taldario.writings.model.Folder;
import com.taldario.writings.utils.FolderRepository;
import com.taldario.writings.utils.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The launcher: one tab per category, and an options menu that searches every tab, opens and
 * manages the bookmark folders, and switches night mode and keep-screen-on.
 */
public class MainActivity extends BaseActivity implements OnDataChangedListener {
    /**
     * Holds the pages in category order; the search listener walks this list to reach every page,
     * created or not.
     */
    private CategoryPagerAdapter pagerAdapter;
    /**
     * Null until onCreateOptionsMenu runs, and refreshFolders needs it set, so nothing may rebuild
     * the folders before the menu exists.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class has started the copier and finished this screen.
        if (needsDatabaseCopy())
            return;
        // The same toolbar, tabs and pager as a folder's screen
        setContentView(R.layout.activity_bookmark);
        setSupportActionBar(findViewById(R.id.toolbar));
        // Pages that the system re-created have no listener and are out of reach of the search
        FragmentTransaction restoredPages = getSupportFragmentManager().beginTransaction();
        for (Fragment page : getSupportFragmentManager().getFragments())
            restoredPages.remove(page);
        // commitNow finishes the removal at once, before the adapter runs. FragmentPagerAdapter
        // looks pages up by a position tag, so a leftover page with the same tag would be reused
        // in place of the new one.
        restoredPages.commitNow();
        // Only the visible page is resumed; the other pages stop at started.
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        ArrayList<Category> categories = getDatabase().getCategories();
        // Ascending by order, so categories with orders 3, 1, 2 become tabs in the order 1, 2, 3;
        // Integer.compare cannot overflow the way a subtraction could.
        Collections.sort(categories, (category1, category2) -> Integer.compare(category1.getOrder(), category2.getOrder()));
        for (Category category : categories)
            pagerAdapter.addFragment(new NameListFragment(this), category);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept for refreshFolders, which runs again after every folder change.
        this.menu = menu;
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's own handling; filtering
                // already happened while typing.
                return false;
            }

            // Pages not created yet keep the query and apply it when they are.
            @Override
            public boolean onQueryTextChange(String query) {
                for (NameListFragment fragment : pagerAdapter.getFragments())
                    fragment.setSearchQuery(query);
                return true;
            }
        });
        // The checked states mirror the preferences, because onOptionsItemSelected stores the
        // inverse of isChecked() as the new value.
        menu.findItem(R.id.action_night_mode).setChecked(getPreferences().isNightMode());
        menu.findItem(R.id.action_keep_screen_on).setChecked(getPreferences().isScreenSleepMode());
        refreshFolders();
        return true;
    }

    /**
     * One item per folder, with its name and item count; its intent opens the folder's bookmarks.
     */
    private void refreshFolders() {
        // Drops the old folder items first so a rebuild never shows a folder twice.
        menu.removeGroup(R.id.folderGroup);
        // Items go in the order getFolders returns; a folder named "Important" with 3 items is
        // titled "Important (3)", and the tests find items by that title.
        for (Folder folder : FolderRepository.getFolders(getPreferences()))
            menu.add(R.id.folderGroup, Menu.NONE, Menu.NONE, folder.getName() + " (" + folder.getItemCount() + ")")
                    .setIcon(UiHelper.getCategoryIcon(this, folder.getIconIndex()))
                    .setIntent(new Intent(this, BookmarkActivity.class).putExtra("folder", folder.getName()));
    }

    @Override
    public void onDataChanged() {
        // Pages call this after they change a bookmark, so the counts in the titles stay current.
        refreshFolders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_new_folder:
                // Null asks showFolderDialog to create a folder rather than edit one.
                showFolderDialog(null);
                return true;
            case R.id.action_rename_folder:
            case R.id.action_delete_folder:
                // Rename and delete share one picker; the item id decides what a pick does.
                chooseFolder(item.getItemId());
                return true;
            case R.id.action_night_mode:
                // Stores the opposite of the current check, then reopens the activity so the new
                // setting applies to the new instance; the current one finishes.
                getPreferences().setNightMode(!item.isChecked());
                openWithoutAnimation(getIntent());
                return true;
            case R.id.action_keep_screen_on:
                getPreferences().setScreenSleepMode(!item.isChecked());
                openWithoutAnimation(getIntent());
                return true;
        }
        // Folder items have id Menu.NONE and match no case above, so the framework falls back to
        // starting the intent each one carries.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The folder picked is renamed through the folder dialog, or deleted with its bookmarks.
     */
    private void chooseFolder(final int action) {
        // Read once, so the position `which` in the click handler indexes the same list the
        // adapter shows.
        final List<Folder> folders = FolderRepository.getFolders(getPreferences());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(action == R.id.action_rename_folder ? "Rename folder" : "Delete folder");
        builder.setAdapter(new IconChoiceAdapter(this, folders), (dialog, which) -> {
            if (action == R.id.action_rename_folder) {
                showFolderDialog(folders.get(which));
            } else if (FolderRepository.removeFolder(getPreferences(), folders.get(which).getName())) {
                Toast.makeText(this, "Deleted " + folders.get(which).getName(), Toast.LENGTH_SHORT).show();
                refreshFolders();
            }
            // Dismissed whatever the outcome, including a failed delete.
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Asks for a name and an icon: a new folder when folder is null, else a new name and icon for
     * that folder.
     */
    private void showFolderDialog(final Folder folder) {
        View view = View.inflate(this, R.layout.dialog_folder, null);
        final EditText nameEditText = view.findViewById(R.id.folderName);
        final Spinner iconSpinner = view.findViewById(R.id.iconSpinner);
        // Spinner positions are icon indexes, so the selected position is saved as the icon
        // directly.
        iconSpinner.setAdapter(new IconSpinnerAdapter(this));
        if (folder != null) {
            nameEditText.setText(folder.getName());
            // Editing starts from the stored name and icon.
            iconSpinner.setSelection(folder.getIconIndex());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(folder == null ? "New folder" : "Rename folder");
        builder.setView(view);
        builder.setNegativeButton("Cancel", null);
        builder.setPositiveButton("Save", (dialog, which) -> {
            String name = nameEditText.getText().toString();
            int icon = iconSpinner.getSelectedItemPosition();
            // Only an exactly empty string is refused here. The dialog closes after Save in every
            // branch, so the user must reopen it to try again.
            if (name.isEmpty()) {
                Toast.makeText(this, "Folder name is empty", Toast.LENGTH_SHORT).show();
            } else if (folder == null ? FolderRepository.addFolder(getPreferences(), name, icon)
                    : FolderRepository.renameFolder(getPreferences(), folder.getName(), name, icon)) {
                Toast.makeText(this, "Saved " + name, Toast.LENGTH_SHORT).show();
                refreshFolders();
            } else {
                Toast.makeText(this, "Already exist " + name, Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }
}
