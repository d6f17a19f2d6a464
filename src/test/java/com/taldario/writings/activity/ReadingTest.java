/*
 * Robolectric tests of reading and bookmarking. Tapping a row opens DetailsActivity, each
 * category's markup is split into the right views, and malformed rows still display. Long-press
 * and the details button add bookmarks, and a folder's screen opens, removes and moves them.
 * FolderRepository keeps bookmarks per folder and per category, and a row tap still opens details
 * when ads are requested but none has loaded. The helpers find the visible page's rows through
 * FragmentPagerAdapter's tag and open the copied database for direct edits; LauncherTest uses them
 * too.
 */
package com.taldario.writings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldario.writings.App;
import com.taldario.writings.Host;
import com.taldario.writings.R;
import com.taldario.writings.adapter.BookmarkItem;
import com.taldario.writings.database.DatabaseHelper;
import com.taldario.writings.preferences.AppPreferences;
import com.taldario.writings.utils.FolderRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {

    /**
     * The rows of the page that the pager shows: FragmentPagerAdapter tags each page by position.
     */
    static RecyclerView shownRows(Activity activity) {
        // The tag is "android:switcher:" plus the pager id plus the position, so page 2 ends in
        // ":2"; the shown page always exists, so the lookup finds it.
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.nameListRV);
    }

    /**
     * The app's database as the copier left it, for a test to change.
     */
    static SQLiteDatabase database() {
        // Opened read-write on the file the copier wrote, so it must run after Host.launch;
        // callers close it.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(App.AppConstants.databaseName).getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Each call starts a fresh install and then opens one writing by category and id, so a test
     * can call it many times.
     */
    private static Activity details(int category, int id) {
        Host.launch();
        return Host.start(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("cat_ref", category).putExtra("id", id));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingARowOpensItsDetails() {
        Activity launcher = Host.launch();
        ((TabLayout) launcher.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Host.settle();
        // The second row of the third tab.
        shownRows(launcher).getChildAt(1).performClick();
        Host.settle();
        // The tap only queued the intent; follow starts DetailsActivity.
        Activity details = Host.follow(launcher);
        assertTrue(details instanceof DetailsActivity);
        assertEquals("My Village", text(details, R.id.titleTV));
        assertEquals("Our village lies beside a slow river.\nEvery morning farmers walk to the fields while children run to school.",
                text(details, R.id.detailsTextView));
    }

    @Test
    public void eachCategoryIsLaidOutByItsMarkup() {
        // Category 2 bodies are HTML, which renders into one style span here.
        Activity essay = details(2, 1);
        assertEquals("Time once lost is never found again.", text(essay, R.id.detailsTextView).split("\n")[0]);
        Spanned html = (Spanned) ((TextView) essay.findViewById(R.id.detailsTextView)).getText();
        assertEquals(1, html.getSpans(0, html.length(), StyleSpan.class).length);

        // Category 4 bodies become one list row per line of dialogue, each split into speaker and
        // statement.
        ListView dialogue = details(4, 1).findViewById(R.id.listView);
        assertEquals(4, dialogue.getAdapter().getCount());
        View row = dialogue.getAdapter().getView(1, null, dialogue);
        assertEquals("Nila", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Almost. I still have to revise grammar.", ((TextView) row.findViewById(R.id.statementTextView)).getText().toString());

        // Category 6 bodies are split into a first, a middle and a last part, each in its own
        // view.
        Activity application = details(6, 1);
        assertEquals("To  The Headmaster\nCity High School", text(application, R.id.pldetailsTextViewfirst));
        assertTrue(text(application, R.id.pldetailsTextViewmiddle).startsWith("Sir,\nI beg to state"));
        assertEquals("Yours obediently\nKarim, Class Nine", text(application, R.id.pldetailsTextViewlast));

        Activity letter = details(7, 1);
        assertTrue(text(letter, R.id.ldetailTextView).startsWith("Dear Tom,\n"));
        assertEquals("From:\nAnna\n12 Hill Road", text(letter, R.id.lfromTextView));
        assertEquals("To:\nTom\n4 Lake Street", text(letter, R.id.ltoTextView));
        // Letters with addresses show the address table; the letter with id 2 hides it.
        assertEquals(View.VISIBLE, letter.findViewById(R.id.lettertablelayout).getVisibility());
        assertEquals(View.GONE, details(7, 2).findViewById(R.id.lettertablelayout).getVisibility());

        assertEquals("Our school held its sports day on Friday.\nOver two hundred students took part and the blue house won the cup.",
                text(details(9, 1), R.id.reportTextViewdetail));

        // The notice body carries two bold spans, one per marked phrase.
        TextView notice = details(10, 2).findViewById(R.id.detailsTextView);
        Spanned bold = (Spanned) notice.getText();
        assertEquals("Notice\nThe science fair will be held on 10 March in the main hall.", bold.toString());
        StyleSpan[] spans = bold.getSpans(0, bold.length(), StyleSpan.class);
        assertEquals(2, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals("science fair", bold.subSequence(bold.getSpanStart(spans[0]), bold.getSpanEnd(spans[0])).toString());
        assertEquals("10 March", bold.subSequence(bold.getSpanStart(spans[1]), bold.getSpanEnd(spans[1])).toString());
    }

    @Test
    public void anOddDialogueAndALetterWithoutItsLastPartStillShow() {
        Host.launch();
        try (SQLiteDatabase database = database()) {
            // A dialogue whose <c>-separated parts have no statement after the last speaker, and a
            // letter whose last <ls> part is empty.
            database.execSQL("INSERT INTO data VALUES (4, 3, 0, 'Odd', ?)", new Object[]{"Ali<c>Hello.<c>Sara"});
            database.execSQL("INSERT INTO data VALUES (7, 3, 0, 'Short', ?)", new Object[]{"Dear Sam,<ls>Anna<ls>"});
        }
        ListView dialogue = details(4, 3).findViewById(R.id.listView);
        View row = dialogue.getAdapter().getView(1, null, dialogue);
        assertEquals("Sara", ((TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        // A speaker with no statement after it gets an empty statement rather than an error.
        assertEquals("", ((TextView) row.findViewById(R.id.statementTextView)).getText().toString());

        Activity letter = details(7, 3);
        assertEquals("From:\nAnna", text(letter, R.id.lfromTextView));
        // A missing To part leaves only the label.
        assertEquals("To:\n", text(letter, R.id.ltoTextView));
    }

    @Test
    public void longPressAndDetailsButtonAddToAFolder() {
        Activity launcher = Host.launch();
        shownRows(launcher).getChildAt(0).performLongClick();
        // Position 1 of the folder picker is Interesting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Host.settle();
        assertEquals("Added to Interesting", ShadowToast.getTextOfLatestToast());
        // The launcher heard of it and shows the new count.
        assertNotNull(LauncherTest.menuItem(launcher, "Interesting (1)"));
        shownRows(launcher).getChildAt(0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Adding the same writing to the same folder again is refused with a toast.
        assertEquals("Already exist in Interesting", ShadowToast.getTextOfLatestToast());

        Activity details = Host.start(new Intent(launcher, DetailsActivity.class).putExtra("cat_ref", 10).putExtra("id", 1));
        details.findViewById(R.id.fab).performClick();
        // The details button opens the same folder picker; position 0 is Important.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Added to Important", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.fab).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Already exist in Interesting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderContentsOpenRemoveAndMove() {
        Activity launcher = Host.launch();
        AppPreferences preferences = AppPreferences.getInstance(launcher);
        // The arguments are folder, id, then category, so Important gets two writings of category
        // 10 and one of category 7, three in all.
        FolderRepository.addBookmark(preferences, "Important", 1, 10);
        FolderRepository.addBookmark(preferences, "Important", 2, 10);
        FolderRepository.addBookmark(preferences, "Important", 1, 7);
        FolderRepository.addBookmark(preferences, "Suggestion", 2, 10);
        // Rebuilds the options menu so the folder titles show the new counts.
        launcher.invalidateOptionsMenu();
        Host.settle();
        // Selecting a folder item starts the intent it carries, which opens BookmarkActivity.
        LauncherTest.select(LauncherTest.menuItem(launcher, "Important (3)"));
        Activity folder = Host.follow(launcher);
        assertTrue(folder instanceof BookmarkActivity);
        assertEquals("Important", ((BookmarkActivity) folder).getSupportActionBar().getTitle().toString());
        TabLayout tabs = folder.findViewById(R.id.tabLayout);
        // A folder's screen has the same ten tabs, showing only that folder's bookmarks in each.
        assertEquals(10, tabs.getTabCount());
        assertEquals("Notices", tabs.getTabAt(0).getText().toString());
        RecyclerView notices = shownRows(folder);
        assertEquals(2, notices.getAdapter().getItemCount());
        assertEquals("Lost Watch", ((TextView) notices.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());

        notices.getChildAt(1).performClick();
        Activity details = Host.follow(folder);
        assertEquals("Science Fair", text(details, R.id.titleTV));

        // Move To a folder that has it already: refused, and this folder keeps it.
        notices.getChildAt(1).performLongClick();
        // Position 1 of the row menu is the move action; in the list of the other folders,
        // position 1 is Suggestion.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Already exist in Suggestion", ShadowToast.getTextOfLatestToast());
        assertEquals(2, notices.getAdapter().getItemCount());

        // Move To Interesting, the first folder other than this one.
        notices.getChildAt(1).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Position 0 of the other folders is Interesting.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Successfully Moved to Interesting", ShadowToast.getTextOfLatestToast());
        assertEquals(1, notices.getAdapter().getItemCount());

        notices.getChildAt(0).performLongClick();
        // Position 0 of the row menu removes the bookmark from this folder.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Successfully removed", ShadowToast.getTextOfLatestToast());
        assertEquals(0, notices.getAdapter().getItemCount());
        DatabaseHelper database = new DatabaseHelper(launcher, preferences);
        // The moved writing is now in Interesting, and Important keeps only its category 7 letter.
        assertEquals(1, FolderRepository.getBookmarkItems(database, preferences, "Interesting", 10).size());
        assertEquals(1, FolderRepository.getBookmarkItems(database, preferences, "Important", 7).size());
    }

    @Test
    public void folderRepositoryKeepsBookmarksPerFolderAndCategory() {
        Activity launcher = Host.launch();
        AppPreferences preferences = AppPreferences.getInstance(launcher);
        DatabaseHelper database = new DatabaseHelper(launcher, preferences);
        assertTrue(FolderRepository.addBookmark(preferences, "Important", 2, 4));
        // Adding the same folder, id and category twice returns false the second time.
        assertFalse(FolderRepository.addBookmark(preferences, "Important", 2, 4));
        // The same id in another category is a separate bookmark.
        assertTrue(FolderRepository.addBookmark(preferences, "Important", 2, 3));
        // The same writing can also be in another folder.
        assertTrue(FolderRepository.addBookmark(preferences, "Interesting", 2, 4));

        List<BookmarkItem> dialogues = FolderRepository.getBookmarkItems(database, preferences, "Important", 4);
        assertEquals(1, dialogues.size());
        assertEquals("At the Doctor", dialogues.get(0).getName());
        assertEquals(4, dialogues.get(0).getCategoryRef());
        assertEquals(2, dialogues.get(0).getId());
        assertEquals(0, FolderRepository.getBookmarkItems(database, preferences, "Suggestion", 4).size());

        // Removing it affects one folder and one category only, as the next three counts show.
        assertTrue(FolderRepository.removeBookmark(preferences, "Important", 2, 4));
        assertEquals(0, FolderRepository.getBookmarkItems(database, preferences, "Important", 4).size());
        assertEquals(1, FolderRepository.getBookmarkItems(database, preferences, "Important", 3).size());
        assertEquals(1, FolderRepository.getBookmarkItems(database, preferences, "Interesting", 4).size());
        // An unknown folder makes removal return false.
        assertFalse(FolderRepository.removeBookmark(preferences, "Missing", 2, 3));

        // The same name rule that the launcher's dialog reports as "Already exist".
        assertFalse(FolderRepository.addFolder(preferences, "Important", 4));
        assertTrue(FolderRepository.removeFolder(preferences, "Important"));
        assertFalse(FolderRepository.removeFolder(preferences, "Important"));
        // A folder that was removed can no longer be renamed.
        assertFalse(FolderRepository.renameFolder(preferences, "Important", "Other", 1));
        // Interesting and Suggestion remain.
        assertEquals(2, FolderRepository.getFolders(preferences).size());
    }

    @Test
    public void adGateOpensDetailsWhenNoAdIsLoaded() throws IOException {
        File config = File.createTempFile("remoteconfig", ".properties");
        Files.write(config.toPath(), "ads_details=true\n".getBytes());
        // Points the remote config at a properties file that sets ads_details=true.
        System.setProperty("firebase.remoteconfig.file", config.getPath());
        try {
            Activity launcher = Host.launch();
            Fragment page = ((FragmentActivity) launcher).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
            // The page created its interstitial ad, so the ad path is taken.
            assertNotNull(ReflectionHelpers.getField(page, "interstitialAd"));
            // No ad loads in the test, yet the tap still reaches details.
            shownRows(launcher).getChildAt(0).performClick();
            assertTrue(Host.follow(launcher) instanceof DetailsActivity);
        } finally {
            // Cleared in finally so that later tests run without the ad setting.
            System.clearProperty("firebase.remoteconfig.file");
        }
    }
}
