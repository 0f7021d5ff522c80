/*
 * Builds request URLs for card data and starts each fetch on a new thread. A GrabType picks the
 * format and refresh parameters. A single-card request targets the query URL with a word or card
 * id, and a batch request targets the query-all URL with a collection of ids. When there is no
 * network, the callback gets onCardFailed and no thread is started.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.util.Collection;

public final class CardDataGrabber {
    private Context appContext = null;
    static final String TAG = CardDataGrabber.class.getSimpleName();
    static final boolean DEBUG = false | SearchBox.DEBUG;
    public static CardDataGrabber instance;

    /**
     * Only the application context is kept, so the shared instance does not hold on to an
     * activity.
     */
    private CardDataGrabber(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Creates the shared instance on the first call; later calls ignore their context and return
     * the same object.
     */
    public static CardDataGrabber getInstance(Context context) {
        if (instance == null)
            instance = new CardDataGrabber(context);
        return instance;
    }

    /**
     * get url & append param
     */
    private String buildUrl(String baseUrl, GrabType type) {
        ActiveManager activeManager = ActiveManager.getInstance(appContext);
        baseUrl = activeManager.processUrl(baseUrl);
        if (baseUrl.contains("action=query")) {
            String dspUrl = activeManager.convertQueryUrl(baseUrl);
            baseUrl = activeManager.processQueryUrl(dspUrl, true);
        }

        baseUrl = appendFormatParam(baseUrl, type);
        baseUrl = appendRefreshParam(baseUrl, type);

        if (DEBUG) Log.d(TAG, "loadCardInfo, url: " + baseUrl);
        return baseUrl;
    }

    /**
     * append refresh param
     */
    private String appendRefreshParam(String refreshUrl, GrabType type) {
        ActiveManager activeManager = ActiveManager.getInstance(appContext);
        if (type == GrabType.MAN_UPDATE_CARD_INFO)
            refreshUrl = activeManager.addParam(refreshUrl, "refresh", "1");
        else if (type == GrabType.UPDATE_BASE_PROMPT ||
                 type == GrabType.UPDATE_CARD_INFO)
            refreshUrl = activeManager.addParam(refreshUrl, "refresh", "0");
        return refreshUrl;
    }

    private String appendFormatParam(String formatUrl, GrabType type) {
        ActiveManager activeManager = ActiveManager.getInstance(appContext);
        if (type == GrabType.QUERY || type == GrabType.UPDATE_BASE_PROMPT )
            formatUrl = activeManager.addParam(formatUrl, "format", "xml");
        else if (type == GrabType.UPDATE_CARD_INFO ||
                 type == GrabType.MAN_UPDATE_CARD_INFO)
            formatUrl = activeManager.addParam(formatUrl, "format", "webview");
        return formatUrl;

    }

    public void grabCardInfo(String cardId, String word, GrabType type,
            CardDataCallback listener) {
        // Offline, the listener, when present, gets onCardFailed with this cardId and nothing is
        // fetched.
        if (!IoUtils.isNetworkConnected(appContext)) {
            if (listener != null)
                listener.onCardFailed(cardId);
            return;
        }

        // With neither a word nor a card id, it returns without calling the listener.
        if (TextUtils.isEmpty(cardId) && TextUtils.isEmpty(word))
            return;

        String url = ConfigLoader.dingQueryUrl;
        CardDataGrabTask task = new CardDataGrabTask(appContext);
        ActiveManager activeManager = ActiveManager.getInstance(appContext);

        // A non-empty word takes precedence and is URL-encoded; the card id is only used when the
        // word is empty.
        if (!TextUtils.isEmpty(word)) {
            url = activeManager.addParam(url, "word", IoUtils.encodeUrlParam(word));
            task.setCardId(word);
        } else if (!TextUtils.isEmpty(cardId)) {
            url = activeManager.addParam(url, "card_id", cardId);
            task.setErrorMessage(cardId);
        } else {
            Log.e(TAG, "param error.");
        }

        url = buildUrl(url, type);
        task.setUrl(url);
        task.setCallback(listener);
        // Each call starts its own thread; the result goes to the listener set on the task.
        new Thread(task, "grabCardPromptInfo thread").start();
    }

    @SuppressWarnings("rawtypes")
    public void grabBatchCardInfos(Collection cardIds, GrabType type,
            CardDataCallback listener) {
        if (!IoUtils.isNetworkConnected(appContext)) {
            Log.d(TAG, "net work cannot connected.");
            // In the batch case the failure callback gets null, because there is no single card id
            // to report.
            if (listener != null)
                listener.onCardFailed(null);
            return;
        }

        String url = ConfigLoader.dingQueryAllUrl;
        url = buildUrl(url, type);
        // The whole id collection goes to one CardGrabTask, which fetches all the cards through
        // one URL.
        CardGrabTask task = new CardGrabTask(appContext, cardIds, url);
        task.setListener(listener);
        task.setGrabType(type);
        new Thread(task, "grabBatchCardInfos thread").start();
    }

    /**
     * QUERY and UPDATE_BASE_PROMPT ask for the card's xml, the two card info updates for its page.
     */
    public enum GrabType {
        QUERY, UPDATE_BASE_PROMPT, UPDATE_CARD_INFO, MAN_UPDATE_CARD_INFO
    }
}
