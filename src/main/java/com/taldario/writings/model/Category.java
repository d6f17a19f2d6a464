/*
 * Carries one category from the database to the launcher, which sorts instances ascending by
 * getOrder and builds one tab for each; all fields are set only in the constructor.
 */
package com.taldario.writings.model;

/**
 * One row of the categories table; its tabs are sorted by order.
 */
public class Category {
        private int id;
        private int order;
        private String name;

        /**
         * The writing count is accepted but not stored.
         */
        public Category(int id, int order, int count, String name) {
                this.id = id;
                this.order = order;
                this.name = name;
        }

        public int getId() {
                return id;
        }

        public int getOrder() {
                return order;
        }

        public String getName() {
                return name;
        }
}
