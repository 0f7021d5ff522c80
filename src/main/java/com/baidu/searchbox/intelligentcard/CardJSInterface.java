/*
 * Exposes card operations to JavaScript running in a WebView: adding, deleting, checking and
 * refreshing cards, plus a delete-confirmation dialog and simple messages. Most methods fetch the
 * CardManager singleton through the stored context and hand the work to it. A successful add
 * broadcasts an exit request so the add-card screen can close. The context must be the Activity
 * given to the constructor, because showMessage casts it back to Activity and compares it with the
 * top activity.
 */
package com.baidu.searchbox.intelligentcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.NoProGuard;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.intelligentcard.CardDataGrabber.GrabType;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class CardJSInterface implements NoProGuard {

    /**
     * Result codes that addCard returns to the page: 0 means success, 1 means the save failed and
     * 2 means the card limit was reached.
     */
    private static final int ADD_CARD_DB_FAIL = 1;

    private static final int ADD_CARD_REACH_LIMIT = 2;

    private static final int ADD_CARD_SUCCESS = 0;

    /**
     * Debug flag
     */
    private static boolean DEBUG = SearchBox.DEBUG_ENABLED & true;

    /**
     * The class name for debug.
     */
    static final String TAG = CardJSInterface.class.getSimpleName();

    /**
     * Holds the dialog built by the latest showCardSettingsDialog call. Each call replaces it, and
     * the click listeners receive this instance.
     */
    Dialog mSettingsDialog = null;

    /**
     * The web page context.
     */
    Context mContext = null;

    /**
     * The web view.
     */
    WebView mWebView = null;

    public CardJSInterface(Activity context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * 在后台线程中删除卡片的推送信息
     * 
     * @param cardId
     */
    final void delPushMessage(String cardId) {
        // The runnable runs on its own named thread, so the caller does not wait for the push info
        // to be removed.
        Thread delPushCardInfo = IoUtils.createThread(new CardWalkoffRunnable(this, cardId),
                "delcardpushinfo");
        delPushCardInfo.start();
    }

    /**
     * 添加一个钉。
     * 
     * @param cardString 钉的数据字符串
     * @return 返回添加钉的结果。
     */
    @JavascriptInterface
    public int addCard(String cardString) {

        if (DEBUG) {
            Log.d(TAG, "Enter addCard");
        }

        CardManager manager = CardManager.getInstance(mContext);
        byte[] bytes = null;
        try {
            // UTF-8 is always supported by Java, so the catch below does not run in practice.
            bytes = cardString.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int ret = ADD_CARD_SUCCESS;
        // The limit is checked before parsing. If the card is new, addOrUpdateCard checks it
        // again, and a null parse result makes that call return false, which yields
        // ADD_CARD_DB_FAIL.
        if (manager.canAddCard()) {
            CardInfoParser parser = CardInfoParser.getInstance();
            CardInfo cardInfo = parser.parseStreamWithType(new ByteArrayInputStream(bytes),
                    GrabType.UPDATE_CARD_INFO);
            boolean opResult = manager.addOrUpdateCard(cardInfo);
            if (opResult) {
                // Passing false means the flow was not cancelled by the user, so the broadcast
                // extra is true.
                exitCardDisplay(false);
            } else {
                ret = ADD_CARD_DB_FAIL;
            }
        } else {
            // Type 1 shows an AlertDialog, but only while this activity is on top.
            showMessage(1,
                    mContext.getString(R.string.ding_dialog_out_of_count));
            ret = ADD_CARD_REACH_LIMIT;
        }
        return ret;
    }

    /**
     * 删除一个钉
     * 
     * @param cardId 要删除的卡片id
     * @return 返回删除卡片的结果
     */
    @JavascriptInterface
    public boolean delCard(String cardId) {
        if (DEBUG) {
            Log.d(TAG, "Enter delcard");
        }
        CardManager manager = CardManager.getInstance(mContext);
        return manager.deleteCard(cardId);
    }

    /**
     * 广播一条请求退出添加钉页面的消息
     * 
     * @param isUserCancelled 用户是否主动取消
     */
    @JavascriptInterface
    public void exitCardDisplay(boolean isUserCancelled) {
        if (DEBUG) {
            Log.d(TAG, "Enter exitCardDisplay");
        }
        Intent intent = new Intent();
        intent.setAction("com.baidu.searchbox.action.EXIT_CARD_ADD_ACTIVITY");
        // The extra is the inverse of the argument: true means the add flow ended without a user
        // cancel.
        intent.putExtra(CardAddActivity.exitMessage, !isUserCancelled);
        mContext.sendBroadcast(intent);
    }

    @JavascriptInterface
    public boolean hasCard(String cardId) {
        CardManager cardManager = CardManager.getInstance(mContext);
        return cardManager.hasCard(cardId);
    }

    /**
     * 按钮控制是否刷新
     * type : 0:触发普通刷新 1:触发强制刷新
     * @param cardId
     * @param refreshType
     */
    @JavascriptInterface
    public void refreshCard(String cardId, int refreshType) {
        if (DEBUG) {
            Log.d(TAG, "refreshCard, cardId: " + cardId + ", type: " + refreshType);
        }
        GrabType grabType = GrabType.UPDATE_CARD_INFO;
        // Any value other than 0 or 1 keeps the normal update type.
        if (refreshType == 0)
            grabType = GrabType.UPDATE_CARD_INFO;
        else if (refreshType == 1)
            grabType = GrabType.MAN_UPDATE_CARD_INFO;
        
        ArrayList<CardInfo> cardlist = new ArrayList<CardInfo>();
        // For an unknown id getCard returns null, and that value goes into the list unchanged.
        CardInfo card = CardManager.getInstance(mContext).getCard(cardId);
        cardlist.add(card);
        
        // The grabber reports results through CardJSRefreshCallback, which is given this instance.
        CardDataGrabber.getInstance(mContext).grabBatchCardInfos(cardlist, grabType,new CardJSRefreshCallback(this));
    }

    /**
     * showCardSettingsDialog
     * @param cardId 
     */
    @JavascriptInterface
    public void showCardSettingsDialog(String cardId) {
        if (DEBUG) {
            Log.d(TAG, "Enter into showCardSettingsDialog, card id is " + cardId);
        }
        mSettingsDialog = new Dialog(mContext, R.style.phone_numbers_selector_dialog);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.card_notify_dialog, null);
        mSettingsDialog.setContentView(view);
        TextView titleNameView = (TextView) view.findViewById(R.id.card_dialog_name);
        titleNameView.setTypeface(null, Typeface.BOLD);
        titleNameView.setText(mContext.getString(R.string.card_delete_dialog_title));

        String cardName = null;
        CardInfo cardInfo = CardManager.getInstance(mContext).getCard(cardId);
        if (cardInfo != null) {
            cardName = cardInfo.getTitle();
        }
        String content = mContext.getString(R.string.card_delete_dialog_pre_content) + cardName
                + mContext.getString(R.string.card_delete_dialog_post_content);
        TextView contentView = (TextView) view.findViewById(R.id.card_dialog_content);
        contentView.setText(content);

        TextView delView = (TextView) view.findViewById(R.id.confirm);
        // Confirm deletes the card with this id. Cancel goes through DismissSettingsClickListener.
        delView.setOnClickListener(new DeleteCardClickListener(this, cardId));

        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new DismissSettingsClickListener(this));

        mSettingsDialog.show();
    }

    @JavascriptInterface
    public void showMessage(int type, String message) {
        // Calls made while another activity is on top are dropped. Type 0 shows a long toast, type
        // 1 shows a dialog that closes on an outside touch, and other types do nothing.
        if (BaseActivity.getTopActivity().equals((Activity) mContext)) {
            if (type == 0) {
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
            } else if (type == 1) {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(message).create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    }
}
