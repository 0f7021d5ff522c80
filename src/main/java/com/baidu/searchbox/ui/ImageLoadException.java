package com.baidu.searchbox.ui;

/**
 * Thrown when no activity can take a special-scheme URL.
 */
public class ImageLoadException extends Exception {

    public ImageLoadException(String message, Throwable cause) {
        super(message, cause);
    }
}
