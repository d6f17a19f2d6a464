package com.taldario.writings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.taldario.writings.App;
import com.taldario.writings.Host;
import com.taldario.writings.R;
import com.taldario.writings.preferences.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstStartCopiesTheDatabaseAndReturnsToTheLauncher() {
        ReflectionHelpers.setStaticField(AppPreferences.class, "INSTANCE", null);
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent copy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DatabaseCopierActivity.class.getName(), copy.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), copy.getStringExtra("from"));

        DatabaseCopierActivity copier = (DatabaseCopierActivity) Host.start(copy);
        assertEquals("Hola, Database Ready!", copier.status.getText().toString());
        assertEquals(App.AppConstants.dbVersion, AppPreferences.getInstance(copier).getCurrentDbVersion());
        assertTrue(copier.getDatabasePath(App.AppConstants.databaseName).length() > 0);
        assertTrue(copier.isFinishing());
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void launcherShowsTheCategoriesInOrderWithTheirRows() {
        Activity launcher = Host.launch();
        TabLayout tabs = launcher.findViewById(R.id.tabLayout);
        assertEquals(10, tabs.getTabCount());
        assertEquals("Notices", tabs.getTabAt(0).getText().toString());
        assertEquals("Letters", tabs.getTabAt(1).getText().toString());
        assertEquals("Paragraphs", tabs.getTabAt(2).getText().toString());
        RecyclerView rows = ((ViewPager) launcher.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.nameListRV);
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView name = rows.getChildAt(0).findViewById(R.id.nameTextView);
        TextView icon = rows.getChildAt(0).findViewById(R.id.iconText);
        assertEquals("Lost Watch", name.getText().toString());
        assertEquals("L", icon.getText().toString());
    }
}
