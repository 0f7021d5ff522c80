package com.baidu.searchbox.intelligentcard;

import java.util.Comparator;

class CardOrderComparator implements Comparator {
    final CardSortManager owner;

    CardOrderComparator(CardSortManager cardSortManager) {
        this.owner = cardSortManager;
    }

    // Sorts descending by sort order, then by update time
    @Override
    public int compare(Object obj, Object obj2) {
        CardEntry cardEntry = (CardEntry) obj;
        CardEntry cardEntry2 = (CardEntry) obj2;
        if (cardEntry.sortOrder < cardEntry2.sortOrder) {
            return 1;
        }
        if (cardEntry.sortOrder != cardEntry2.sortOrder) {
            return -1;
        }
        // Ties on sort order put the newer update time first. Cards equal on both fields compare
        // as 0.
        if (cardEntry.updateTime < cardEntry2.updateTime) {
            return 1;
        }
        return cardEntry.updateTime == cardEntry2.updateTime ? 0 : -1;
    }
}
