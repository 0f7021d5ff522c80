/*
 * Filter that rejects null files and files with an empty name, accepting every other file.
 */
package com.baidu.searchbox.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts every file that has a non-empty name.
 */
class NamedFileFilter implements FileFilter {

    final ActiveManager activation;

    NamedFileFilter(ActiveManager activation) {
        this.activation = activation;
    }

    public boolean accept(File file) {
        return file != null && !TextUtils.isEmpty(file.getName());
    }
}
