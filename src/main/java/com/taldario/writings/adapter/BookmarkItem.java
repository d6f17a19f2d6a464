package com.taldario.writings.adapter;

import com.taldario.writings.model.BookmarkSource;
import com.taldario.writings.model.ItemRecord;

/**
 * A bookmark carries only category, id, name and length from ItemRecord.
 */
public class BookmarkItem extends ItemRecord {
    // categoryName and bookmarkSource are accepted but not stored
    public BookmarkItem(int cat_ref, int id, String name, int length, String
            categoryName, BookmarkSource bookmarkSource) {
        super(cat_ref, id, name, length);
    }
}
