/*
 * Gives fragments a DatabaseHelper of their own and the shared AppPreferences, each built from
 * getContext() on first call, so both need the fragment to be attached.
 */
package com.taldario.writings.fragments;

import androidx.fragment.app.Fragment;

import com.taldario.writings.database.DatabaseHelper;
import com.taldario.writings.preferences.AppPreferences;

public class BaseFragment extends Fragment {
    private DatabaseHelper db;
    private AppPreferences prefs;

    protected DatabaseHelper getDatabaseHelper() {
        if (db==null) {
            db = new DatabaseHelper(getContext(), getPrefs());
        }
        return db;
    }

    protected AppPreferences getPrefs() {
        if (prefs==null) {
            prefs = AppPreferences.getInstance(getContext());
        }
        return prefs;
    }
}
