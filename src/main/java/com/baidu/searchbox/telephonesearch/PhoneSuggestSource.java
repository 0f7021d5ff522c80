package com.baidu.searchbox.telephonesearch;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.search.SearchableBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggests the names of the cached directory's entries whose name or number contains the query.
 */
public class PhoneSuggestSource extends SearchableBase {
    private static final int MAX_SUGGESTIONS = 20;

    private final List<String> suggestions = new ArrayList<String>();
    private List<PhoneEntityGroup> groups;

    public PhoneSuggestSource(Context context) {
        super(context);
    }

    private List<PhoneEntityGroup> getGroups() {
        if (groups == null) {
            List<SuggestionItem> entities = new ArrayList<SuggestionItem>();
            List<PhoneEntityGroup> recent = new ArrayList<PhoneEntityGroup>();
            new PhoneNumberLoader(context).loadPhoneNumbers(entities, recent);
            groups = new ArrayList<PhoneEntityGroup>(recent);
            for (SuggestionItem item : entities) {
                groups.addAll(item.getItems());
            }
        }
        return groups;
    }

    @Override
    public void setQuery(String query) {
        super.setQuery(query);
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(query)) {
            String q = query.toLowerCase(Locale.getDefault());
            for (PhoneEntityGroup group : getGroups()) {
                if (result.size() >= MAX_SUGGESTIONS) {
                    break;
                }
                String name = group.getName();
                if (result.contains(name)) {
                    continue;
                }
                boolean match = name.toLowerCase(Locale.getDefault()).contains(q);
                for (int i = 0; !match && i < group.getEntries().size(); i++) {
                    match = group.getEntries().get(i).getName().contains(q);
                }
                if (match) {
                    result.add(name);
                }
            }
        }
        synchronized (suggestions) {
            suggestions.clear();
            suggestions.addAll(result);
        }
        notifyFinished();
        if (result.isEmpty()) {
            notifyEmpty();
        }
        notifyComplete();
    }

    @Override
    public void cancel() {
        notifyFinished();
    }

    @Override
    public List getSuggestions() {
        synchronized (suggestions) {
            return new ArrayList<String>(suggestions);
        }
    }

    @Override
    public void clearSuggestions() {
        synchronized (suggestions) {
            suggestions.clear();
        }
    }
}
