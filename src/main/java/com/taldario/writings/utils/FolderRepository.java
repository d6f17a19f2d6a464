/*
 * Keeps bookmark folders as one JSON string in AppPreferences: an array of folders shaped {"ts",
 * "name", "ic", "items"}, with each item shaped {"id", "ts", "cref"}. Every public method parses
 * the whole string again, reads or edits that parsed copy, and writes changes back through
 * setBookmarks. No state is held between calls, and each change is a full read-modify-write.
 * Folders are matched by exact, case-sensitive name. On a JSONException the error is printed;
 * readers return what they collected so far and writers return false.
 */
package com.taldario.writings.utils;

import com.taldario.writings.model.BookmarkSource;
import com.taldario.writings.model.Folder;
import com.taldario.writings.model.ItemRecord;
import com.taldario.writings.adapter.BookmarkItem;
import com.taldario.writings.database.DatabaseHelper;
import com.taldario.writings.preferences.AppPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FolderRepository {

    /**
     * Looks up each item of every folder with this name in the database through its "id" and
     * "cref", keeping only items whose category equals categoryRef. The stored cref, id and ts
     * form the BookmarkSource. For example, items with cref 2, 5 and 2 and a categoryRef of 2 give
     * two entries, in stored order.
     */
    public static ArrayList<BookmarkItem> getBookmarkItems(DatabaseHelper database, AppPreferences appPreferences, String name, int categoryRef) {

        ArrayList<BookmarkItem> bookmarkItems = new ArrayList<>();

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());

            for(int i = 0; i < bookmarksArray.length(); i++){

                if(bookmarksArray.getJSONObject(i).getString("name").equals(name)) {

                    JSONArray itemsArray = bookmarksArray.getJSONObject(i).getJSONArray("items");

                    for(int j = 0; j < itemsArray.length(); j++){

                        ItemRecord itemData = database.getWriting(itemsArray.getJSONObject(j).getInt("id"), itemsArray.getJSONObject(j).getInt("cref"));

                        if(itemData.getCategoryRef() == categoryRef) {

                            bookmarkItems.add(new BookmarkItem(itemData.getCategoryRef(), itemData.getId(), itemData.getName(),
                                    itemData.getLength(),
                                    database.getCategoryName(itemData.getCategoryRef()),
                                    new BookmarkSource(
                                            itemsArray.getJSONObject(j).getInt("cref"),
                                            itemsArray.getJSONObject(j).getInt("id"),
                                            itemsArray.getJSONObject(j).getLong("ts"))));
                        }
                    }
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        return bookmarkItems;
    }

    /**
     * Returns one Folder per stored entry, in stored order. The count is the length of the
     * folder's items array, so no item is loaded from the database.
     */
    public static ArrayList<Folder> getFolders(AppPreferences appPreferences) {

        ArrayList<Folder> folders = new ArrayList<>();

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());

            for(int i = 0; i < bookmarksArray.length(); i++){

                folders.add(new Folder(bookmarksArray.getJSONObject(i).getLong("ts"),
                        bookmarksArray.getJSONObject(i).getString("name"),
                        bookmarksArray.getJSONObject(i).getInt("ic"),
                        bookmarksArray.getJSONObject(i).getJSONArray("items").length()));
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        return folders;
    }

    /**
     * Copies every folder except those named name into a fresh array, so all folders with that
     * name go. The result is written back even when nothing matched, and the return value tells
     * whether anything was removed.
     */
    public static boolean removeFolder(AppPreferences appPreferences, String name) {

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());
            JSONArray newArray = new JSONArray();
            boolean folderDeleted = false;

            for(int i = 0; i < bookmarksArray.length(); i++){

                if(!bookmarksArray.getJSONObject(i).getString("name").equals(name)) {

                    newArray.put(bookmarksArray.get(i));

                }else{
                    folderDeleted = true;
                }
            }

            appPreferences.setBookmarks(newArray.toString());

            return folderDeleted;

        }catch(JSONException e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Refuses a name that already exists, so folders created here have unique names. The new
     * folder stores its creation time as "ts", starts with an empty items array and is appended at
     * the end. folderExists parses the preferences once, and this method parses them again before
     * writing.
     */
    public static boolean addFolder(AppPreferences appPreferences, String name, int icon) {

        boolean folderExists = folderExists(appPreferences, name);

        if (!folderExists) {

            try {

                JSONArray bookmarksArray = new JSONArray(appPreferences.getBookmarks());

                JSONObject folderObject = new JSONObject();
                folderObject.put("ts", System.currentTimeMillis());
                folderObject.put("name", name);
                folderObject.put("ic", icon);
                folderObject.put("items", new JSONArray());

                bookmarksArray.put(folderObject);

                appPreferences.setBookmarks(bookmarksArray.toString());

                return true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Appends {id, ts, cref} to the folder's items unless that id and category pair is already
     * there; ts is the time of adding. Once parsing succeeds, the JSON is written back and true is
     * returned, even when no folder carries the name and nothing was added.
     */
    public static boolean addBookmark(AppPreferences appPreferences, String name, int id, int category) {

        boolean bookMarkExists = bookmarkExists(appPreferences, name, id, category);

        if (!bookMarkExists) {

            try{

                JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());

                for(int i = 0; i < bookmarksArray.length(); i++){

                    if(bookmarksArray.getJSONObject(i).getString("name").equals(name)) {

                        JSONArray itemsArray = bookmarksArray.getJSONObject(i).getJSONArray("items");

                        itemsArray.put(new JSONObject().put("id", id)
                                .put("ts", System.currentTimeMillis())
                                .put("cref", category));

                        bookmarksArray.getJSONObject(i).put("items", itemsArray);
                    }
                }

                appPreferences.setBookmarks(bookmarksArray.toString());

                return true;

            }catch(JSONException e){
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Changes the name and icon of the first folder matching oldName only, leaving its items and
     * ts untouched. The return value tells whether a folder was found, and the JSON is written
     * back either way.
     */
    public static boolean renameFolder(AppPreferences appPreferences, String oldName, String newName, int icon) {

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());
            boolean folderRenamed = false;

            for(int i = 0; i < bookmarksArray.length(); i++){

                if(bookmarksArray.getJSONObject(i).getString("name").equals(oldName)) {

                    bookmarksArray.getJSONObject(i).remove("name");
                    bookmarksArray.getJSONObject(i).put("name", newName);

                    bookmarksArray.getJSONObject(i).remove("ic");
                    bookmarksArray.getJSONObject(i).put("ic", icon);

                    folderRenamed = true;

                    break;
                }
            }

            appPreferences.setBookmarks(bookmarksArray.toString());
            return folderRenamed;

        }catch(JSONException e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Lists the raw {cref, id, ts} entries of the folder without touching the database; an unknown
     * name gives an empty list.
     */
    public static ArrayList<BookmarkSource> getBookmarkSources(AppPreferences appPreferences, String name) {

        ArrayList<BookmarkSource> sources = new ArrayList<>();

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());

            for(int i = 0; i < bookmarksArray.length(); i++){

                if(bookmarksArray.getJSONObject(i).getString("name").equals(name)) {

                    JSONArray itemsArray = bookmarksArray.getJSONObject(i).getJSONArray("items");

                    for(int j = 0; j < itemsArray.length(); j++){

                        sources.add(new BookmarkSource(
                                itemsArray.getJSONObject(j).getInt("cref"),
                                itemsArray.getJSONObject(j).getInt("id"),
                                itemsArray.getJSONObject(j).getLong("ts")));
                    }
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        return sources;
    }

    /**
     * Rebuilds the items of each folder named name, dropping an item only when both its cref
     * equals category and its id equals id. For example, removing id 7 in category 2 keeps {7, 3}
     * and {8, 2} but drops {7, 2}. The return value tells whether the folder was found, not
     * whether an item was dropped.
     */
    public static boolean removeBookmark(AppPreferences appPreferences, String name, int id, int category) {

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());
            boolean folderFound = false;

            for (int i = 0; i < bookmarksArray.length(); i++) {

                if (bookmarksArray.getJSONObject(i).getString("name").equals(name)) {

                    JSONArray oldItemsArray = bookmarksArray.getJSONObject(i).getJSONArray("items");
                    JSONArray newItemsArray = new JSONArray();

                    for (int j = 0; j < oldItemsArray.length(); j++) {

                        if ((oldItemsArray.getJSONObject(j).getInt("cref") != category) || (!(oldItemsArray.getJSONObject(j).getInt("id") == id))) {

                            newItemsArray.put(oldItemsArray.getJSONObject(j));
                        }
                    }

                    bookmarksArray.getJSONObject(i).remove("items");
                    bookmarksArray.getJSONObject(i).put("items", newItemsArray);

                    folderFound = true;
                }
            }

            appPreferences.setBookmarks(bookmarksArray.toString());
            return folderFound;

        }catch(JSONException e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Parses the bookmarks again and stops at the first exact name match; a parse failure reports
     * false.
     */
    private static boolean folderExists(AppPreferences appPreferences, String name) {

        try{

            JSONArray bookmarksArray =  new JSONArray(appPreferences.getBookmarks());

            for(int i = 0; i < bookmarksArray.length(); i++){

                if(bookmarksArray.getJSONObject(i).getString("name").equals(name)) {
                    return true;
                }
            }

        }catch(JSONException e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Looks only inside the named folder, so the same writing may still sit in other folders.
     * Returns true when any entry matches both the category and the id.
     */
    private static boolean bookmarkExists(AppPreferences appPreferences, String name, int id, int category) {

        ArrayList<BookmarkSource> sources = getBookmarkSources(appPreferences, name);
        boolean bookmarkExists = false;

        for(int i = 0; i < sources.size(); i++) {

            if (sources.get(i).getCategory() == category && sources.get(i).getId() == id) {

                bookmarkExists = true;
            }
        }

        return bookmarkExists;
    }
}
