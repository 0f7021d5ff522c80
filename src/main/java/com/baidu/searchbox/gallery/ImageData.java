/*
 * Holds a string key and its raw image bytes, sharing the array.
 */
package com.baidu.searchbox.gallery;

class ImageData {

    String key;
    byte data[];

    public ImageData(String key, byte data[]) {
        this.key = key;
        this.data = data;
    }
}
