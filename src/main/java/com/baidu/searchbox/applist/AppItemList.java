package com.baidu.searchbox.applist;

import java.util.ArrayList;

/**
 * A list of apps.
 */
public class AppItemList extends ArrayList<AppItem> {

    private static final long serialVersionUID = 1L;
}
