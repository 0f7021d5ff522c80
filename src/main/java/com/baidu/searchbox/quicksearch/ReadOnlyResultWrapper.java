/*
 * A read-only view of another contact item that presents one of its phone numbers, chosen by
 * index. Reads forward to the wrapped item, and rank and update calls also pass through to it.
 * Setters that would change matchers, tokens or items throw, because readOnly is set true at
 * construction and is never cleared in this class.
 */
package com.baidu.searchbox.quicksearch;

import java.util.List;

class ReadOnlyResultWrapper extends ContactItem {

    final ContactItem delegate;
    boolean readOnly;
    final int index;
    final ContactPage adapter;

    public ReadOnlyResultWrapper(ContactPage adapter, ContactItem delegate, int index) {
        super(adapter);
        this.adapter = adapter;
        this.delegate = delegate;
        this.index = index;
        readOnly = true;
    }

    private void checkWritable() {
        if (!readOnly)
            return;

        // Thrown for every guarded setter, since readOnly is true from construction.
        throw new UnsupportedOperationException("wrapper can not be supported the operation!!");
    }

    @Override
    public int getScore() {
        return delegate.getScore();
    }

    @Override
    public int compareRank(QuickSearchItem item) {

        // The inherited comparison reads score, text matcher and result through the overridden
        // getters, so it compares the wrapped item's data.
        return super.compareRank(item);

    }

    @Override
    public void setRank(int rank) {
        delegate.setRank(rank);
    }

    @Override
    public void setPinyinMatch(PinyinMatcher pinyinMatcher) {
        checkWritable();
        super.setPinyinMatch(pinyinMatcher);
    }

    @Override
    public void setTextMatch(SearchMatcher textMatcher) {
        checkWritable();
        super.setTextMatch(textMatcher);
    }

    @Override
    public void setTokens(PinyinQuickSearchSource pinyinQuickSearchSource) {
        checkWritable();
        super.setTokens(pinyinQuickSearchSource);
    }

    @Override
    public void onUpdate(String keyword, boolean matched) {
        // Forwarding marks the wrapped item's result dirty, which is where getResult reads from.
        delegate.onUpdate(keyword, matched);
    }

    @Override
    public void setItems(List list) {
        checkWritable();
        super.setItems(list);
    }

    @Override
    public SearchMatcher getTextMatch() {
        return delegate.getTextMatch();
    }

    @Override
    public PinyinMatcher getPinyinMatch() {
        return delegate.getPinyinMatch();
    }

    @Override
    public int compareTo(Object obj) {
        return compareRank((QuickSearchItem) obj);
    }

    @Override
    public MatchResult getResult() {
        return delegate.getResult();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public void ensurePinyinMatch() {
        checkWritable();
        super.ensurePinyinMatch();
    }

    @Override
    public ContactInfo getContact() {
        return delegate.getContact();
    }

    @Override
    public TextMatcher getFirstPinyin() {
        // Picks the phone matcher at this wrapper's index, which must lie within the wrapped
        // item's phoneMatchers array.
        return delegate.phoneMatchers[index];
    }

    @Override
    public TextMatcher[] getPinyins() {
        return delegate.getPinyins();
    }

    @Override
    public MatchResult getHighlight() {

        return super.getHighlight();

    }

    @Override
    public PinyinQuickSearchSource getTokens() {
        return delegate.getTokens();
    }
}
