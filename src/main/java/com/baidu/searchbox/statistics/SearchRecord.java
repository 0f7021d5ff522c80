package com.baidu.searchbox.statistics;

/**
 * One statistics record: an event id, the time it happened and its values, as the JSON text that
 * goes into the statistics payload.
 */
public class SearchRecord {

    private final String text;

    SearchRecord(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
