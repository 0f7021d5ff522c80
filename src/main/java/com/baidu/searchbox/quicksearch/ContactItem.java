/*
 * Search entry for one contact that wraps a ContactInfo and keeps one TextMatcher per phone
 * number, and it defines how two contacts order among results. Ranking compares score first, then
 * whether the name text matched, then the first number's matcher, then the name text, with ties
 * falling to the base class. getHighlight builds the first number's highlight lazily, once after
 * each onUpdate, and reuses the same MatchResult object every time.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.MatchCursor;

import java.util.List;

class ContactItem extends ContactEntry {
	private ContactInfo contact;
	TextMatcher[] phoneMatchers;
	private MatchResult highlight;
	final ContactPage owner;
	
	protected ContactItem(ContactPage owner) {
		super("");
		this.owner = owner;
		this.highlight = new MatchResult();
	}
	
	public ContactItem(ContactPage owner, ContactInfo contact) {
		super(contact.displayName);
		this.owner = owner;
		this.contact = contact;
		setItems(contact.phones);
		this.highlight = new MatchResult();
	}
	
	@Override
	public int compareRank(QuickSearchItem o) {
		if(o instanceof ContactItem) {
			// A higher score sorts first: if o scores 5 and this item scores 3, the result is 2,
			// so this item sorts after o.
			int rankDiff = ((ContactItem)o).getScore() - getScore();
			if(rankDiff != 0) {
				return rankDiff;
			} else {
				final SearchMatcher textMatch = getTextMatch(), textMatch2 = ((ContactItem)o).getTextMatch();
				// The XOR is true only when exactly one of the two name matchers has matches, and
				// that item sorts first.
				final boolean textDiff  = (textMatch.hasMatches() ^ textMatch2.hasMatches()); 
				if(textDiff) {
					return textMatch.hasMatches() ? -1 : 1;
				}
				
				final TextMatcher first = getFirstPinyin(), first2 = ((ContactItem)o).getFirstPinyin();
				boolean pinyinFlag = first.hasMatches() || first2.hasMatches();
				
				// When either first number matched, the numbers decide. If both matched, their
				// numbers compare as strings; if only one matched, it sorts first. When neither
				// matched, the names compare ignoring case. Any tie falls through to the base
				// ordering.
				if(pinyinFlag) {
					if(first.hasMatches() && first2.hasMatches()) {
						int diff = first.getKeyword().compareTo(first2.getKeyword());
						if(diff != 0) {
							return diff;
						}
					}
					if(first.hasMatches() != first2.hasMatches()) {
						return first.hasMatches() ? -1 : 1;
					}
				} else {
					int diff = getResult().text.compareToIgnoreCase(((ContactEntry)o).getResult().text);
					if(diff != 0) {
						return diff;
					}
				}
			}
		}
		return super.compareRank(o);
	}
	
	@Override
	public void onUpdate(String keyword, boolean matched) {
		super.onUpdate(keyword, matched);
		highlight.enabled = true;
	}
	public void setItems(List<String> items) {
		// Index 0 holds the first number, which getFirstPinyin, getHighlight and compareRank read,
		// so this list needs at least one entry.
		this.phoneMatchers = new TextMatcher[items.size()];
		for(int i=phoneMatchers.length-1; i>=0; i--) {
			phoneMatchers[i] = new TextMatcher(items.get(i));
		}
	}
	
	@Override
	public int compareTo(Object o) {
		return compareRank((QuickSearchItem)o);
	}
	
	public ContactInfo getContact(){
		return contact;
	}
	
	public TextMatcher getFirstPinyin() {
		return this.phoneMatchers[0];
	}
	
	public TextMatcher[] getPinyins( ) {
		return this.phoneMatchers;
	}
	
	public MatchResult getHighlight() {
    	// onUpdate sets enabled, so the ranges are rebuilt at most once per update and the cached
    	// result is returned until the next one.
    	if(highlight.enabled) {
    		final TextMatcher first = getFirstPinyin();
    		int[][] ranges;
    		if(first.hasMatches()) {
    			final MatchCursor cursor = first.getCursor();
    			ranges = new int[][] { {0, 0} };
    			ranges[0][0] = cursor.getStart(0);
    			// The end is the match start plus the cursor count. For example, a start of 2 with
    			// a count of 3 gives the range {2, 5}.
    			ranges[0][1] = ranges[0][0] + cursor.count();
    		} else {
    			ranges = new int[][] {};
    		}
    		highlight.text = first.getKeyword();
    		highlight.highlights = ranges;
    		highlight.enabled = false;
    	}
    	return highlight;
    }
}
