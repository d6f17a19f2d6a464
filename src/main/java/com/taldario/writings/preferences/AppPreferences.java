/*
 * Wraps the private SharedPreferences file writingsv2 as a single shared instance. It stores the
 * bookmark folders as a JSON string, a database version code, and flags for night mode and screen
 * sleep. The first construction seeds the bookmarks key with three empty folders when the key has
 * no value, so getBookmarks has a value from then on unless it is overwritten. Each setter writes
 * through a put helper with a fresh editor, and each getter reads the stored value directly with
 * its own default.
 */
package com.taldario.writings.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {

    /**
     * Built by the first getInstance call from that call's context and returned by every later
     * call.
     */
    private static AppPreferences INSTANCE;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;


    private AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("writingsv2", Context.MODE_PRIVATE);

        String bookmarks = sharedPreferences.getString("bookmarks", null);
        if (bookmarks==null) {
            // Each seeded folder holds a ts timestamp, a name, an ic number of 1, 2 or 3, and an
            // empty items array.
            JSONArray array = new JSONArray();
            JSONObject folder1 = new JSONObject(), folder2 = new JSONObject(), folder3 = new JSONObject();

            try {
                folder1.put("ts", System.currentTimeMillis());
                folder1.put("name", "Important");
                folder1.put("ic", 1);
                folder1.put("items", new JSONArray());
                array.put(folder1);

                folder2.put("ts", System.currentTimeMillis());
                folder2.put("name", "Interesting");
                folder2.put("ic", 2);
                folder2.put("items", new JSONArray());
                array.put(folder2);

                folder3.put("ts", System.currentTimeMillis());
                folder3.put("name", "Suggestion");
                folder3.put("ic", 3);
                folder3.put("items", new JSONArray());
                array.put(folder3);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if a put above threw, storing whatever the array holds at that point.
            putString("bookmarks", array.toString());
        }

    }

    public static AppPreferences getInstance(Context context) {
        if (INSTANCE==null) {
            INSTANCE = new AppPreferences(context);
        }
        return INSTANCE;
    }

    private void putString(String key, String value) {
        editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
        editor.commit();
    }

    private void putInt(String key, int value) {
        editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.apply();
        editor.commit();
    }

    private void putBoolean(String key, boolean value) {
        editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
        editor.commit();
    }


    public String getBookmarks() {
        return sharedPreferences.getString("bookmarks",null);
    }

    public void setCurrentDbVersion(int val) {
        putInt("currentdbvcode", val);
    }

    public void setBookmarks(String bookmarks) {
        putString("bookmarks", bookmarks);
    }

    public void setNightMode(boolean val) {
        putBoolean("nightmode",val);
    }

    /**
     * These defaults apply when a key was never written: 0 here, false for night mode and true for
     * screen sleep mode.
     */
    public int getCurrentDbVersion() {
         return sharedPreferences.getInt("currentdbvcode",0);
    }

    public void setScreenSleepMode(boolean val) {
        putBoolean("screensleepmode",val);
    }

    public boolean isNightMode() {
        return sharedPreferences.getBoolean("nightmode",false);
    }

    public boolean isScreenSleepMode() {
        return sharedPreferences.getBoolean("screensleepmode",true);
    }
}
