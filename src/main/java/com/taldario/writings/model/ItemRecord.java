/*
 * Holds what a list needs for one writing: categoryRef and id give the row's category and number,
 * name is the shown title, and length is carried as given. Every field is set in the constructor
 * and only read afterwards.
 */
package com.taldario.writings.model;

/**
 * One row of the data table, without its body.
 */
public class ItemRecord {
        private int categoryRef;
        private int id;
        private String name;
        private int length;

        public ItemRecord(int categoryRef, int id, String name, int length) {
                this.categoryRef = categoryRef;
                this.id = id;
                this.name = name;
                this.length = length;
        }

        public int getCategoryRef() {
                return categoryRef;
        }

        public int getId() {
                return id;
        }

        public String getName() {
                return name;
        }

        public int getLength() {
                return length;
        }
}
