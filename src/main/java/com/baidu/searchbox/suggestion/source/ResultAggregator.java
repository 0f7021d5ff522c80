/*
 * Merges rows from several suggestion cursors into one SuggestionResults, up to a total limit.
 * collect keeps open, non-empty entries rewound to row 0. In a first pass each entry gets an even
 * share of maxResults; a second pass gives the remaining slots to entries that still have rows.
 * Rows without a title are skipped. A local item from com.android.contacts that lacks a
 * description gets one looked up from its contact URI.
 */
package com.baidu.searchbox.suggestion.source;

import android.content.Context;
import android.net.Uri;

import com.baidu.searchbox.util.IoUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResultAggregator implements ResultFetcher {
    private final Context context;
    private final SearchableRegistry registry;

    public ResultAggregator(Context context, SearchableRegistry registry) {
        this.context = context;
        this.registry = registry;
    }

    /**
     * Reads rows from the entry's current position. The do-while reads the current row before
     * moving. taken counts titled rows even when result.add rejects them; the return value counts
     * only accepted ones.
     */
    private int fillFromSource(SearchableEntry entry, int limit, SuggestionResults result) {
        if (limit >= 1 && entry.getPosition() < entry.getCount()) {
            int taken = 0;

            int added = 0;
            SearchResultItem resultItem;
            do {
                resultItem = new SearchResultItem(entry);
                resultItem.setAuthority(entry.getAuthority());
                if (resultItem.getTitle() != null) {
                    if (resultItem.isLocalSource() && resultItem.getDescription() == null && resultItem.getAuthority() != null && resultItem.getAuthority().compareToIgnoreCase("com.android.contacts") == 0) {
                        String uriStr = resultItem.getIntentData();
                        if (uriStr != null) {
                            Uri uri = Uri.parse(uriStr);
                            resultItem.setDescription(IoUtils.getContactDetail(this.context, uri));
                        }
                    }
                    if (result.add(resultItem)) {
                        ++added;
                    }
                    ++taken;
                }
            } while (entry.moveToNext() && taken < limit);
            return added;
        } else {
            return 0;
        }
    }

    /**
     * Visits entries in order until maxCount accepted items are reached. The total can exceed
     * maxCount because each entry may add up to perSourceLimit. An entry whose position equals its
     * count is removed, so the second pass skips it.
     */
    private int fillFromSources(LinkedList sources, int maxCount, int perSourceLimit, SuggestionResults result) {
        if (maxCount > 0 && !sources.isEmpty()) {
            Iterator iterator = sources.iterator();
            int count = 0;
            while (count < maxCount && iterator.hasNext()) {
                SearchableEntry entry = (SearchableEntry) iterator.next();
                int added = fillFromSource(entry, perSourceLimit, result);
                count += added;
                if (entry.getPosition() == entry.getCount()) {
                    iterator.remove();
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    @Override
    public SuggestionResults collect(SuggestionCursor query, CopyOnWriteArrayList sources, int maxResults) {
        LinkedList<SearchableEntry> entries = new LinkedList<>();
        for (Object source : sources) {
            SearchableEntry entry = (SearchableEntry) source;
            if ((entry.getCount() > 0) && !entry.isClosed()) {
                // Rewinding means every collect call starts from the first row of each cursor.
                entry.moveToPosition(0);
                entries.add(entry);
            }
        }
        SuggestionResults result = new SuggestionResults();
        if (maxResults > 0 && !entries.isEmpty()) {
            // For example, maxResults 10 with 3 entries gives 3 each in the first pass. If all 9
            // are accepted, remain is 1 for the second pass. With 20 entries the share rounds down
            // to 0 and is raised to 1.
            int perSourceLimit = maxResults / entries.size();
            perSourceLimit = Math.max(1, perSourceLimit);
            int remain = maxResults - fillFromSources(entries, maxResults, perSourceLimit, result);
            // Here remain is both the total and the per-entry limit, so one entry can fill all
            // leftover slots. A remain of zero or less adds nothing.
            remain -= fillFromSources(entries, remain, remain, result);
        }
        return result;
    }
}
