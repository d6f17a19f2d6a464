/*
 * Robolectric tests of the launcher. On a first start the user goes to the database copier and
 * back, and a failed copy offers a retry. Tabs and rows come from the copied database, and search
 * reaches every page, including those of a recreated launcher. Folders are created, renamed and
 * deleted through the menu, and both settings reopen the activity. Most tests begin with
 * Host.launch so each starts as a fresh install; the helpers find menu items by id or by the "Name
 * (count)" title the launcher builds, and invoke them as a tap would.
 */
package com.taldario.writings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldario.writings.App;
import com.taldario.writings.Host;
import com.taldario.writings.R;
import com.taldario.writings.fragments.NameListFragment;
import com.taldario.writings.preferences.AppPreferences;
import com.taldario.writings.utils.FolderRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstStartCopiesTheDatabaseAndReturnsToTheLauncher() {
        // With the singleton cleared the preferences hold no database version, so the launcher
        // must ask for a copy.
        ReflectionHelpers.setStaticField(AppPreferences.class, "INSTANCE", null);
        // Built directly rather than through Host, so the copier's intent stays queued for the
        // asserts below.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent copy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DatabaseCopierActivity.class.getName(), copy.getComponent().getClassName());
        // The "from" extra names the screen to return to; the last assert checks that the copier
        // starts it.
        assertEquals(MainActivity.class.getName(), copy.getStringExtra("from"));

        // Host.start runs the copy task inline and idles the looper, so the copy is done when this
        // returns.
        DatabaseCopierActivity copier = (DatabaseCopierActivity) Host.start(copy);
        assertEquals("Hola, Database Ready!", copier.status.getText().toString());
        // The version is recorded only once a copy succeeds.
        assertEquals(App.AppConstants.dbVersion, AppPreferences.getInstance(copier).getCurrentDbVersion());
        assertTrue(copier.getDatabasePath(App.AppConstants.databaseName).length() > 0);
        assertTrue(copier.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void aFailedCopyOffersRetryAndKeepsTheUserThere() throws IOException {
        ReflectionHelpers.setStaticField(AppPreferences.class, "INSTANCE", null);
        // A file where the databases folder belongs makes the copy fail.
        File folder = RuntimeEnvironment.getApplication().getDatabasePath(App.AppConstants.databaseName).getParentFile();
        // Clears whatever is there so that createNewFile can put a plain file in the folder's
        // place.
        folder.delete();
        assertTrue(folder.createNewFile());
        DatabaseCopierActivity copier = (DatabaseCopierActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(),
                DatabaseCopierActivity.class).putExtra("from", MainActivity.class.getName()));
        assertEquals(View.VISIBLE, copier.retry.getVisibility());
        // A failed copy leaves the version at 0, so the next start would try again.
        assertEquals(0, AppPreferences.getInstance(copier).getCurrentDbVersion());
        copier.onBackPressed();
        // Back is ignored while the copy has failed, keeping the user on the retry screen.
        assertFalse(copier.isFinishing());

        // With the blocking file gone, the retry can create the folder and succeed.
        assertTrue(folder.delete());
        copier.retry.performClick();
        // The retry starts its task outside Host.start, so the looper has to be advanced here.
        Host.settle();
        assertEquals(App.AppConstants.dbVersion, AppPreferences.getInstance(copier).getCurrentDbVersion());
        assertTrue(copier.isFinishing());
    }

    @Test
    public void launcherShowsTheCategoriesInOrderWithTheirRows() {
        Activity launcher = Host.launch();
        TabLayout tabs = launcher.findViewById(R.id.tabLayout);
        // Ten categories, and the first three tabs follow their order values rather than their
        // ids.
        assertEquals(10, tabs.getTabCount());
        assertEquals("Notices", tabs.getTabAt(0).getText().toString());
        assertEquals("Letters", tabs.getTabAt(1).getText().toString());
        assertEquals("Paragraphs", tabs.getTabAt(2).getText().toString());
        RecyclerView rows = ((ViewPager) launcher.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.nameListRV);
        // The first tab shows the two writings of its category.
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView name = rows.getChildAt(0).findViewById(R.id.nameTextView);
        TextView icon = rows.getChildAt(0).findViewById(R.id.iconText);
        assertEquals("Lost Watch", name.getText().toString());
        // For this row the icon text is the first letter of the name.
        assertEquals("L", icon.getText().toString());
    }

    @Test
    public void aCategoryWithoutWritingsShowsAnEmptyTab() {
        Activity launcher = Host.launch();
        try (SQLiteDatabase database = ReadingTest.database()) {
            // Category 10 is the first tab's category; deleting its rows leaves that tab empty.
            database.delete("data", "cat_ref = ?", new String[]{"10"});
        }
        // A new launcher is started so its pages query the changed table.
        Activity emptied = Host.start(new Intent(launcher, MainActivity.class));
        assertEquals(0, ReadingTest.shownRows(emptied).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedLauncherStillSearchesAndCounts() {
        Host.launch();
        // recreate() destroys and rebuilds the activity, so onCreate meets pages that the system
        // restored and must replace them with pages that carry the listener.
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        Host.settle();
        MenuItem search = menuItem(launcher, R.id.action_search);
        // Expanded first so the SearchView is active before the query is set.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("WATCH", false);
        Host.settle();
        // The upper-case query still finds one row, so matching ignores case.
        assertEquals(1, ReadingTest.shownRows(launcher).getAdapter().getItemCount());
        ReadingTest.shownRows(launcher).getChildAt(0).performLongClick();
        // Position 0 of the folder picker is the first folder, Important.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The count in the title rose to 1, which proves the recreated page called onDataChanged.
        assertNotNull(menuItem(launcher, "Important (1)"));
    }

    /**
     * An item of the launcher's options menu, by id, or by title for a folder's item.
     */
    static MenuItem menuItem(Activity launcher, Object idOrTitle) {
        // The options menu lives on the toolbar, since the launcher makes it the support action
        // bar.
        MenuBuilder menu = (MenuBuilder) ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++)
            if (idOrTitle.equals(menu.getItem(i).getItemId()) || idOrTitle.equals(menu.getItem(i).getTitle().toString()))
                return menu.getItem(i);
        throw new AssertionError("no menu item " + idOrTitle);
    }

    static void select(MenuItem item) {
        ((MenuItemImpl) item).invoke();
    }

    private static List<NameListFragment> pages(Activity launcher) {
        // The adapter's pages in tab order, including pages whose views do not exist yet.
        return ((CategoryPagerAdapter) ((ViewPager) launcher.findViewById(R.id.viewPager)).getAdapter()).getFragments();
    }

    private static RecyclerView rows(NameListFragment page) {
        return page.getView().findViewById(R.id.nameListRV);
    }

    @Test
    public void searchFiltersEveryTabAndHighlightsMatches() {
        Activity launcher = Host.launch();
        MenuItem search = menuItem(launcher, R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("WATCH", false);
        // Lets every page apply the filter before the counts are read.
        Host.settle();

        RecyclerView notices = rows(pages(launcher).get(0));
        assertEquals(1, notices.getAdapter().getItemCount());
        Spanned name = (Spanned) ((TextView) notices.getChildAt(0).findViewById(R.id.nameTextView)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // The span covers only the matched text and keeps its original case.
        assertEquals("Watch", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString());
        assertEquals(ContextCompat.getColor(launcher, R.color.colorHighlight), spans[0].getForegroundColor());
        // Page 1 has no match, so its not-found view shows.
        assertEquals(View.VISIBLE, pages(launcher).get(1).getView().findViewById(R.id.notFoundRL).getVisibility());

        // A page created after the query gets it when it is created.
        ((ViewPager) launcher.findViewById(R.id.viewPager)).setCurrentItem(6);
        Host.settle();
        // Page 6 filtered itself as soon as it was created and shows no rows.
        assertEquals(0, rows(pages(launcher).get(6)).getAdapter().getItemCount());

        ((SearchView) search.getActionView()).setQuery("", false);
        Host.settle();
        assertEquals(2, notices.getAdapter().getItemCount());
        assertEquals(View.GONE, pages(launcher).get(6).getView().findViewById(R.id.notFoundRL).getVisibility());
    }

    private static void saveFolder(String name, int icon) {
        // The latest dialog is the one the menu action just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.folderName)).setText(name);
        ((Spinner) dialog.findViewById(R.id.iconSpinner)).setSelection(icon);
        // The positive button runs Save and closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    @Test
    public void foldersAreCreatedRenamedAndDeleted() {
        Activity launcher = Host.launch();
        // A fresh install already has folders, each starting at zero items.
        assertNotNull(menuItem(launcher, "Important (0)"));
        assertNotNull(menuItem(launcher, "Suggestion (0)"));

        select(menuItem(launcher, R.id.action_new_folder));
        // An empty name is refused with a toast, and no folder is added.
        saveFolder("", 2);
        assertEquals("Folder name is empty", ShadowToast.getTextOfLatestToast());
        select(menuItem(launcher, R.id.action_new_folder));
        saveFolder("Interesting", 2);
        // Interesting already exists on a fresh install, so adding it again is refused.
        assertEquals("Already exist Interesting", ShadowToast.getTextOfLatestToast());
        select(menuItem(launcher, R.id.action_new_folder));
        saveFolder("Poetry", 5);
        assertNotNull(menuItem(launcher, "Poetry (0)"));
        AppPreferences preferences = AppPreferences.getInstance(launcher);
        // New folders are appended after the three that a fresh install has, so Poetry sits at
        // index 3.
        assertEquals(5, FolderRepository.getFolders(preferences).get(3).getIconIndex());

        select(menuItem(launcher, R.id.action_rename_folder));
        // Position 3 in the picker is Poetry, matching the order of getFolders.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Host.settle();
        // The rename dialog opens with the folder's current name.
        assertEquals("Poetry", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.folderName)).getText().toString());
        saveFolder("Verse", 7);
        assertNotNull(menuItem(launcher, "Verse (0)"));
        // Renaming keeps the folder at its position and stores the new icon.
        assertEquals(7, FolderRepository.getFolders(preferences).get(3).getIconIndex());

        select(menuItem(launcher, R.id.action_delete_folder));
        // Deletes Verse; the toast below names it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Host.settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < FolderRepository.getFolders(preferences).size(); i++)
            names.add(FolderRepository.getFolders(preferences).get(i).getName());
        // Only the three folders of a fresh install remain.
        assertEquals(List.of("Important", "Interesting", "Suggestion"), names);
        assertEquals("Deleted Verse", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsReopenTheLauncherAndStay() {
        MainActivity launcher = (MainActivity) Host.launch();
        // By default the theme is light and the screen is kept on.
        assertFalse(launcher.darkTheme);
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        select(menuItem(launcher, R.id.action_night_mode));
        // The toggle finishes this instance and queues a new one, which follow then starts.
        assertTrue(launcher.isFinishing());
        MainActivity night = (MainActivity) Host.follow(launcher);
        TypedValue light = new TypedValue();
        night.getTheme().resolveAttribute(androidx.appcompat.R.attr.isLightTheme, light, true);
        // isLightTheme resolving to 0 shows that the dark theme was applied.
        assertEquals(0, light.data);
        assertTrue(menuItem(night, R.id.action_night_mode).isChecked());

        select(menuItem(night, R.id.action_keep_screen_on));
        MainActivity restarted = (MainActivity) Host.follow(night);
        assertTrue(restarted.darkTheme);
        // Turning the setting off clears the window flag, while night mode survives the second
        // restart.
        assertFalse(restarted.keepScreenOn);
        assertEquals(0, restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
