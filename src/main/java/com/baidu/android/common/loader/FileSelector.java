/*
 * Strategy that picks which files in a directory DiskCache deletes when it runs over budget.
 */
package com.baidu.android.common.loader;

import java.io.File;
import java.util.List;

public interface FileSelector {
    List select(File file);
}
