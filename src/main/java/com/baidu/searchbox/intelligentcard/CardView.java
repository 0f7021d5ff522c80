/*
 * FrameLayout that inflates the card layout into itself and holds a WebView, driven by
 * SearchWebViewClient, and an overflow button. A click on the button goes to CardClickListener,
 * and showOverflowMenu builds the MenuPopWindow once, routes its choices to CardSettingsLauncher
 * and shows it anchored to the button. runScript runs a script in the web view after a short
 * delay, and after destroyWebView the web view field is null, so getWebView returns null and
 * runScript does nothing.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.searchbox.ui.MenuPopWindow;
import com.baidu.searchbox.ui.StringCallback;
import com.baidu.searchbox_zte.R;

public class CardView extends FrameLayout{


    private WebView webView;
    private ImageView overflowButton;
    private MenuPopWindow menu;
    
    
    public CardView(Context context) {
        super(context);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout and returns this view, so the card
        // background is set on the CardView itself.
        View layout = inflater.inflate(R.layout.intelligent_card, this);
        layout.setBackgroundResource(R.drawable.card_bg);

        webView = (WebView) layout.findViewById(R.id.card);
        overflowButton = (ImageView) layout.findViewById(R.id.card_overflow);
        setupWebView();
        setupOverflowClick();
    }
    
    private void setupWebView() {
       webView.setWebViewClient(new SearchWebViewClient());        
    }
    
    private void setupOverflowClick(){
        overflowButton.setOnClickListener(new CardClickListener(this));    
    }
    
    public WebView getWebView() {
        return webView;
    }
    
    
    /**
     * Field initializers run before the constructor body, so this listener exists before init and
     * before any menu is built.
     */
    private StringCallback menuListener = new CardSettingsLauncher(this);

    
    public void runScript(String script) {
        if (webView != null) {
            // The runnable gets this view reference directly, so it is unaffected if
            // destroyWebView nulls the field during the 100 ms delay.
            WebView view = webView;
            // postDelayed on the view runs the WebViewHtmlLoader on the UI thread after 100 ms.
            view.postDelayed(new WebViewHtmlLoader(this, view, script), 100);
        }
    }

    public void showOverflowMenu() {
        // Nothing happens while the overflow button is hidden.
        if (overflowButton.getVisibility() == View.VISIBLE) {

            // The menu is created and wired only on first use and then reused for every later
            // call.
            if (menu == null) {
                menu = new MenuPopWindow(getContext());
                menu.initAdapter();
                menu.loadDefaultMenu();
                menu.setListener(menuListener);
            }
            menu.showMenu(overflowButton);
        }
    }
    /**
     * Plain string holder, set and read through setCardData and getCardData.
     */
    String cardData;
    
    public void setCardData(String data){
        cardData = data;
    }
    
    public String getCardData() {
        return cardData;
    }
    
    public void destroyWebView() {
        webView.destroy();
        webView = null;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
    }
}
