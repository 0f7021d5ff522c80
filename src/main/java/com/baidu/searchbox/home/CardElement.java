/*
 * Home-screen element that shows one card as a title line, an icon and a badge with the number of
 * updates. onPrepare resets defaults on the scheduler's looper, and createView inflates the layout
 * and binds the child views. onBindView reloads the card, fills the views, and registers a card
 * observer and a sync listener once each. Both callbacks call removeSelf, which passes the element
 * to the scheduler's scheduleTask; onDestroy unregisters them.
 */
package com.baidu.searchbox.home;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.intelligentcard.CardManager;
import com.baidu.searchbox.intelligentcard.CardSyncManager;
import com.baidu.searchbox.intelligentcard.UpdateListener;
import com.baidu.searchbox_zte.R;

public class CardElement extends HomeElement {

    private int mCount;
    private String mTitle;
    private Drawable mIcon;
    /**
     * Application context, used for strings, resources and the card singletons.
     */
    private Context mContext;
    public RelativeLayout mLayout = null;
    public TextView mTitleView = null;
    public TextView mCountView = null;
    public ImageView mIconView = null;

    public CardManager.CardDataChangeObserver mCardObserver = null;
    public UpdateListener mCardListener = null;
    /**
     * Package-visible so CardClickListener can read it when the card is tapped.
     */
    String mCardId = null;

    public CardElement(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Returns null for missing or empty bytes, or for bytes BitmapFactory cannot decode, so
     * refreshData can fall back to a bundled icon.
     */
    private Drawable decodeIcon(byte[] data, Resources res) {
        if (data == null || data.length == 0) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap != null) {
            return new BitmapDrawable(res, bitmap);
        } else {
            return null;
        }
    }

    /**
     * Expects the inflated root to be a RelativeLayout holding the three child ids. The click
     * listener is set on the root, whose id must be card_main for CardClickListener to act.
     */
    private void bindViews(View cardView) {
        CardClickListener listener = new CardClickListener(this);
        mLayout = (RelativeLayout) cardView;
        mTitleView = (TextView) mLayout.findViewById(R.id.card_text);
        mCountView = (TextView) mLayout.findViewById(R.id.card_display_num);
        mIconView = (ImageView) mLayout.findViewById(R.id.card_type);
        mLayout.setOnClickListener(listener);
    }

    private void updateViews(View view) {
        // The badge shows at most two characters: a count of 7 shows "7", 12 shows "9+", and 0 or
        // less hides it.
        if (mCount > 0) {
            mCountView.setVisibility(View.VISIBLE);
            if (mCount <= 9) {
                mCountView.setText(String.valueOf(mCount));
            } else {
                mCountView.setText("9+");
            }
        } else {
            mCountView.setVisibility(View.GONE);
        }
        mTitleView.setText(mTitle);
        mIconView.setImageDrawable(mIcon);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View cardView = inflater.inflate(R.layout.card_main, container, false);
        bindViews(cardView);

        // Fills the card fields now; they reach the child views only when onBindView calls
        // updateViews.
        refreshData();
        return cardView;
    }

    @Override
    public void onPrepare(Context context, boolean isFirstRun) {
        mCount = 0;
        mTitle = mContext.getString(R.string.car_home_default_title);
        mIcon = null;
        mCardId = "51"; // for click to default card
    }

    @Override
    public void onBindView(View view) {
        refreshData();
        updateViews(view);

        // These null checks keep each registration to one, although onBindView runs on every
        // rebind.
        if (mCardObserver == null) {
            mCardObserver = new CardDataObserver(this);
            CardManager.getInstance(mContext).addObserver(mCardObserver);
        }
        if (mCardListener == null) {
            mCardListener = new CardRefreshListener(this);
            CardSyncManager.getInstance(mContext).addListener(mCardListener);
        }
    }

    public void refreshData() {
        // A count above 0 shows the top card. mCardId follows the card shown, so a click opens it.
        mCount = CardSyncManager.getInstance(mContext).getUpdateNum();
        CardInfo cardInfo = null;
        if (mCount > 0) {
            cardInfo = CardManager.getInstance(mContext).getFirstCard();
        } else {
            cardInfo = CardManager.getInstance(mContext).getLocalWeatherCard();
        }
        // The card is dereferenced here, so it may not be null.
        mCardId = cardInfo.getId();
        // Content and description pass through Html.fromHtml to drop their markup, and the four
        // parts are joined with three spaces each. For example, title "Rain" and content
        // "<b>cold</b>" begin the line as "Rain   cold   ".
        mTitle = cardInfo.getTitle() + "   " + Html.fromHtml(cardInfo.getContent()) + "   "
                + Html.fromHtml(cardInfo.getDescription()) + "   " + cardInfo.getTime();

        Drawable icon = null;

        /*
         * the card with the default title gets no icon
         */
        if (!cardInfo.getTitle().equals(mContext.getString(R.string.car_home_default_title))) {
            icon = decodeIcon(cardInfo.getIcon(), mContext.getResources());
            // If the card's own icon is absent or undecodable, the bundled drawable is used, but
            // only for a card the manager reports it has.
            if (icon == null && CardManager.getInstance(mContext).hasCard(mCardId)) {
                icon = mContext.getResources().getDrawable(R.drawable.card_whether);
            }
        }

        if (icon != null) {
            // Gives the drawable bounds equal to its minimum size.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        }
        mIcon = icon;
    }

    /**
     * Undoes the registrations made in onBindView. The fields keep their values, so a later
     * onBindView on this instance would not register again.
     */
    @Override
    public void onDestroy() {
        if (mCardObserver != null) {
            CardManager.getInstance(mContext).removeObserver(mCardObserver);
        }

        if (mCardListener != null) {
            CardSyncManager.getInstance(mContext).removeListener(mCardListener);
        }
    }

}
