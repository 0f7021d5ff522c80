package com.baidu.searchbox.ui;

/**
 * Told by the search box about the Back key; the box's own validation check handles it.
 */
public interface SearchBoxStateCallback extends Validatable {

    /**
     * Returns true when Back was handled.
     */
    default boolean handleBackKey() {
        return isAvailable();
    }
}
