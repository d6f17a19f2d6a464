/*
 * Read-only snapshot of one folder as FolderRepository returns it; the launcher menu shows name
 * and itemCount as "Name (count)", and iconIndex picks both the icon and the spinner position in
 * the folder dialog.
 */
package com.taldario.writings.model;

/**
 * A bookmark folder as stored in AppPreferences; the timestamp is accepted but not stored.
 */
public class Folder {
        private String name;
        private int iconIndex;
        private int itemCount;

        public Folder(long timestamp, String name, int iconIndex, int itemCount) {
                this.name = name;
                this.iconIndex = iconIndex;
                this.itemCount = itemCount;
        }

        public String getName() {
                return name;
        }

        public int getIconIndex() {
                return iconIndex;
        }

        public int getItemCount() {
                return itemCount;
        }
}
