package com.taldario.writings;

import android.app.Application;

public class App extends Application {
  public static class AppConstants {
    /**
     * The same name is used for the bundled asset and the on-device database file.
     */
    public static String databaseName = "wow.db";
    public static int dbVersion = 7; // Change this for db update
  }
}
