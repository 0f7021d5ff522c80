package com.baidu.searchbox.bookmark;

import java.io.Serializable;

/**
 * A bookmark folder, known by its name.
 */
public class BookmarkDirectory implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;

    public BookmarkDirectory() {
    }

    public BookmarkDirectory(String name) {
        this.name = name;
    }
}
