package com.zalvafen.vhealth.ui.helper.popup;

/**
 * Listeners of the drop-down filter popups.
 */
public class PopupListeners {

    /** Hears the row a user picks; a screen answers onSelect or onSelected. */
    public static abstract class SelectListener<T> {
        public void onSelect(T item) {
            onSelected(item);
        }

        public void onSelected(T item) {
        }
    }
}
