package com.baidu.searchbox.database;

/**
 * Columns of the neighbourhoodEntry table.
 */
public enum NeighbourhoodEntryControl$NeighbourhoodEntry {
    _id,
    entry_name,
    entry_url,
    position,
    icon_normal,
    icon_selected;
}
