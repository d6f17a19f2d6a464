/*
 * Reads writings and categories from the SQLite database named by App.AppConstants.databaseName,
 * at version 1, and turns cursor rows into ItemRecord, WritingDetails and Category objects or a
 * single name. Every query goes through getDatabase, which opens one readable handle on first use
 * and reuses it afterwards. onCreate and onUpgrade create nothing, so the queries rely on the data
 * and categories tables already being in that file. Columns are read by position, so the column
 * order of both tables must stay as the queries expect.
 */
package com.taldario.writings.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldario.writings.App;
import com.taldario.writings.model.Category;
import com.taldario.writings.model.ItemRecord;
import com.taldario.writings.model.WritingDetails;
import com.taldario.writings.preferences.AppPreferences;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Cached handle from getReadableDatabase; stays null until the first query.
     */
    private SQLiteDatabase database;

    public DatabaseHelper(Context context, AppPreferences prefs) {
        // prefs is neither kept nor used; the schema version passed here is 1.
        super(context, App.AppConstants.databaseName, null, 1);
    }

    private SQLiteDatabase getDatabase() {
        if (database==null) {
            database = this.getReadableDatabase();
        }
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<ItemRecord> getWritings(int catRef) {
        ArrayList<ItemRecord> writings = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM data WHERE cat_ref="+catRef,null);

        // A category with no writings gives an empty list.
        if (cursor.moveToFirst()) do {
            // Columns 0, 1, 3 and 2 of each data row, in that order, become the ItemRecord
            // arguments, and getWriting maps them the same way.
            ItemRecord writing = new ItemRecord(cursor.getInt(0),
                    cursor.getInt(1),
                    cursor.getString(3),
                    cursor.getInt(2));
            writings.add(writing);
        }
        while (cursor.moveToNext());

        cursor.close();
        return writings;
    }

    public ArrayList<Category> getCategories() {
        ArrayList<Category> categories = new ArrayList<>();
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM categories",null);
        // The first row is read without checking what moveToFirst returns, so the categories table
        // must hold at least one row.
        cursor.moveToFirst();

        do {
            Category category = new Category(cursor.getInt(0),
                    cursor.getInt(2),
                    cursor.getInt(3),
                    cursor.getString(1));
            categories.add(category);
        } while (cursor.moveToNext());

        cursor.close();
        return categories;
    }

    public ItemRecord getWriting(int id, int catRef) {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM data WHERE cat_ref="+catRef+" AND id="+id,null);
        // Only the first matching row is read, so id and catRef must name an existing row.
        cursor.moveToFirst();
        ItemRecord writing = new ItemRecord(
                cursor.getInt(0),
                cursor.getInt(1),
                cursor.getString(3),
                cursor.getInt(2));
        cursor.close();
        return writing;
    }

    public WritingDetails getWritingDetails(int id, int catRef) {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM data WHERE cat_ref="+catRef+" AND id="+id,null);
        cursor.moveToFirst();
        // Column 0 is not used here, and column 4 supplies a second string.
        WritingDetails details = new WritingDetails(
                cursor.getInt(1),
                cursor.getString(3),
                cursor.getString(4),
                cursor.getInt(2));
        cursor.close();
        return details;
    }

    public String getCategoryName(int catRef) {
        Cursor cursor = getDatabase().rawQuery("SELECT * FROM categories WHERE cat_ref="+catRef,null);
        cursor.moveToFirst();
        String name = cursor.getString(1);
        cursor.close();
        return name;
    }

}
