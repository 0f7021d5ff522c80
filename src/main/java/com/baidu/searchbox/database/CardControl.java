/*
 * Stores card data from CardInfo objects in the card table of SearchBox.db through one shared
 * instance. Reads (queryAllCards, queryCardById, hasCard) run on the calling thread against the
 * helper's readable database. Inserts, updates and deletes are wrapped in task objects and handed
 * to runTask. saveCardInfo turns a CardInfo into column values, then upsertCard calls hasCard to
 * choose an update or an insert task for that card id.
 */
package com.baidu.searchbox.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.intelligentcard.CardInfo;
import com.baidu.searchbox.util.IoUtils;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CardControl extends AsyncDatabaseAccess {

    final static boolean DEBUG = SearchBox.DEBUG && true;
    final static String TAG = CardControl.class.getSimpleName();

    private static CardControl sInstance;

    protected CardControl(Context context, Executor executor, SQLiteOpenHelper helper) {
        super(context, executor, helper);
    }

    /**
     * Skips the put only for an empty key or a null value, so an empty string value is still
     * stored; returns the same ContentValues so calls can be chained.
     */
    private ContentValues putIfNotEmpty(ContentValues values, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            values.put(key, value);
        }

        return values;
    }

    /**
     * Lazily builds the one instance under the class lock, wiring a single-thread executor into
     * both the database helper and this object; later calls ignore their context and return the
     * first instance.
     */
    public static synchronized CardControl getInstance(Context context) {
        if (sInstance == null) {
            final ExecutorService executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());

            // The instance keeps the application context rather than the one passed in.
            context = context.getApplicationContext();
            final BrowserDatabaseHelper helper = BrowserDatabaseHelper.getInstance(
                    context, "SearchBox.db", 8, executor);

            sInstance = new CardControl(context, executor, helper);
        }

        return sInstance;
    }

    /**
     * The existence check runs synchronously here, before either task is handed to runTask; values
     * must already hold card_id, which buildCardValues guarantees.
     */
    private void upsertCard(ContentValues values) {
        String cardId = (String) values.get(CardColumns.card_id.name());

        if (hasCard(cardId)) {
            runTask(new UpdateCardTask(this, cardId, values));
        } else {
            runTask(new InsertCardTask(this, values));
        }

    }

    /**
     * Returns null when neither the card id nor the widget key is non-empty, which saveCardInfo
     * reports as false; for example an empty card id with widget key "w1" stores "w1" as card_id.
     */
    private ContentValues buildCardValues(CardInfo cardInfo) {
        ContentValues values = new ContentValues();

        String cardId = cardInfo.getCardId();
        if (TextUtils.isEmpty(cardId)) {
            cardId = cardInfo.getWidgetKey();
        }

        if (TextUtils.isEmpty(cardId)) {
            return null;
        }

        putIfNotEmpty(values, CardColumns.card_id.name(), cardId);
        // sort_info, priority and both update times are put unconditionally, while text columns
        // and icon are only put when present, so an update leaves those absent columns unchanged.
        values.put(CardColumns.sort_info.name(), cardInfo.getSortInfo());
        values.put(CardColumns.priority.name(), cardInfo.getPriority());
        putIfNotEmpty(values, CardColumns.resource_name.name(), cardInfo.getCardResourceName());
        putIfNotEmpty(values, CardColumns.title.name(), cardInfo.getTitle());
        putIfNotEmpty(values, CardColumns.content.name(), cardInfo.getContent());
        putIfNotEmpty(values, CardColumns.description.name(), cardInfo.getDescription());
        putIfNotEmpty(values, CardColumns.time.name(), cardInfo.getTime());
        byte[] icon = cardInfo.getIcon();
        if (icon != null) {
            values.put(CardColumns.icon.name(), icon);
        }
        putIfNotEmpty(values, CardColumns.keyword.name(), cardInfo.getKeyWord());
        values.put(CardColumns.baseinfo_updatetime.name(), cardInfo.getBaseInfoUpdateTime());
        values.put(CardColumns.webview_updatetime.name(), cardInfo.getWebViewUpdateTime());
        String cardInfoJson = cardInfo.getInfoForServer();
        putIfNotEmpty(values, CardColumns.card_info.name(), cardInfoJson);
        String webview = cardInfo.getShowInfo();
        if (!TextUtils.isEmpty(webview)) {
            putIfNotEmpty(values, CardColumns.webview.name(), webview);
        }
        if (DEBUG) {
            Log.d(TAG, "saveCardData contentValue: " + values.toString());
        }

        return values;
    }

    public static void closeDatabase() {
        if (sInstance != null) {
            sInstance.close();

            if (DEBUG) {
                Log.d(TAG, "close card db");
            }
        }
    }

    /**
     * Builds an inline WHERE clause with the id quoted by sqlEscapeString; a null id becomes the
     * literal string "null".
     */
    final String cardIdSelection(String cardId) {
        return CardColumns.card_id.name() + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(cardId));
    }

    /**
     * Returns every row with all columns except _id, flag and other; the caller owns and must
     * close the cursor.
     */
    public Cursor queryAllCards() {
        final SQLiteDatabase db = helper.getReadableDatabase();
        final Cursor cursor = db.query(CardColumns.TABLE_NAME, new String[]{
                CardColumns.card_id.name(),
                CardColumns.sort_info.name(),
                CardColumns.priority.name(),
                CardColumns.resource_name.name(),
                CardColumns.title.name(),
                CardColumns.content.name(),
                CardColumns.description.name(),
                CardColumns.time.name(),
                CardColumns.icon.name(),
                CardColumns.keyword.name(),
                CardColumns.baseinfo_updatetime.name(),
                CardColumns.webview_updatetime.name(),
                CardColumns.card_info.name(),
                CardColumns.webview.name(),
        }, null, null, null, null, null);

        return cursor;
    }

    /**
     * Selects all columns; a null cardId is bound as the string "null", matching the same
     * convention as cardIdSelection.
     */
    public Cursor queryCardById(String cardId) {
        final SQLiteDatabase db = helper.getReadableDatabase();

        // the card id is bound as an argument instead of being written into the SQL
        String sql = SQLiteQueryBuilder.buildQueryString(
                false, CardColumns.TABLE_NAME, null, CardColumns.card_id.name() + " = ?",
                null, null, null, null);

        return db.rawQuery(sql, new String[]{String.valueOf(cardId)});
    }

    /**
     * Returns false for a null cardInfo or one without any id. Otherwise it returns true once upsertCard returns,
     * so true does not report the outcome of the write.
     */
    public boolean saveCardInfo(CardInfo cardInfo) {
        if (cardInfo == null) {
            return false;
        }
        if (DEBUG) {
            Log.d(TAG, "saveCardData, cardInfo: " + cardInfo.toString());
        }

        ContentValues values = buildCardValues(cardInfo);
        if (values == null) {
            return false;
        }
        upsertCard(values);

        return true;
    }

    /**
     * Each element is cast to CardInfo, so any other element type throws ClassCastException, which
     * is not caught here; only SQLException makes this return false, and an element that
     * saveCardInfo rejects does not change the result.
     */
    public boolean saveCardInfos(final Collection cardInfos) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();

            for (Object obj : cardInfos) {
                CardInfo cardInfo = (CardInfo) obj;
                saveCardInfo(cardInfo);
            }

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Ends the transaction on every path, including the early return after an
            // SQLException.
            db.endTransaction();
        }

        return true;
    }

    public void deleteCard(final String cardId) {
        runTask(new DeleteCardTask(this, cardId));
    }

    /**
     * A null cursor or zero rows both mean absent; the cursor is closed on every path.
     */
    public boolean hasCard(String cardId) {
        Cursor cursor = queryCardById(cardId);
        try {
            return cursor != null && cursor.getCount() != 0;
        } finally {
            IoUtils.closeCursor(cursor);
        }
    }
}
