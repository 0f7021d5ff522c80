/*
 * Reads cards saved in the default shared preferences. Card i is spread over keys "id_i", "l1_i",
 * "l2_i", "l3_i" and "keyword_i", and "count" holds how many indexes exist. Both lookups build new
 * CardInfo objects from these keys on each call.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.HashMap;

public class CardPreferenceStore {
    private Context context;
    SharedPreferences prefs;
    private int cardCount = 0;

    public CardPreferenceStore(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The count is read once here, so later writes to the preferences are not seen by this
        // instance.
        this.cardCount = this.prefs.getInt("count", 0);
    }

    public int getCount() {
        return this.cardCount;
    }

    public CardInfo getCard(String key) {
        int i = 0;
        CardInfo card = null;
        if (this.cardCount > 0) {
            // Every index is scanned even after a match, so if an id is saved twice the last index
            // wins. No match returns null.
            while (i < this.cardCount) {
                String id = this.prefs.getString("id_" + i, "");
                if (TextUtils.equals(key, id)) {
                    card = new CardInfo();
                    card.setCardId(id);
                    String title = this.prefs.getString("l1_" + i, "");
                    String content = this.prefs.getString("l2_" + i, "");
                    String description = this.prefs.getString("l3_" + i, "");
                    String keyword = this.prefs.getString("keyword_" + i, "");
                    card.setTitle(title);
                    card.setContent(content);
                    card.setDescription(description);
                    card.setKeyWord(keyword);
                }
                i++;
            }
        }
        return card;
    }

    public HashMap getAllCards() {
        HashMap cards = null;
        // A count of zero returns null, not an empty map.
        if (this.cardCount > 0) {
            cards = new HashMap();
            for (int i = 0; i < this.cardCount; i++) {
                CardInfo card = new CardInfo();
                String id = this.prefs.getString("id_" + i, "");
                card.setCardId(id);
                String title = this.prefs.getString("l1_" + i, "");
                String content = this.prefs.getString("l2_" + i, "");
                String description = this.prefs.getString("l3_" + i, "");
                String keyword = this.prefs.getString("keyword_" + i, "");
                card.setTitle(title);
                card.setContent(content);
                card.setDescription(description);
                card.setKeyWord(keyword);
                // Cards are keyed by id, so a repeated id keeps only the later index's card. Keys
                // that are missing read as the empty string.
                cards.put(card.getId(), card);
            }
        }
        return cards;
    }
}
