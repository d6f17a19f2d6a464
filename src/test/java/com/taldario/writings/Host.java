/*
 * Drives Robolectric activities the way the Android system would. launch resets the preferences
 * singleton and starts the manifest's launcher. start builds and fully sets up one activity from
 * an explicit intent, and follow keeps starting whatever the last activity queued. Every start
 * ends in settle, which runs AsyncTasks inline and advances the paused main looper, so asserts
 * made after a call see the work finished.
 */
package com.taldario.writings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taldario.writings.preferences.AppPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * Does the Android host's part: starts the launcher that the manifest names, then each activity
 * that the app asks for, in turn, until none is pending.
 */
public final class Host {
    private Host() {
    }

    /**
     * A fresh install: AppPreferences.INSTANCE outlives a test inside one Robolectric sandbox.
     */
    public static Activity launch() {
        ReflectionHelpers.setStaticField(AppPreferences.class, "INSTANCE", null);
        Application app = RuntimeEnvironment.getApplication();
        return follow(start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
    }

    public static Activity start(Intent intent) {
        try {
            // The intent must name an explicit component whose class is an Activity; otherwise the
            // test fails with an AssertionError.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Set before setup because the activity may start an AsyncTask from onCreate, as the
            // database copier does.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Starts each activity that is pending and returns the last one, or the given one if none is.
     */
    public static Activity follow(Activity activity) {
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each queued intent is started
        // once, and the loop ends when the queue is empty.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            activity = start(next);
        return activity;
    }

    /**
     * Runs what the main looper has due in the next two seconds of its clock. The app's AsyncTasks
     * run in turn on the calling thread, so that their work is done when this returns.
     */
    public static void settle() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Messages due within two seconds run; anything posted for later stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
