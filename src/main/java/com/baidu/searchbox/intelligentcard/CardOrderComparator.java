/*
 * Comparator for the CardEntry objects of CardSortManager. It casts both arguments, so every
 * compared element must be a CardEntry.
 */
package com.baidu.searchbox.intelligentcard;

import java.util.Comparator;

class CardOrderComparator implements Comparator {
    final CardSortManager owner;

    CardOrderComparator(CardSortManager cardSortManager) {
        this.owner = cardSortManager;
    }

    // Sorts descending by sort order, then by update time
    @Override
    public int compare(Object lhs, Object rhs) {
        CardEntry left = (CardEntry) lhs;
        CardEntry right = (CardEntry) rhs;
        // For example, sortOrder 5 sorts before 3. With equal sortOrder, updateTime 200 sorts
        // before 100, and equal values of both compare as 0.
        if (left.sortOrder < right.sortOrder) {
            return 1;
        }
        if (left.sortOrder != right.sortOrder) {
            return -1;
        }
        if (left.updateTime < right.updateTime) {
            return 1;
        }
        return left.updateTime == right.updateTime ? 0 : -1;
    }
}
