/*
 * Flips a chosen set of hotspot item views. run() starts a 300 ms FlipAnimation from 0 to 90
 * degrees about the centre of each listed view. Each animation is paired with a
 * FlipInAnimationListener that gets this runnable, the view and its index, so the url, cards and
 * list stored here stay reachable for the rest of the flip.
 */
package com.baidu.searchbox.hotspot;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

class CardFlipRunnable implements Runnable {
    String url;
    ArrayList cards;
    final HotspotCard outer;
    List list;
    Integer[] indices;

    public CardFlipRunnable(HotspotCard outer, ArrayList cards, List list,
            List drawableIndices, String url) {
        this.outer = outer;
        this.url = url;
        this.cards = cards;
        this.list = list;
        // The index list is copied into an array here, so a later change to the caller's list does
        // not change which cards flip.
        indices = new Integer[drawableIndices.size()];
        drawableIndices.toArray(indices);
    }

    @Override
    public void run() {
        for (Integer idx : indices) {
            final View v = ((HotspotItemViews) cards.get(idx)).view;
            final FlipAnimation anim = new FlipAnimation(0, 90,
                    v.getWidth() / 2, v.getHeight() / 2, 0, false);

            anim.setDuration(300);
            anim.setAnimationListener(new FlipInAnimationListener(this, v, idx));
            v.startAnimation(anim);
        }
    }
}
