/*
 * Decides what to do with card times fetched from the server and sets the prompt count on
 * CardSyncManager. onTimesReceived uses needsPromptUpdate to check whether any card with
 * notification on has a newer server time. If none does, it counts prompt cards at once. Otherwise
 * it grabs fresh base prompt info for all cards and counts after that grab succeeds.
 */
package com.baidu.searchbox.intelligentcard;

import com.baidu.android.common.logging.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class PromptTimeChecker implements PromptTimesListener {
    final CardSyncRunnable owner;

    PromptTimeChecker(CardSyncRunnable owner) {
        this.owner = owner;
    }

    /**
     * Counts the ids in the server map whose stored card exists and has notification on. For
     * example, ids a, b and c with a and c notifying give 2.
     */
    final void countPromptCards(HashMap serverTimes) {
        CardManager cardMgr = CardManager.getInstance(this.owner.manager.context);
        Iterator iterator = serverTimes.entrySet().iterator();
        int newPromptCardNum = 0;

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            CardInfo info = cardMgr.getCard((String)entry.getKey());
            if(info != null && info.isNotification()) {
                ++newPromptCardNum;
            }
        }

        this.owner.manager.setUpdateNum(newPromptCardNum);
    }

    /**
     * The loop does not stop at the first notifying card, so every silent card with a newer time
     * is still advanced in the same pass.
     */
    private boolean needsPromptUpdate(HashMap serverTimes) {
        HashMap cardMap = CardManager.getInstance(this.owner.manager.context).getCardMap();
        boolean needsUpdate = false;
        boolean timesAdvanced = false;

        Map.Entry entry;
        for(Iterator iterator = serverTimes.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Map.Entry)iterator.next();
            if(CardSyncManager.debug) {
                Log.d(CardSyncManager.tag, "needGrabCardPromptInfo param: " + (String)entry.getKey() + ", " + entry.getValue());
            }

            String key = (String)entry.getKey();
            CardInfo info = (CardInfo)cardMap.get(key);
            // Equal times do not count as newer. A card removed as expired in this sync is skipped.
            if(info != null && ((Long)entry.getValue()).longValue() > info.getBaseInfoUpdateTime()) {
                // Example: a card with notification off, a stored time of 100 and a server time of
                // 150 gets both times set to 150 and triggers no grab.
                if(!info.isNotification()) {
                    // Without notification the times are just moved forward and saved below
                    info.setBaseInfoUpdateTime(((Long)entry.getValue()).longValue());
                    info.setWebViewUpdateTime(((Long)entry.getValue()).longValue());
                    timesAdvanced = true;
                } else {
                    if(CardSyncManager.debug) {
                        Log.d(CardSyncManager.tag, "needGrabCardPromptInfo, return true.  cardId: " + key + ", lasted time: " + entry.getValue() + ", prompt info time: " + ((CardInfo)cardMap.get(key)).getBaseInfoUpdateTime());
                    }

                    needsUpdate = true;
                }
            }
        }

        // Saving once after the loop writes all advanced times in one call.
        if(timesAdvanced) {
            CardManager.getInstance(this.owner.manager.context).saveCards();
        }

        return needsUpdate;
    }

    @Override
    public void onTimesReceived(HashMap serverTimes) {
        // An empty map leaves the count unchanged and starts no grab.
        if(serverTimes.size() > 0) {
            if(!this.needsPromptUpdate(serverTimes)) {
                if(CardSyncManager.debug) {
                    Log.d(CardSyncManager.tag, "don't need to update card prompt baseinfo.");
                }

                this.countPromptCards(serverTimes);
            } else {
                if(CardSyncManager.debug) {
                    Log.d(CardSyncManager.tag, "need to update card prompt baseinfo. size: " + serverTimes.size());
                }

                HashMap cardMap = CardManager.getInstance(this.owner.manager.context).getCardMap();
                // All stored cards are sent, not only those with newer times.
                CardDataGrabber.getInstance(this.owner.manager.context).grabBatchCardInfos(cardMap.values(), CardDataGrabber.GrabType.UPDATE_BASE_PROMPT, new PromptGrabCallback(this, serverTimes));
            }
        }

    }
}
