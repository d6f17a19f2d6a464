/*
 * Shared base for the app's activities: on creation it applies the user's theme and keep-screen-on
 * choice from preferences. If the stored database version is below App.AppConstants.dbVersion, it
 * then hands off to DatabaseCopierActivity and finishes. Preferences and the database helper are
 * created on first use and cached per activity.
 */
package com.taldario.writings.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.taldario.writings.App;
import com.taldario.writings.R;
import com.taldario.writings.database.DatabaseHelper;
import com.taldario.writings.preferences.AppPreferences;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    /**
     * Set by applyTheme from preferences, so subclasses can read the current choices after
     * super.onCreate returns.
     */
    protected boolean darkTheme = false, keepScreenOn = false;
    private AppPreferences preferences;
    private DatabaseHelper database;

    protected void ensureDatabaseCopied(Bundle savedInstanceState) {
        applyTheme();
        // An outdated local database is replaced first; the copier is told which activity to return to
        if (getPreferences().getCurrentDbVersion() < App.AppConstants.dbVersion) {
            // Skipping the copier itself keeps it from relaunching in a loop while the stored
            // version is still old.
            if (!getClass().getName().equals(DatabaseCopierActivity.class.getName())) {
                Log.d("turani", "going to copy");
                startActivity(new Intent(this, DatabaseCopierActivity.class).putExtra("from", getClass().getName()));
                // Finishing takes this activity off the back stack while the copy runs.
                finish();
            }
        }
    }

    protected final void openWithoutAnimation(Intent intent) {
        // Finishing before starting makes the new screen replace this one rather than stack on it;
        // overridePendingTransition(0, 0) clears the transition the system would otherwise play.
        finish();
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Running here sets the theme before subclasses call setContentView after super.onCreate.
        ensureDatabaseCopied(savedInstanceState);
    }

    protected final boolean needsDatabaseCopy() {
        return getPreferences().getCurrentDbVersion() < App.AppConstants.dbVersion;
    }

    protected DatabaseHelper getDatabase() {
        if (database == null)
            database = new DatabaseHelper(this, getPreferences());
        return database;
    }

    protected AppPreferences getPreferences() {
        if (preferences == null)
            preferences = AppPreferences.getInstance(this);
        return preferences;
    }

    protected void applyTheme() {
        darkTheme = getPreferences().isNightMode();
        keepScreenOn = getPreferences().isScreenSleepMode();
        setTheme(darkTheme ? R.style.AppThemeDark : R.style.AppTheme);
        if (getPreferences().isScreenSleepMode())
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
