/*
 * Value holder for a bookmark's target, read back through its two getters; both fields are set
 * once in the constructor and nothing changes them afterwards.
 */
package com.taldario.writings.model;

/**
 * Where a bookmark points: a writing's category and id; the time it was added is accepted but not
 * stored.
 */
public class BookmarkSource {
        private int category;
        private int id;

        public BookmarkSource(int category, int id, long timestamp) {
                this.category = category;
                this.id = id;
        }

        public int getCategory() {
                return category;
        }

        public int getId() {
                return id;
        }
}
