package com.baidu.searchbox.database;

/**
 * Columns of the hotspot_tab table; _id holds the tab's index in the server's array.
 */
public enum HotspotControl$HotspotTabColumn {
    _id,
    type,
    name,
    iconUrl,
    sign,
    moreUrl,
    data,
    moreName;
}
