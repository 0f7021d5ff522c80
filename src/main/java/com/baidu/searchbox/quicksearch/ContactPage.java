/*
 * Contact search source that loads contacts as ContactItem entries, matches each query against
 * name and phone-number matchers, ranks the matches and binds them into list rows with avatars and
 * highlighted text. applyInputMode reloads contacts when it is called with hint false, and it
 * prepares name pinyin matching when T9 is chosen on an unselected page. matches stores matcher
 * state on each item, which computeMatchMeasure, addExtraMatches and bindView later read. The
 * shared AvatarLoader is resumed on idle scroll and on resume, paused while scrolling, abandoned
 * when a result has items, and stopped on stop.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.searchbox.ui.ContactsQuickEntriesView;
import com.baidu.searchbox.ui.T9EditText.InputMode;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

public class ContactPage extends QuickSearchSource {
	
	/**
	 * One listener instance of each kind serves every row, and each finds its row through the
	 * ResultViewHolder stored under view_tag_key.
	 */
	private View.OnClickListener numberClickListener = new ItemNumberClickListener(this);
	
	private View.OnClickListener callClickListener = new ItemCallClickListener(this);
	
	private View.OnClickListener smsClickListener = new ItemSmsClickListener(this);
	
	public ContactPage(Context context) {
		super(context);
	}
	
	/**
	 * Rebuilds allEntries from scratch, so each call discards the earlier items together with
	 * their match state.
	 */
	private void loadContacts() {
		List<ContactInfo> items = new ArrayList<ContactInfo>();
		ContactActions.loadContacts(context, items);
		
		allEntries.clear();
		for(ContactInfo contact: items) {
			ContactItem item  = new ContactItem(this, contact);
			allEntries.add(item);
		}
	}

	@Override
	public View createItemView(int position, QuickSearchItem item,
			ViewGroup parent) {
		View view = inflater.inflate(R.layout.contact_item, parent, false);
		ResultViewHolder holder = new ResultViewHolder(this);
		holder.iconView = (ImageView)view.findViewById(R.id.item_icon1);
		holder.secondaryIconView = (ImageView)view.findViewById(R.id.item_icon2);
		holder.actionView = (ImageView)view.findViewById(R.id.item_icon3);
		holder.titleView = (TextView)view.findViewById(R.id.item_title);
		holder.subtitleView = (TextView)view.findViewById(R.id.item_pinyin);
		holder.labelView = (TextView)view.findViewById(R.id.item_description);
		
		// The holder is tagged on the row and on both icon views, so each click listener can read
		// it from whichever view was clicked.
		view.setTag(R.id.view_tag_key, holder);
		holder.secondaryIconView.setTag(R.id.view_tag_key, holder);
		holder.actionView.setTag(R.id.view_tag_key, holder);
		
		view.setOnClickListener(numberClickListener);
		holder.secondaryIconView.setOnClickListener(callClickListener);
		holder.actionView.setOnClickListener(smsClickListener);
		
		return view;
	}

	@Override
	public View createHintView(Context context, ViewGroup parent) {
		return new ContactsQuickEntriesView(context);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the call log in the hint view each time the page resumes; the instanceof check
		// also covers a null hint view.
		if(hintView != null && hintView instanceof ContactsQuickEntriesView) {
			((ContactsQuickEntriesView)hintView).loadCallLog();
		}
		
		AvatarLoader.getInstance(context).resume();
	}

	@Override
	public void bindView(int position, View view, QuickSearchItem item,
			ViewGroup parent) {
		
		ContactItem contactItem = (ContactItem)item;
		
		ResultViewHolder holder = (ResultViewHolder)view.getTag(R.id.view_tag_key);
		holder.position = position;
		
		AvatarLoader.getInstance(context).showPhoto(holder.iconView, contactItem.getContact().photoId);
		
		holder.titleView.setText(contactItem.getName());
		
		MatchResult result = contactItem.getResult();
		String pinyinText = result.text;
		int[][] ranges = result.highlights;
		// The pinyin subtitle is shown only when the result is highlighted; otherwise it is hidden
		// but still receives the text.
		if(result.highlighted) {
			holder.subtitleView.setVisibility(View.VISIBLE);
			highlightText(holder.subtitleView, pinyinText, ranges);
		} else {
			holder.subtitleView.setVisibility(View.GONE);
			holder.subtitleView.setText(pinyinText);
		}
		
		// The label shows the first phone number, highlighted through getHighlight when the query
		// matched it and shown as plain text otherwise.
		if(contactItem.getFirstPinyin().hasMatches()) {
			MatchResult r = contactItem.getHighlight();
			highlightText(holder.labelView, r.text, r.highlights);
		} else {
			holder.labelView.setText(contactItem.getFirstPinyin().getKeyword());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		
		// Idle resumes avatar loading, and any other state, such as touch scrolling or flinging,
		// pauses it.
		switch(scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			AvatarLoader.getInstance(context).resume();
			break;
		default:
			AvatarLoader.getInstance(context).pause();
			break;
		}
	}
	
	/**
	 * Expands contacts that have several numbers into one result per relevant number. size is read
	 * before the loop, so rows appended here are not visited again.
	 */
	@Override
	public void addExtraMatches(SearchQuery query, List results) {
		final int size = results.size();
		for(int i=0; i<size; i++) {
			ContactItem item = (ContactItem)results.get(i);
			
			TextMatcher[] phones = item.getPinyins();
			// A contact with a single number needs no extra row, because the item already stands
			// for that number.
			if(phones.length == 1) {
				continue;
			}
			
			boolean textMatched = item.getTextMatch().hasMatches();
			if(textMatched) {
				// the item itself already stands for the first number
				for(int j=1; j<phones.length; j++) {
					results.add(new ReadOnlyResultWrapper(this, item, j));
				}
			} else {
				// When the name did not match, the first matching number replaces the item in
				// place at i, and further matching numbers are appended. For example, if numbers 0
				// and 2 match, slot i gets a wrapper for 0 and a wrapper for 2 goes at the end. If
				// no number matches, the item stays as it is.
				boolean first = false;
				for(int j=0; j<phones.length; j++) {
					if(phones[j].hasMatches()) {
						if(first) {
							results.add(new ReadOnlyResultWrapper(this, item, j));
						} else {
							results.set(i, new ReadOnlyResultWrapper(this, item, j));
							first = true;
						}
					}
				}
			}
		}
	}

	@Override
	protected void updateEmptyView(SearchQuery query, boolean hasResults) {
		super.updateEmptyView(query, hasResults);
		if(hasResults) {
			// Pending avatar loads are abandoned whenever the new result has items.
			AvatarLoader.getInstance(context).giveUp();
		}
		
		if(emptyView != null) {
			int visibility;
			
			// The no-result view is shown only for a valid query that found nothing.
			if(!hasResults && query.isValidInput()) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			
			emptyView.setVisibility(visibility);
		}
	}

	@Override
	public void applyInputMode(InputMode mode, boolean hint) {
		// A non-hint call deselects the page and reloads every contact, which makes the T9
		// preparation below run again on the new items.
		if(!hint) {
			setSelected(false);
			loadContacts();
		}
		// The selected flag limits ensurePinyinMatch to one pass over all entries per load, and
		// only in T9 mode.
		if(!isSelected() && mode == InputMode.T9) {
			setSelected(true);
			for(QuickSearchItem item: (List<QuickSearchItem>) allEntries ) {
				((ContactItem)item).ensurePinyinMatch();
			}
		}
	}

	@Override
	public boolean matches(SearchQuery query, QuickSearchItem item) {
		ContactItem contact = (ContactItem)item;
		boolean result = false;
		
		final String text = query.getText();
		SearchMatcher textMatch;
		// Numeric T9 input is matched against the name's pinyin matcher, and all other input
		// against the name tokens. The chosen matcher is stored on the item for later ranking and
		// highlighting.
		if(query.isNumeric() && query.getInputMode() == InputMode.T9) {
			textMatch = contact.getPinyinMatch();
		} else {
			textMatch = contact.getTokens();
		}
		contact.setTextMatch(textMatch);
		result = textMatch.matchAndNotify(text);
		
		final TextMatcher[] pinyins = contact.getPinyins();
		for(TextMatcher p: pinyins) {
			// For numeric queries every number matcher runs, because the matcher call comes first
			// in the condition. The item matches if the name or any number matched, since once
			// result is true it stays true. For other queries every number matcher is reset, so an
			// earlier number match does not carry over.
			if(query.isNumeric()) {
				if(p.matchAndNotify(text) || result) {
					result = true;
				} else {
					result = false;
				}
			} else {
				p.reset();
			}
		}
		
		return result;
	}
	
	@Override
	public View createEmptyView(Context context, ViewGroup parent) {
		View view = inflater.inflate(R.layout.special_search_contact_page, parent, false);
		// Every direct child of the no-result layout gets the same NoResultClickListener.
		if(view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup)view;
			final int count = group.getChildCount();
			View.OnClickListener l = new NoResultClickListener(this);
			for(int i=0; i<count; i++) {
				group.getChildAt(i).setOnClickListener(l);
			}
		}
		return view;
	}

	@Override
	public void onStop() {
		AvatarLoader.getInstance(context).stop();
		super.onStop();
	}

	@Override
	public boolean computeMatchMeasure(SearchQuery query, QuickSearchItem item) {
		ContactItem contact = (ContactItem)item;
		
		// The rank is the larger match count of the name matcher and the first number matcher,
		// counting only matchers that have matches. For example, a name count of 2 and a number
		// count of 4 give 4, and no matches give 0. Every item is accepted.
		final SearchMatcher[] matchers = { contact.getTextMatch(), contact.getFirstPinyin() };
		int rank = 0;
		for(int i=0; i<matchers.length; i++) {
			SearchMatcher m = matchers[i];
			if(m != null && m.hasMatches()) {
				rank = Math.max(rank, m.countMatches());
			}
		}
		contact.setRank(rank);
		return true;
	}

	@Override
	public InputMode getDefaultInputMode() {
		return InputMode.T9;
	}

	@Override
	public String getPreferenceKey() {
		return "QS_CONTACT";
	}

	@Override
	public void release() {
		// Closes the hint view's cursor before the base class releases the page.
		if(hintView instanceof ContactsQuickEntriesView) {
			((ContactsQuickEntriesView)hintView).closeCursor();
		}
		super.release();
	}

	@Override
	public String getSourceName() {
		return context.getResources().getString(R.string.quicksearch_contact_hint);
	}
}
