/*
 * Search box whose action button text and visibility follow a mode derived from the typed query.
 * After inflation, onFinishInflate looks up the child views and attaches the submit click handler.
 * refreshMode then picks a mode, and setMode applies it to the button and stores it in mode. The
 * submit handler reads that mode together with searchInput's text. In app mode the action button
 * is hidden and the voice button shown. Otherwise the voice button shows only while the input is
 * empty.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

public class SearchBoxLayout extends RelativeLayout {

    private static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * Each mode maps to an action button label or hides the button. refreshMode never picks
     * SEARCH_HIDE.
     */
    public static enum FloatSearchboxMode {
        SEARCH_APP, SEARCH_GO, SEARCH_CANCEL, SEARCH_HIDE, SEARCH_VISIT, ABOUT_SETTINGS
    }

    EditText searchInput = null;
    private Context context = null;
    private boolean appMode = true;
    private ImageView clearButton = null;
    private ImageView voiceButton = null;
    private TextView actionButton = null;
    private TextView suggestionView = null;
    OnSearchBoxSubmitListener submitListener;

    public SearchBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public SearchBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchBoxLayout(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Needs the child views to exist already, which is why onFinishInflate is the caller.
     */
    private void initViews(Context context) {
        this.searchInput = ((EditText) findViewById(R.id.SearchTextInput));
        this.clearButton = ((ImageView) findViewById(R.id.float_clear_content));
        this.voiceButton = ((ImageView) findViewById(R.id.float_voice_search));
        this.actionButton = ((TextView) findViewById(R.id.float_search_or_cancel));
        this.suggestionView = ((TextView) findViewById(R.id.searchbox_voice_suggestion));
        // The voice suggestion line is cut with an ellipsis at its end instead of wrapping.
        this.suggestionView.setEllipsize(TextUtils.TruncateAt.END);
        suggestionView.setSingleLine();

        actionButton.setOnClickListener(new SearchBoxSubmitClickListener(this));
    }

    /**
     * The button is re-enabled on every mode change, undoing the disable the submit click handler
     * applies after a submit.
     */
    private void setMode(FloatSearchboxMode mode) {
        this.mode = mode;
        actionButton.setEnabled(true);
        switch (mode) {
            case SEARCH_APP:{
                this.actionButton.setVisibility(View.GONE);
                break;
            }
            case SEARCH_GO:{
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.search_go);
                break;
            }
            case SEARCH_CANCEL:{
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.search_cancel);
                break;
            }
            case SEARCH_HIDE:{
                this.actionButton.setVisibility(View.GONE);
                break;
            }
            case SEARCH_VISIT:{
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.search_visit);
                break;
            }
            case ABOUT_SETTINGS:{
                this.actionButton.setVisibility(View.VISIBLE);
                this.actionButton.setText(R.string.about_head_about);
                break;
            }
            default:
        }
    }

    /**
     * Both clear button helpers change the view only when its state differs. They toggle between
     * VISIBLE and INVISIBLE, so the button's space stays reserved.
     */
    public void showClearButton() {
        if (this.clearButton.getVisibility() != View.VISIBLE) {
            this.clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void setSubmitListener(OnSearchBoxSubmitListener listener) {
        this.submitListener = listener;
    }

    /**
     * Starts as SEARCH_CANCEL and is overwritten by each setMode call. The submit click handler
     * reads it.
     */
    SearchBoxLayout.FloatSearchboxMode mode = FloatSearchboxMode.SEARCH_CANCEL;

    /**
     * Leaving app mode makes the input focusable, including by touch. Entering app mode again does
     * not undo this.
     */
    public void setAppMode(boolean appMode) {
        this.appMode = appMode;
        if (!this.appMode) {
            this.searchInput.setFocusable(true);
            this.searchInput.setFocusableInTouchMode(true);
        }
    }

    public void hideClearButton() {
        if (this.clearButton.getVisibility() == View.VISIBLE) {
            this.clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: with app mode off and empty input, the voice button is shown and the mode becomes
     * SEARCH_CANCEL.
     */
    public void refreshMode() {
        if (this.appMode) {
            this.voiceButton.setVisibility(View.VISIBLE);

            setMode(SearchBoxLayout.FloatSearchboxMode.SEARCH_APP);
        }else {
            if (TextUtils.isEmpty(this.searchInput.getText()))
                this.voiceButton.setVisibility(View.VISIBLE);
            else {
                this.voiceButton.setVisibility(View.GONE);
            }

            String query = this.searchInput.getText().toString();
            SearchBoxLayout.FloatSearchboxMode mode = FloatSearchboxMode.SEARCH_CANCEL;
            if (TextUtils.isEmpty(query)){
                mode = FloatSearchboxMode.SEARCH_CANCEL;
            } else {
                String url = IoUtils.fixUrl(query).trim();
                if (TextUtils.equals(url, "about://settings")) {
                    mode = FloatSearchboxMode.ABOUT_SETTINGS;
                } else if (IoUtils.isUrl(url)) {
                    mode = FloatSearchboxMode.SEARCH_VISIT;
                } else {
                    mode = FloatSearchboxMode.SEARCH_GO;
                }
            }
            setMode(mode);
        }
    }

    /**
     * Child inflation is complete at this point, so the views can be looked up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(this.context);
    }
}
