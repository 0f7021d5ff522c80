/*
 * Shows the user's stored cards as a vertical list of CardView web views in a scroll view.
 * onCreate starts a low-priority background grab task, builds the list with entrance animations,
 * then handles the launch intent. That handling logs push statistics and scrolls to a requested
 * card. onCreate then registers a card data observer, shows a count of pending updates and may
 * show a one-time refresh tip. The observer and the preference listener added in onCreate are
 * removed in onDestroy, which also destroys each card's web view. Later intents go through
 * handleIntent again.
 */
package com.baidu.searchbox.intelligentcard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.AutoRefreshSettings;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.HandlerCommandRequest;
import com.baidu.searchbox.service.CommonIntentService;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardCenterActivity extends BaseActivity {
    ViewGroup container;
    /**
     * Set by refreshCards to the smaller of 4 and the stored card count when building for a push
     * launch; it is not read in the shown code.
     */
    int visibleCount = 0;
    /**
     * Cards are added with this object, and setCardMargin gives it its bottom margin in onCreate
     * before the first refreshCards call.
     */
    LinearLayout.LayoutParams cardLayoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    /**
     * Filled by collectUpdateCount and reset to 0 by showUpdatePrompt, so the two must run in that
     * order.
     */
    private int pendingUpdateNum = 0;
    private Runnable grabDataTask = new CardRefreshRunnable(this);;
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    private CardManager.CardDataChangeObserver cardDataObserver = new CardChangeObserver(this);;
    static final boolean DEBUG = false | SearchBox.GLOBAL_DEBUG;

    static final String TAG = CardCenterActivity.class.getSimpleName();

    private void handleIntent(Intent intent) {
        // For push launches, starts CommonIntentService with a cache-clear action carrying all of
        // the intent's extras. It then logs type, sub_type and msg_id, using "-1" for each missing
        // value. For example, extras type=3 with no sub_type and no msg_id log ["3", "-1", "-1"].
        if (intent.getBooleanExtra("from_push", false)) {
            Intent clearIntent = new Intent(
                    "com.baidu.searchbox.action.common.PUSH_CACHE_CLEAR");

            clearIntent.setClassName(getPackageName(),
                    CommonIntentService.class.getName());
            clearIntent.putExtras(intent);
            startService(clearIntent);
            int subType = intent.getIntExtra("sub_type", -1);
            int type = intent.getIntExtra("type", -1);
            String messageId = intent.getStringExtra("msg_id");
            List list = new ArrayList();

            list.add(String.valueOf(type));
            list.add(String.valueOf(subType));
            if (TextUtils.isEmpty(messageId))
                list.add("-1");
            else
                list.add(messageId);
            StatisticsLogger.logEvent(getApplicationContext(), "012302", list);
            // Removing the flag keeps a second pass over the same Intent object from logging or
            // clearing again.
            intent.removeExtra("from_push");
        }

        // The id is consumed so a repeat handling does not scroll again; onCreate removes it from
        // getIntent() before calling here, so that call gets null.
        String cardId = intent.getStringExtra("card_id");
        intent.removeExtra("card_id");
        // Any running container animation is cleared before the smooth scroll starts.
        container.clearAnimation();
        scrollToCard(cardId);
    }

    private void playEntranceAnimation(final View view, int delay) {
        // The three parts run together in one set with separate interpolators. The card rotates
        // from -20 degrees about its top-left corner, slides up from 1000 px below and fades in,
        // all over 400 ms. fillAfter keeps the end state, and delay postpones the start.
        AnimationSet animSet = new AnimationSet(false);
        RotateAnimation rotateAnim = new RotateAnimation(-20.0f, 0.0f, 0.0f,
                0.0f);

        rotateAnim.setDuration(400);
        animSet.addAnimation(rotateAnim);
        TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f,
                1000.0f, 0.0f);

        translateAnim.setDuration(400);
        animSet.addAnimation(translateAnim);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);

        alphaAnim.setDuration(400);
        animSet.addAnimation(alphaAnim);
        animSet.setFillAfter(true);
        animSet.setStartOffset(delay);
        animSet.setAnimationListener(new AnimationEndListener(this));
        // setAnimation, unlike startAnimation, only attaches the set; it plays once the view is
        // next drawn, after its start offset.
        view.setAnimation(animSet);
    }

    void addCardView(CardInfo cardInfo, int index, int delay) {
        if (cardInfo == null) {
            Log.d(TAG, "addCard, cardInfo == null");
            return;
        }
        if (DEBUG)
            Log.d(TAG, "add cardInfo: " + cardInfo.toString());
        CardView cardView = new CardView(this);
        cardView.setCardData(cardInfo.getCardId());
        // Each card's web view gets its own CardJSInterface under the name "intelligentcard",
        // which the card's script uses to call back into the app.
        cardView.getWebView().addJavascriptInterface(
                new CardJSInterface(this, cardView.getWebView()),
                "intelligentcard");
        // A non-negative index inserts the card at that position; refreshCards always passes -1,
        // which appends.
        if (index >= 0) {
            container.addView(cardView, index, cardLayoutParams);
        } else {
            container.addView(cardView, cardLayoutParams);
        }

        String script = cardInfo.getShowInfo();
        // A card is shown and its script run only when getShowInfo is non-empty; otherwise it is
        // added but kept GONE.
        if (!TextUtils.isEmpty(script)) {
            cardView.setVisibility(View.VISIBLE);
            cardView.runScript(script);
        } else {
            cardView.setVisibility(View.GONE);
        }
        // A negative delay means no animation, so refreshCards uses -1 for cards that should just
        // appear; hidden cards are never animated.
        if ((cardView.getVisibility() == View.VISIBLE) && (delay >= 0))
            playEntranceAnimation(cardView, delay);
    }

    /**
     * Scrolls to the first CardView whose id matches, or does nothing when none matches. For
     * example, a card with top 500 px scrolls the view to y 470, leaving 30 px above the card.
     */
    private void scrollToCard(String cardId) {
        int children = container.getChildCount();
        for (int viewIndex = 0; viewIndex < children; ++viewIndex) {
            View child = container.getChildAt(viewIndex);
            if ((child instanceof CardView)) {
                CardView cardView = (CardView) child;
                if (TextUtils.equals(cardId, cardView.getCardData())) {
                    int y = cardView.getTop() - 30;
                    ScrollView sView = (ScrollView) findViewById(R.id.scrollView);
                    sView.clearAnimation();
                    sView.smoothScrollTo(0, y);
                    if (DEBUG)
                        Log.d(TAG, "y: " + y);
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the card list. When animating, the first four cards get an
     * entrance animation with a growing start offset.
     */
    @SuppressWarnings("rawtypes")
    private synchronized void refreshCards(String cardId, boolean fromPush) {
        // Trace with fromPush and a cardId: the header card is added with delay 400 and
        // animatedCount 1, then the next three other cards get 800, 1200 and 1600 before the first
        // loop stops at a count of 4. Without a cardId, delay starts at -1, so four cards get 399,
        // 799, 1199 and 1599. Without fromPush, animatedCount stays 0, so the first loop adds
        // every card with delay -1.
        int delayStep = 400;
        int delay = -1;
        int animatedCount;
        ArrayList cards = CardManager.getInstance(this).getStoredCards();
        HashMap cardMap = CardManager.getInstance(this).getCardInfos();

        // The list is rebuilt from scratch each time, so earlier card views are dropped before any
        // card is added.
        container.removeAllViews();
        if (!(TextUtils.isEmpty(cardId))) {
            if (fromPush) {
                animatedCount = 1;
                delay = delayStep;
            } else
                animatedCount = 0;

            CardInfo info = (CardInfo) cardMap.get(cardId);
            if (info != null) {
                if (DEBUG)
                    Log.d(TAG, "header: " + info.toString());
                addCardView(info, -1, delay);
            }
        } else {
            animatedCount = 0;
        }

        int cardCount = cards.size();
        if (fromPush) {
            visibleCount = Math.min(4, cardCount);
        }
        int cardPos;
        for (cardPos = 0; (cardPos < cardCount) && (animatedCount < 4); cardPos++) {
            CardEntry entry = (CardEntry) cards.get(cardPos);
            // The requested card was already added first as the header, so it is skipped here to
            // avoid a duplicate.
            if (!TextUtils.equals(cardId, entry.label)) {
                CardInfo info = (CardInfo) cardMap.get(entry.label);
                if (DEBUG && info != null)
                    Log.d(TAG, "cardId: " + entry.label + ", title"
                            + info.getTitle() + ", priority: " + entry.sortOrder
                            + ", time: " + entry.updateTime);
                if (fromPush) {
                    delay += delayStep;
                    ++animatedCount;
                }
                addCardView(info, -1, delay);
            }
        }
        // Continues from where the animated window stopped and adds the remaining cards with delay
        // -1, so they appear without animation.
        for (; cardPos < cardCount; cardPos++) {
            CardEntry entry = (CardEntry) cards.get(cardPos);
            if (!TextUtils.equals(cardId, entry.label)) {
                CardInfo info = (CardInfo) cardMap.get(entry.label);
                if (DEBUG && info != null)
                    Log.d(TAG, "cardId: " + entry.label + ", title"
                            + info.getTitle() + ", priority: " + entry.sortOrder
                            + ", time: " + entry.updateTime);
                addCardView(info, -1, -1);
            }
        }
    }

    private void setCardMargin() {
        float margin = 8.0f;
        // 8 dp is converted to pixels for the current screen; at a density of 2.0 this is 16.0,
        // and the int cast truncates any fraction.
        float bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin,
                getResources().getDisplayMetrics());

        cardLayoutParams.bottomMargin = (int) bottomMargin;
    }

    private void collectUpdateCount() {
        // The pending count is logged once and then cleared in CardSyncManager, so the same
        // updates are not counted on the next open.
        this.pendingUpdateNum = CardSyncManager.getInstance(this)
                .getUpdateNum();
        if (this.pendingUpdateNum > 0) {
            String statisticID = "013601";
            StatisticsLogger.logEvent(this, statisticID,
                    String.valueOf(pendingUpdateNum));
            CardSyncManager.getInstance(this).clearUpdateNum();
        }
    }

    private void showUpdatePrompt() {
        int duration = 3000;
        if (DEBUG)
            Log.d(TAG, "update num: " + pendingUpdateNum);

        // The prompt shows the formatted count followed by the update text. It is hidden by
        // HideViewRunnable after 3000 ms, and nothing is shown when formatting gives an empty
        // string.
        if (pendingUpdateNum > 0) {
            String updateNum = CardRequestBuilder
                    .formatBadgeCount(pendingUpdateNum);
            TextView prompt;
            if (TextUtils.isEmpty(updateNum))
                return;
            prompt = (TextView) findViewById(R.id.prompt);
            prompt.setText(updateNum + getString(R.string.card_update_prompt));
            prompt.setVisibility(View.VISIBLE);
            Runnable hideDelayedLoader = new HideViewRunnable(this, prompt);
            prompt.postDelayed(hideDelayedLoader, duration);
        }
        // Reset even when no prompt was shown, so the count is only used once.
        pendingUpdateNum = 0;
    }

    private void initTitleBar() {
        findViewById(R.id.titlebar_left_zone).setOnClickListener(
                new BackToMainClickListener(this));
        findViewById(R.id.titlebar_left_zone).setOnTouchListener(
                new TitleLeftTouchListener(this));

        ImageView rightButton = (ImageView) findViewById(R.id.titlebar_right_btn);
        rightButton.setImageResource(R.drawable.card_add);
        findViewById(R.id.titlebar_right_zone).setOnClickListener(
                new AddCardClickListener(this));
        findViewById(R.id.titlebar_right_zone).setOnTouchListener(
                new TitleRightTouchListener(this));

        TextView title = (TextView) findViewById(R.id.titlebar_mid_txt);
        title.setText(R.string.card_center);

        // Kept in a field because SharedPreferences holds change listeners weakly, and onDestroy
        // needs this same object to unregister it.
        prefListener = new PromptPreferenceListener(this);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    final void updateNotification() {
        final View notification = findViewById(R.id.titlebar_notification);
        // Shows the title bar badge when the stored flag "new_prompt_version_notify" is true;
        // onResume reruns this so the badge follows the flag on each return.
        boolean found = HandlerCommandRequest.getBoolean2(this,
                "new_prompt_version_notify", false);
        if (found) {
            notification.setVisibility(View.VISIBLE);
        } else {
            notification.setVisibility(View.GONE);
        }
    }

    private void showConcernTip() {
        // Runs only while auto refresh is off. The first time, it shows dialog 1 and saves a flag
        // so the tip is not shown again. A sync with a delay of 0 is scheduled on every call in
        // this state.
        if (!AutoRefreshSettings.getInstance(getApplicationContext())
                .isAutoRefresh()) {
            SharedPreferences prefs = getSharedPreferences("settings", MODE_PRIVATE);
            boolean isTipShowed = prefs.getBoolean("key_concern_refresh_tip",
                    false);
            if (!isTipShowed) {
                this.showDialog(1);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("key_concern_refresh_tip", true);
                editor.commit();
            }

            CardSyncManager.getInstance(this).scheduleSync(0L);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 1:
            dialog = new Dialog(this, R.style.phone_numbers_selector_dialog);
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.concern_refresh_tip, null);

            dialog.setContentView(view);
            View openBtn = view.findViewById(R.id.open);
            View cancelBtn = view.findViewById(R.id.cancel);
            openBtn.setOnClickListener(new ConcernOpenClickListener(this));
            cancelBtn.setOnClickListener(new RefreshLaterClickListener(this));
            // The tip can be dismissed with Back, which reaches CancelDialogListener, but a touch
            // outside the dialog does not close it.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new CancelDialogListener(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setPendingTransition(R.anim.slide_in_from_right,
                R.anim.scale_fade_out, R.anim.scale_fade_in,
                R.anim.slide_out_to_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intelligent_card_center);
        initTitleBar();
        container = (ViewGroup) findViewById(R.id.container);

        // The grab task runs on its own minimum-priority thread, in parallel with the list build
        // below, which uses the cards already stored.
        Thread thread = IoUtils.newThread(grabDataTask, "cardCenterGrabData");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        setCardMargin();
        // The id is removed from the launch intent after it is read, so the handleIntent call
        // below does not scroll to it again.
        String cardId = getIntent().getStringExtra("card_id");
        getIntent().removeExtra("card_id");
        // fromPush is passed as true here, so the initial build always plays the entrance
        // animations.
        refreshCards(cardId, true);

        handleIntent(getIntent());
        CardManager.getInstance(this).addObserver(cardDataObserver);
        // collectUpdateCount must run before showUpdatePrompt, which reads and then resets the
        // count it stores.
        collectUpdateCount();
        showUpdatePrompt();
        showConcernTip();
    }

    @Override
    protected void onDestroy() {
        // The observer and preference listener are removed first, so no callback can rebuild the
        // list while the card views are being torn down.
        CardManager.getInstance(this).removeObserver(cardDataObserver);
        PreferenceManager.getDefaultSharedPreferences(this)
                .unregisterOnSharedPreferenceChangeListener(prefListener);
        int childCount = container.getChildCount();
        // Destroys the web view of every CardView child, then empties the container and calls
        // super.onDestroy once the index reaches the child count.
        for (int viewIndex = 0;; ++viewIndex) {
            if (viewIndex >= childCount) {
                container.removeAllViews();
                super.onDestroy();
                return;
            }
            View view = container.getChildAt(viewIndex);
            if ((view instanceof CardView))
                ((CardView) view).destroyWebView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back triggers the title bar's left button click and is then still passed on to
        // super.onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            findViewById(R.id.titlebar_left_zone).performClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is not called, so getIntent() still returns the launch intent after this.
        handleIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNotification();
    }
}
