/*
 * Keeps an in-memory map of cards keyed by card id. On first use it fills the map from the
 * database, or, if the database is empty, from the older sort-list files, then the old preference
 * store, then the bundled default list, makes sure a weather card is present, and writes the
 * result back to the database. Each add, update or delete writes the database first, then updates
 * the map. notifyObservers then re-saves everything through saveCards, which also refreshes the
 * sort order, before it tells the observers. New cards and deletions are reported to the server on
 * background threads. At most 30 cards are allowed.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.CardColumns;
import com.baidu.searchbox.database.CardControl;
import com.baidu.searchbox_zte.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 管理(增删改查)钉的实例。
 * 
 */
public final class CardManager {

    /**
     * debug flag
     */
    static final boolean DEBUG = SearchBox.DEBUG_ENABLED & true;

    /**
     * The class name.
     */
    static final String TAG = CardManager.class.getSimpleName();

    /**
     * Maps card id to CardInfo. The constructor hands this same map object to CardSortManager, so
     * it must not be reassigned once construction is done.
     */
    private HashMap cardMap;
    
    private CardSortManager cardStorage;
    
    /**
     * This instance.
     */
    private static CardManager instance = null;

    /**
     * The application context.
     */
    Context context = null;

    /**
     * The parsed default card list. It is loaded lazily once and then reused.
     */
    private ArrayList defaultCards;

    /**
     * The change observers. addObserver skips duplicates.
     */
    private ArrayList observers;

    /**
     * initCardList must run first because it assigns cardMap, which the sort manager is then
     * given.
     */
    private CardManager(Context context) {
        this.context = context;
        initCardList();
        cardStorage = CardSortManager.getInstance(context, cardMap);
        observers = new ArrayList<CardDataChangeObserver>();
    }

    /**
     * The synchronized check creates a single instance. It keeps the application context, not the
     * caller's activity.
     */
    public static synchronized CardManager getInstance(Context context) {
        if (instance == null) {
            instance = new CardManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The state is saved before observers run, so they see persisted data. Iterating over an array
     * snapshot lets an observer add or remove observers during its callback without breaking the
     * loop.
     */
    private void notifyObservers(Collection cards, CardDataChangeObserver.ChangeType changeType) {
        saveCards();
        Object[] arrays = observers.toArray();
        for (Object obj : arrays) {
            ((CardDataChangeObserver) obj).onCardDataChanged(cards, changeType);
        }
    }

    /**
     * A linear search by id through the default list. It returns null when no entry matches.
     */
    private CardInfo findDefaultCard(String cardId) {
        List<CardInfo> cards = getDefaultCardList();
        for (CardInfo card : cards) {
            if (TextUtils.equals(card.getCardId(), cardId)) {
                return card;
            }
        }
        return null;
    }

    private void initCardList() {
        if (DEBUG) {
            Log.d(TAG, "initCardList start");
        }
        // The database comes first. Every fallback below runs only when it yields null or no rows.
        cardMap = loadCardsFromDb();
        if (cardMap == null || cardMap.isEmpty()) {
            if (CardFileUtils.hasSortList(context)) {
                cardMap = loadCardsFromFile();
                if (DEBUG) {
                    for (CardInfo card : (Collection<CardInfo>) cardMap.values()) {
                        Log.d(TAG, "getCardDataFromFile, " + card.getKey() + "  " + card.getCardId());
                    }
                }
            } else {
                CardPreferenceStore store = new CardPreferenceStore(context);
                // The old preference store is used only when it holds at least one card.
                if (store.getCount() > 0) {
                    cardMap = store.getAllCards();
                    if (DEBUG) {
                        for (CardInfo card : (Collection<CardInfo>) cardMap.values()) {
                            Log.d(TAG, "loadAllOldDingData, " + card.getKey() + "  "
                                    + card.getCardId());
                        }
                    }
                }
            }
            // If no source gave cards, the defaults are used. Otherwise the default card "51" is
            // added when neither weather id is present.
            if (cardMap == null || cardMap.isEmpty()) {
                cardMap = loadDefaultCards();
            } else if (!hasLocalWeatherCard()) {
                if (DEBUG) {
                    Log.d(TAG, "add local weather card");
                }
                HashMap<String, CardInfo> defaultCard = loadDefaultCards();
                if (cardMap == null) {
                    cardMap = new HashMap<String, CardInfo>();
                }
                cardMap.put("51", defaultCard.get("51"));
            }

            // Even the default list can be empty. In that case nothing is written.
            if (cardMap == null || cardMap.isEmpty()) {
                return;
            }
            if (DEBUG) {
                Iterator<CardInfo> iter = (Iterator<CardInfo>) cardMap.values().iterator();
                while (iter.hasNext()) {
                    CardInfo card = iter.next();
                    Log.d(TAG, card.getKey() + "  " + card.getCardId());
                }
            }
            // Writing the fallback cards into the database means the next start loads them from
            // there.
            CardControl.getInstance(context).saveCardInfos(cardMap.values());
        }
    }

    /**
     * Either of the two ids counts as the local weather card.
     */
    private boolean hasLocalWeatherCard() {
        if (cardMap != null) {
            if (cardMap.containsKey("0000_0001_265f273cf1a7e9e3d0921d6b7f8462c4")
                    || cardMap.containsKey("51")) {
                return true;
            }
            if (DEBUG) {
                Log.d(TAG, "hasLoaclWeatherCard, return false");
            }
        }

        return false;
    }

    /**
     * Returns null when the cursor is null or has no rows. Otherwise it returns a map keyed by the
     * card_id column. Any non-null cursor is closed.
     */
    private HashMap loadCardsFromDb() {
        HashMap cardList = null;

        Cursor cursor = CardControl.getInstance(context).queryAllCards();
        // just for test
        if (DEBUG && cursor != null) {
            Log.d(TAG, "cursor size is " + cursor.getCount());
        }

        if (cursor != null) {

            // If moveToFirst is false, no map is created and null is returned, which initCardList
            // treats the same as empty.
            if (cursor.moveToFirst()) {
                cardList = new HashMap();

                do {
                    CardInfo cardData = new CardInfo();
                    String cardId = cursor.getString(cursor
                            .getColumnIndex(CardColumns.card_id.name()));
                    cardData.setCardId(cardId);

                    long sortInfo = cursor.getLong(cursor
                            .getColumnIndex(CardColumns.sort_info.name()));
                    cardData.setSortInfo(sortInfo);

                    int priority = cursor.getInt(cursor
                            .getColumnIndex(CardColumns.priority.name()));
                    cardData.setPriority(priority);

                    String resource_name = cursor.getString(cursor
                            .getColumnIndex(CardColumns.resource_name.name()));
                    cardData.setCardResourceName(resource_name);

                    String title = cursor.getString(cursor
                            .getColumnIndex(CardColumns.title.name()));
                    cardData.setTitle(title);

                    String content = cursor.getString(cursor
                            .getColumnIndex(CardColumns.content.name()));
                    cardData.setContent(content);

                    String description = cursor.getString(cursor
                            .getColumnIndex(CardColumns.description.name()));
                    cardData.setDescription(description);

                    String timestamp = cursor.getString(cursor
                            .getColumnIndex(CardColumns.time.name()));
                    cardData.setTime(timestamp);

                    byte[] icon = cursor.getBlob(cursor.getColumnIndex(CardColumns.icon.name()));
                    cardData.setIcon(icon);

                    String keyword = cursor.getString(cursor
                            .getColumnIndex(CardColumns.keyword.name()));
                    cardData.setKeyWord(keyword);

                    long baseinfoUpdateTime = cursor.getLong(cursor
                            .getColumnIndex(CardColumns.baseinfo_updatetime.name()));
                    cardData.setBaseInfoUpdateTime(baseinfoUpdateTime);

                    long webviewUpdateTime = cursor.getLong(cursor
                            .getColumnIndex(CardColumns.webview_updatetime.name()));
                    cardData.setWebViewUpdateTime(webviewUpdateTime);

                    String cardInfo = cursor.getString(cursor
                            .getColumnIndex(CardColumns.card_info.name()));
                    cardData.setInfoForServer(cardInfo);

                    String webView = cursor.getString(cursor
                            .getColumnIndex(CardColumns.webview.name()));
                    cardData.setShowInfo(webView);

                    if (DEBUG) {
                        Log.d(TAG, "cardManager add card id from db " + cardData.toString());
                    }
                    cardList.put(cardData.getCardId(), cardData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return cardList;
    }

    /**
     * Reads the comma-separated sort list. For each id it tries the card file, then the preference
     * store, then the default list, and skips ids that none of them can supply.
     */
    private HashMap loadCardsFromFile() {
        CardPreferenceStore store = new CardPreferenceStore(context);
        String[] cardIdArr = CardFileUtils.readSortList(context).split(",");
        if (cardIdArr.length > 0) {
            HashMap map = new HashMap();
            for (String cardId : cardIdArr) {
                File cardFile = CardFileUtils.getCardFile(context, cardId);
                CardInfo cardData = CardInfoParser.getInstance().parseFile(cardFile);
                if (cardData != null) {
                } else {
                    if (store.getCount() > 0) {
                        cardData = store.getCard(cardId);
                    }
                    if (cardData == null) {
                        cardData = findDefaultCard(cardId);
                    }

                    if (cardData != null) {
                    } else {
                        continue;
                    }

                }
                // This loader keys entries by getKey(), while the other loaders key them by
                // getCardId().
                map.put(cardData.getKey(), cardData);
            }
            return map;
        }
        return null;
    }

    /**
     * Keyed by card id. A later default entry with the same id overwrites an earlier one.
     */
    private HashMap loadDefaultCards() {
        HashMap map = new HashMap();
        List<CardInfo> defaultCardsList = getDefaultCardList();
        for (CardInfo card : defaultCardsList) {
            map.put(card.getCardId(), card);
        }
        return map;
    }

    /**
     * Parsed only once per instance. With the QA flag set, default_ding.xml on external storage is
     * used if it exists. Otherwise the raw resource is read, and the stream is closed after
     * parsing.
     */
    private ArrayList getDefaultCardList() {
        if (defaultCards == null) {
            InputStream is = null;
            if (ConfigLoader.useQaDefaultDings) {
                String filePath = Environment.getExternalStorageDirectory() + "/default_ding.xml";
                File defaultXml = new File(filePath);
                if (defaultXml.exists()) {
                    try {
                        is = new FileInputStream(defaultXml);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (is == null) {
                Resources res = context.getResources();
                is = res.openRawResource(R.raw.default_ding);
            }
            CardInfoParser parser = CardInfoParser.getInstance();
            defaultCards = parser.parseCardListFromStream(is, null);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return defaultCards;
    }

    /**
     * 返回某个卡片对应的index
     * @param cardId 卡片的id
     * @return 返回此卡片对应的显示顺序
     */
    public int getRankIndex(String cardId) {
        return cardStorage.getRankIndex(cardId);
    }
    
    public String getLabel(int index) {
        // Returns null when the sort manager has no entry at that index.
        CardEntry entry = cardStorage.getSortInfo(index);
        return entry != null ? entry.label : null;
    }

    /**
     * Returns the live map, not a copy. Direct changes skip the database and the observers.
     */
    public HashMap getCardMap() {
        return cardMap;
    }

    public void addObserver(CardDataChangeObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 在后台线程中通知服务器端钉的增删
     * @param cardList 钉的列表
     * @param type 通知的类型
     */
    public void notifyServer(ArrayList cardList, NotifyType type) {
        // Each call starts a new thread.
        CardNotifyTask task = new CardNotifyTask(this, type, cardList);
        Thread thread = new Thread(task, "notifyServerAddOrDel");
        thread.start();
    }

    /**
     * Adds a new card only below the limit, but always allows updates. For example, with 30 cards
     * stored, a new id returns false without a database write, while a known id is still saved.
     */
    public boolean addOrUpdateCard(CardInfo card) {
        boolean canAddOrUpdate = false;
        if (card != null) {
            boolean isNew = false;
            if (!hasCard(card.getCardId())) {
                if (!canAddCard())
                    return false;
                isNew = true;
            }

            boolean result = CardControl.getInstance(context).saveCardInfo(card);
            if (result) {
                if (DEBUG) {
                    Log.d(TAG, "addOrUpdateCard suc, title: " + card.getTitle());
                }
                
                // update map
                if (isNew) {
                    cardMap.put(card.getCardId(), card);
                } else {
                    CardInfo savedCard = (CardInfo) cardMap.get(card.getCardId());
                    if (savedCard != null) {
                        // Merging into the stored object keeps the instance held in the map. The
                        // argument is not put into the map.
                        savedCard.merge(card);
                    }
                }
                ArrayList changedCards = new ArrayList();
                changedCards.add(card);
                notifyObservers(changedCards, isNew ? CardDataChangeObserver.ChangeType.ADD
                        : CardDataChangeObserver.ChangeType.UPDATE);
            } else {
                Log.e(TAG, "addOrUpdateCards, unknow error");
            }
            if (DEBUG) {
                Log.d(TAG, "mCardList size is " + cardMap.size());
            }
            // Only cards that are new and saved successfully are reported to the server.
            if (isNew & result) {
                if (DEBUG) {
                    Log.d(TAG, "notify the add card result to server ");
                }

                ArrayList<CardInfo> cardList = new ArrayList<CardInfo>();
                cardList.add(card);
                notifyServer(cardList, NotifyType.ADD_NOTIFY);
            }
            if (DEBUG) {
                Log.d(TAG, "Enter addOrUpdateCard, return " + result);
            }
            return result;
        }
        // A null card returns false.
        return canAddOrUpdate;
    }

    /**
     * 批量更新卡片信息
     * @param cards 要添加或更新的钉
     * @return 卡片更新的结果
     */
    public boolean addOrUpdateCards(Collection cards) {
        // A batch is all-or-nothing against the limit. With 28 stored cards and three incoming of
        // which one is known, newCount is 2 and 28 + 2 = 30 passes. Three unknown ids give 31 and
        // the whole batch is rejected. An unknown id repeated within the batch is counted each
        // time.
        if (cards != null && cards.size() > 0) {
            boolean isNewCard = true;
            int newCount = 0;
            Iterator iter = cards.iterator();
            while (iter.hasNext()) {
                CardInfo card = (CardInfo) iter.next();
                if (cardMap.containsKey(card.getCardId())) {
                    // If any card in the batch is already known, the whole batch is reported to
                    // observers as UPDATE.
                    isNewCard = false;
                } else {
                    newCount++;
                }
            }
            if (newCount > 0 && (getCount() + newCount) > 30) {
                return false;
            }
            boolean result = CardControl.getInstance(context).saveCardInfos(cards);
            if (result) {
                if (DEBUG) {
                    String logInfo = "";
                    Iterator iterInfo = cards.iterator();
                    while (iterInfo.hasNext()) {
                        CardInfo card = (CardInfo) iterInfo.next();
                        logInfo += card.toString() + "\n";
                    }
                    Log.d(TAG, "addOrUpdateCards suc, cards: " + logInfo);
                }
                // update map
                ArrayList<CardInfo> addedCards = new ArrayList<CardInfo>();
                Iterator iterator = cards.iterator();
                while (iterator.hasNext()) {
                    CardInfo card = (CardInfo) iterator.next();
                    // The map is checked again while saving, so only ids still missing here are
                    // added and later reported to the server.
                    if (!cardMap.containsKey(card.getCardId())) {
                        addedCards.add(card);
                        cardMap.put(card.getCardId(), card);
                    } else {
                        CardInfo savedCard = (CardInfo) cardMap.get(card.getCardId());
                        savedCard.merge(card);
                    }
                }

                // Observers receive the full batch, including the cards that were merged.
                notifyObservers(cards,
                        isNewCard ? CardDataChangeObserver.ChangeType.ADD
                                : CardDataChangeObserver.ChangeType.UPDATE);

                // ding notify
                if (addedCards.size() > 0) {
                    notifyServer(addedCards, NotifyType.ADD_NOTIFY);
                }
            } else {
                Log.e(TAG, "addOrUpdateCards, unknow error");
            }
            return result;
        }
        return false;
    }

    /**
     * 获取已存储的卡片顺序
     * @return 卡片存储顺序信息的列表
     */
    public ArrayList getStoredCards() {
        return cardStorage.getSortedCards();
    }
    
    public void removeObserver(CardDataChangeObserver observer) {
        observers.remove(observer);
    }

    /**
     * The card is captured before removeCard takes it out of the map, so the server notice still
     * has the object. Returns false for an empty or unknown id.
     */
    public boolean deleteCard(String cardId) {
        boolean deleteResult = true;
        CardInfo card = getCard(cardId);
        if (removeCard(cardId)) {
            ArrayList<CardInfo> cardList = new ArrayList<CardInfo>();
            cardList.add(card);
            notifyServer(cardList, NotifyType.DEL_NOTIFY);

            if (DEBUG) {
                Log.d(TAG, "delCardNotify, cardId: " + cardId);
            }
        } else {
            deleteResult = false;
        }
        return deleteResult;
    }

    /**
     * 按存储顺序获取第一个可用的卡片, 没有时返回本地天气卡片
     */
    public CardInfo getFirstCard() {
        // Walks the stored sort order and returns the first card that is in the map and available.
        // Otherwise it falls back to the weather card, which may also be null.
        ArrayList cardInfos = getStoredCards();
        if (cardInfos != null) {
            Iterator iter = cardInfos.iterator();
            while (iter.hasNext()) {
                CardEntry entry = (CardEntry) iter.next();
                CardInfo card = (CardInfo) cardMap.get(entry.label);
                if (card != null && card.isAvailable()) {
                    return card;
                }
            }
        }
        return getLocalWeatherCard();
    }

    /**
     * Deletes from the database, removes from the map, then notifies observers with DEL. It
     * returns true whenever the card was present; the database delete result is not checked.
     */
    public boolean removeCard(String cardId) {
        boolean result = true;
        if (!TextUtils.isEmpty(cardId) && hasCard(cardId)) {
            if (DEBUG) {
                Log.d(TAG, "delCard, cardId: " + cardId);
            }
            CardInfo card = getCard(cardId);
            CardControl.getInstance(context).deleteCard(cardId);
            cardMap.remove(cardId);

            List<CardInfo> removedCards = new ArrayList<CardInfo>();
            removedCards.add(card);
            notifyObservers(removedCards, CardDataChangeObserver.ChangeType.DEL);
        } else {
            result = false;
            if (DEBUG) {
                Log.d(TAG, "unknow error, the cardId is not exist");
            }
        }
        return result;
    }

    public CardInfo getCard(String cardId) {
        return (CardInfo) cardMap.get(cardId);
    }

    public boolean canAddCard() {
        // The same limit of 30 that addOrUpdateCards enforces.
        return getCount() < 30;
    }

    public int getCount() {
        return cardMap.size();
    }

    public boolean hasCard(String cardId) {
        return getCard(cardId) == null ? false : true;
    }

    public CardInfo getLocalWeatherCard() {
        // Prefers the short id "51" over the long form.
        CardInfo card = (CardInfo) cardMap.get("51");
        if (card == null) {
            card = (CardInfo) cardMap.get("0000_0001_265f273cf1a7e9e3d0921d6b7f8462c4");
        }
        return card;
    }

    public boolean isLocalWeatherCard(String cardId) {
        return TextUtils.equals(cardId, "51") ||
                TextUtils.equals(cardId, "0000_0001_265f273cf1a7e9e3d0921d6b7f8462c4");
    }

    /**
     * The sort manager gets the map first, then every card is written to the database. Nothing
     * happens until the constructor has set cardStorage.
     */
    public void saveCards() {
        if (cardStorage != null) {
            cardStorage.onCardDataChanged(cardMap);
            CardControl.getInstance(context).saveCardInfos(cardMap.values());
        }
    }

    /**
     * This method and those down to getCardId(int) are aliases that only delegate to the methods
     * above.
     */
    public HashMap getCardInfos() {
        return getCardMap();
    }

    public HashMap getCards() {
        return getCardMap();
    }

    public boolean addCard(CardInfo card) {
        return addOrUpdateCard(card);
    }

    public CardInfo getCurrentCard() {
        return getFirstCard();
    }

    public int getCardIndex(String cardId) {
        return getRankIndex(cardId);
    }

    public String getCardIdAt(int index) {
        return getLabel(index);
    }

    public String getCardId(int index) {
        return getLabel(index);
    }

    /**
     * Whether the card was added by default rather than by the user.
     */
    public boolean isAutoAdd(String cardId) {
        CardInfo card = getCard(cardId);
        return card != null && card.isDefaultDing();
    }

    public boolean isCardAvailable(String cardId) {
        CardInfo card = getCard(cardId);
        return card != null && card.isAvailable();
    }

    /**
     * Whether the card's page is cached.
     */
    public boolean hasCardContent(String cardId) {
        CardInfo card = getCard(cardId);
        // A card counts as having content when its show-info string is non-empty.
        return card != null && !TextUtils.isEmpty(card.getShowInfo());
    }

    /**
     * Told of every added, updated or removed batch of cards.
     */
    public interface CardDataChangeObserver {
        enum ChangeType {
            ADD, UPDATE, DEL
        }

        /**
         * Receives the affected cards and whether they were added, updated or deleted.
         */
        void onCardDataChanged(Collection cards, ChangeType type);
    }

    /**
     * The kind of server notice that notifyServer sends.
     */
    public enum NotifyType {
        ADD_NOTIFY, DEL_NOTIFY
    }

}
