/*
 * Holds one writing's title and body text. DetailsActivity shows the title as it is and parses
 * markers in the body according to the category.
 */
package com.taldario.writings.model;

public class WritingDetails {
        private String title;
        private String body;

        public WritingDetails(int id, String title, String body, int categoryId) {
                this.title = title;
                this.body = body;
        }

        public String getBody() {
                return body;
        }

        public String getTitle() {
                return title;
        }
}
