/*
 * Represents one settings screen whose search name can also be matched through alias child
 * entries. matchQuery tries the entry's own name first, then each child in insertion order, and
 * remembers the first one that matched as bestMatch. getTextMatch, getResult and getName then
 * report through that child.
 */
package com.baidu.searchbox.quicksearch;

import android.content.pm.ActivityInfo;

import com.baidu.searchbox.ui.T9EditText.InputMode;

import java.util.ArrayList;

class SettingEntry extends ContactEntry {
    /**
     * Alias entries added by addChildren; stays null until the first non-null array arrives.
     */
    private ArrayList children;
    final SettingPage owner;
    /**
     * Either this entry or the child that last matched; starts as this.
     */
    private ContactEntry bestMatch;
    ActivityInfo activityInfo;

    public SettingEntry(SettingPage owner, String name, ActivityInfo activityInfo) {
        super(name);
        this.owner = owner;
        this.bestMatch = this;
        this.activityInfo = activityInfo;
    }

    /**
     * Appends in order without checking for duplicates, so repeated calls with the same words add
     * them again.
     */
    public void addChildren(ContactEntry[] entries) {
        if (entries == null)
            return;
        if (this.children == null)
            this.children = new ArrayList();
        for (int i = 0; i < entries.length; i++)
            this.children.add(entries[i]);
    }

    public boolean matchQuery(SearchQuery query) {
        String queryText = query.getText();
        SearchMatcher matcher;
        if (query.isNumeric() && query.getInputMode() == InputMode.T9) {
            matcher = getPinyinMatch();
        } else {
            matcher = getTokens();
        }
        setTextMatch(matcher);
        if (matcher.matchAndNotify(queryText)) {
            this.bestMatch = this;
            return true;
        }
        // Children are tried only when the own name failed; the first matching child wins, and
        // later children are not tested.
        if (this.children != null)
            for (ContactEntry contactEntry : (ArrayList<ContactEntry>) this.children) {
                if (query.isNumeric() && query.getInputMode() == InputMode.T9) {
                    matcher = contactEntry.getPinyinMatch();
                } else {
                    matcher = contactEntry.getTokens();
                }
                contactEntry.setTextMatch(matcher);
                if (matcher.matchAndNotify(queryText)) {
                    this.bestMatch = contactEntry;
                    return true;
                }
            }
        // When nothing matches, bestMatch keeps its value from the previous successful match.
        return false;
    }

    @Override
    public SearchMatcher getTextMatch() {
        return (this.bestMatch == this) ? super.getTextMatch() : this.bestMatch.getTextMatch();
    }

    @Override
    public PinyinMatcher getPinyinMatch() {
        return super.getPinyinMatch();
    }

    @Override
    public MatchResult getResult() {
        return (this.bestMatch == this) ? super.getResult() : this.bestMatch.getResult();
    }

    @Override
    public String getName() {
        // After an alias match the label shows both names; for example, own name A and child B
        // give "A(B)".
        return this.bestMatch == this ? super.getName() : super.getName() + "("
                        + this.bestMatch.getName() + ")";
    }

    @Override
    public void ensurePinyinMatch() {
        // Children get pinyin data too, so numeric T9 queries can match aliases.
        super.ensurePinyinMatch();
        if (children == null) {
            return;
        }
        for (ContactEntry contactEntry : (ArrayList<ContactEntry>) children) {
            contactEntry.ensurePinyinMatch();
        }
    }
}
