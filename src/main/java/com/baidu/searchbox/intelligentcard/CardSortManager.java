/*
 * Keeps a process-wide ranking of cards. It turns a map of CardInfo values into CardEntry records
 * holding id, priority and sort info, sorts them with CardOrderComparator, and stores the sorted
 * list. getInstance builds the single instance from the first map it receives; later changes must
 * come through onCardDataChanged, which rebuilds the whole list. getRankIndex and getSortInfo are
 * inverse lookups over that list, by id and by position.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

final class CardSortManager {
    
    private static final boolean DEBUG = SearchBox.DEBUG & true;
    
    private static final String TAG = CardSortManager.class.getSimpleName();
    
    private static CardSortManager instance;
    
    private ArrayList sortedCards;
    
    @SuppressWarnings("unchecked")
    private CardSortManager(final Context context, final HashMap cards) {
        updateSortInfo(cards);
    }
    
    /**
     * Later calls return the existing instance and ignore their context and cards, so they do not
     * re-sort.
     */
    public static CardSortManager getInstance(final Context context, final HashMap cards) {
        if (instance == null) {
            instance = new CardSortManager(context, cards);
        }
        return instance;
    }
    
    @SuppressWarnings("unchecked")
    private ArrayList sortCards(final ArrayList sortInfos) {
        // Sorts the given list in place and returns that same list object.
        Collections.sort(sortInfos, new CardOrderComparator(this));
        return sortInfos;
    }
    
    @SuppressWarnings("unchecked")
    private ArrayList buildSortInfos(final HashMap cards) {
        final ArrayList sortInfos = new ArrayList();
        if (cards != null && !cards.isEmpty()) {
            final Collection cardsRes = cards.values();
            for (final Iterator iterator = cardsRes.iterator(); iterator.hasNext();) {
                final CardInfo item = (CardInfo) iterator.next();
                final CardEntry sortInfo = new CardEntry();
                sortInfo.label = item.getId();
                // Cards with a null or empty id are left out, so they never receive a rank.
                if (!TextUtils.isEmpty(sortInfo.label)) {
                    sortInfo.sortOrder = item.getPriority();
                    sortInfo.updateTime = item.getSortInfo();
                    sortInfos.add(sortInfo);
                }
            }
        }
        return sortInfos;
    }
    
    @SuppressWarnings("unchecked")
    private void updateSortInfo(final HashMap cards) {
        final ArrayList sortInfos = buildSortInfos(cards);
        if (sortInfos != null) {
            // Replaces the stored list rather than merging, so cards missing from the new map drop
            // out of the ranking.
            sortedCards = sortCards(sortInfos);
            if (DEBUG) {
                String sortedCardIds = "";
                final Iterator iterator = sortedCards.iterator();
                while (iterator.hasNext()) {
                    final CardEntry sortInfo = (CardEntry) iterator.next();
                    // Debug-only trace that looks each sorted id back up in the map to log its
                    // fields.
                    final CardInfo card = (CardInfo) cards.get(sortInfo.label);
                    if (card != null) {
                        sortedCardIds += card.getId() + "  " + card.getTitle() + "  " + card.getType() + card.getSortInfo() + "  " + card.getPriority() + ";";
                    } else {
                        Log.d(TAG, "onSortInfoChanged, error, " + sortInfo.label);
                    }
                }
                Log.d(TAG, "sort info : " + sortedCardIds);
            }
        }
    }
    
    /**
     * Linear search that returns the zero-based position of the first entry whose label equals
     * cardId, or -1 when there is none. For example, with entries ordered b, a, c, the id c gives
     * 2.
     */
    public int getRankIndex(final String cardId) {
        int index = 0;
        final Iterator iterator = this.sortedCards.iterator();
        while (iterator.hasNext()) {
            final CardEntry entry = (CardEntry) iterator.next();
            if (TextUtils.equals(entry.label, cardId)) {
                return index;
            }
            index++;
        }
        if (DEBUG) {
            Log.e(TAG, "getRankIndex, unknown error.");
        }
        return -1;
    }
    
    public CardEntry getSortInfo(final int cardIndex) {
        CardEntry sortInfo;
        // An out-of-range index, including -1 from getRankIndex, returns null and logs an error.
        if (cardIndex >= 0 && cardIndex < this.sortedCards.size()) {
            sortInfo = (CardEntry) this.sortedCards.get(cardIndex);
        } else {
            sortInfo = null;
            Log.e(TAG, "getCardSortInfoOf, unknow error.");
        }
        return sortInfo;
    }
    
    public ArrayList getSortedCards() {
        return sortedCards;
    }
    
    @SuppressWarnings("unchecked")
    public void onCardDataChanged(final HashMap cards) {
        if (DEBUG) {
            Log.d(TAG, "notifyCardDataChange");
        }
        updateSortInfo(cards);
    }
    
}
