/*
 * Listener that a card fetch reports to: a refresh, a grabbed card, or a failure message.
 */
package com.baidu.searchbox.intelligentcard;

public interface CardDataCallback {
    
    public void onRefresh();
    
    public void onCardGrabbed(CardInfo cardInfo);
    
    public void onCardFailed(String message);

}
