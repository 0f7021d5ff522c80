/*
 * Runs a floating search box: once inflated it wires its child views, keeps the query text and a
 * suggestion list mirrored into a SearchBoxStateInfo, and picks the label of the search-or-cancel
 * button from the current text. Text and suggestion changes end in saveState, which copies the
 * input text and the suggestion array into stateInfo. restoreState and refresh go the other way
 * and push stateInfo back into the views. When more than one suggestion is held, the first one
 * shows in a single-line suggestion view and the input field is emptied. Views are looked up only
 * in onFinishInflate, so methods that touch them need the layout inflated first.
 */
package com.baidu.searchbox.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

public class FloatSearchBoxLayout extends RelativeLayout {
    
    private static final boolean DEBUG =  SearchBox.DEBUG;

    /**
     * Mode of the search box, deciding what the search-or-cancel button shows.
     */
    public enum FloatSearchboxMode {
        SEARCH_APP,
        SEARCH_GO,
        SEARCH_CANCEL,
        SEARCH_HIDE,
        SEARCH_VISIT,
        ABOUT_SETTINGS,
    }
    
    /**
     * Activation kind set through setSearchMode or setMode(int). logSearchModeStats maps 1, 2 and
     * 3 to statistics ids, and logSearchModeStatsAlt maps 1 and 3; any other value logs nothing.
     */
    private int searchMode;
    

    /**
     * 输入框
     */
    EditText inputView = null;

    /**
     * 搜索面板
     */
    RelativeLayout searchPanel = null;
    
    /**
     * 上下文
     */
    Context context = null;
    
    /**
     * 回调接口
     */
    SearchBoxStateCallback callback;
    
    /**
     * 是否可编辑
     */
    boolean editable = true;
    
    /**
     * 是否支持suggestion
     */
    private boolean suggestionEnabled = true;
    
    /**
     * 清除按钮
     */
    ImageView clearButton = null;
    
    /**
     * 语音搜索按钮
     */
    private ImageView voiceButton = null;
    
    /**
     * 搜索或取消按钮
     */
    private TextView searchOrCancelButton = null;
    
    /**
     * Suggestion输入框
     */
    TextView suggestionView = null;
    
    /**
     * Private copy of the last suggestion list, made by setSuggestionList; null means none.
     * saveState hands it to stateInfo, and showSuggestions shows its first entry.
     */
    String[] suggestions = null;
    
    /**
     * 当前模式，默认为空搜索,将显示取消
     */
    FloatSearchboxMode mode = FloatSearchboxMode.SEARCH_CANCEL;
    
    
    /**
     * 激活状态模式，以及文本等的配置对象
     */
    SearchBoxStateInfo stateInfo;
    
    /**
     * 回调监听
     */
    ItemSelectListener listener;
    
    /**
     * suggestion按钮监听器
     */
    private final OnClickListener suggestionClickListener = new MenuShowClickListener(this);
    
    /**
     * dismissPopup checks for null, so this may stay unset.
     */
    PopupWindow popup = null;

    /**
     * In the browser, the cancel action goes to this listener.
     */
    boolean browserMode = false;

    OnClickListener cancelClickListener;
    
    /**
     * Each constructor builds its own SearchBoxStateInfo. restoreState later copies into that
     * object rather than replacing it.
     */
    public FloatSearchBoxLayout(Context context) {
        super(context);
        this.context = context;
        this.stateInfo = new SearchBoxStateInfo(context);
    }

    public FloatSearchBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.stateInfo = new SearchBoxStateInfo(context);
    }

    public FloatSearchBoxLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.stateInfo = new SearchBoxStateInfo(context);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // Child views exist only once inflation is done, so lookups and listener wiring wait until
        // here; until then every view field is null.
        initViews(context);
    }
    
    private void initViews(Context context) {
        inputView = (EditText)findViewById(R.id.SearchTextInput);
        clearButton = (ImageView)findViewById(R.id.float_clear_content);
        voiceButton = (ImageView)findViewById(R.id.float_voice_search);
        searchOrCancelButton = (TextView)findViewById(R.id.float_search_or_cancel);
        suggestionView =  (TextView)findViewById(R.id.searchbox_voice_suggestion);
        // The suggestion line is single-line and ellipsized at the end, so a long first suggestion
        // is cut off rather than wrapped.
        suggestionView.setEllipsize(TextUtils.TruncateAt.END);
        suggestionView.setSingleLine();
        suggestionView.setOnClickListener(suggestionClickListener);
        
        inputView.setOnKeyListener(new SearchBackKeyListener(this));
        clearButton.setOnClickListener(new ClearInputClickListener(this));
        voiceButton.setOnClickListener(new VoiceSearchClickListener(this));
        searchOrCancelButton.setOnClickListener(new SearchSubmitClickListener(this));
        
        searchPanel = (RelativeLayout)findViewById(R.id.float_SearchPanel);
        // The input starts non-focusable, so a tap reaches the touch and click listeners without
        // opening the keyboard; only setEditable(false) turns focus on.
        inputView.setFocusable(false);
        inputView.setFocusableInTouchMode(false);
        
        inputView.setOnTouchListener(new SearchTouchListener(this));
        
        // 进行状态的记录
        inputView.setOnClickListener(new ExpandClickListener(this));
        
    }
    
    public void setSearchClickListener(OnClickListener listener) {
    }

    public void handleIntent(Intent intent) {
        // The intent is not read; each call only recomputes the voice button and the mode from the
        // current text.
        updateVoiceButton();
    }
    
    public void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    public void setBrowserMode(boolean browserMode) {
        this.browserMode = browserMode;
    }

    public void setOnCancelClickListener(OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * Hides what floats over the box (its popup and suggestion line); the box itself stays.
     */
    public void hide() {
        dismissPopup();
        hideSuggestions();
    }

    /**
     * Sets the mode and, when given, the text.
     */
    public void setState(SearchBoxState state) {
        // A null field means "leave as is", so a state may carry only text or only a mode. Text is
        // applied before the mode.
        if (state.text != null) {
            setInputText(state.text);
        }
        if (state.mode != null) {
            setMode(state.mode);
        }
    }

    /**
     * True when the box's query is this URL.
     */
    public boolean handlesUrl(String url) {
        // Saving first makes the check see the text now in the input rather than an older copy.
        saveState();
        return stateInfo.handlesUrl(url);
    }

    public void setStateInfo(SearchBoxStateInfo stateInfo) {
        restoreState(stateInfo);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        inputView.setOnEditorActionListener(onEditorActionListener);
    }
    
    public void restoreState(SearchBoxStateInfo stateInfo) {
        // copyFrom fills this box's own stateInfo instead of keeping the passed object, and
        // refresh then redraws the views from it.
        this.stateInfo.copyFrom(stateInfo);
        refresh();
    }
    
    public void setStateCallback(SearchBoxStateCallback cb) {
        this.callback = cb;
    }
    
    public void setSearchBoxListener(ItemSelectListener listener) {
        this.listener = listener;
    }
    
    public void setInputText(String text) {
        
        // A visible suggestion line is cleared first, so the new text replaces it;
        // setSuggestions(null) hides the line and saves state.
        if (suggestionView.getVisibility() == View.VISIBLE) {
            setSuggestions((String[]) null);
        }
        IoUtils.setText(inputView, text);

        // Saving after setting the text keeps stateInfo's query equal to the new input.
        saveState();
    }
    
    private void setMode(FloatSearchboxMode mode) {
        this.mode = mode;
        
        // Re-enabled on every mode change, even when the chosen mode hides the button.
        searchOrCancelButton.setEnabled(true);
        
        switch(mode) {
        case SEARCH_APP:
            // GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
            searchOrCancelButton.setVisibility(View.GONE);
            break;
        case SEARCH_GO:
            searchOrCancelButton.setVisibility(View.VISIBLE);
            searchOrCancelButton.setText(R.string.search_go);
            break;
        case SEARCH_CANCEL:
            searchOrCancelButton.setVisibility(View.VISIBLE);
            searchOrCancelButton.setText(R.string.search_cancel);
            break;
        case SEARCH_HIDE:
            searchOrCancelButton.setVisibility(View.GONE);
            break;
        case SEARCH_VISIT:
            searchOrCancelButton.setVisibility(View.VISIBLE);
            searchOrCancelButton.setText(R.string.search_visit);
            break;
        case ABOUT_SETTINGS:
            searchOrCancelButton.setVisibility(View.VISIBLE);
            searchOrCancelButton.setText(R.string.about_head_about);
            break;
        }
    }
    
    /**
     * Only the false case changes focus, making the input focusable, and setting true later does
     * not undo it. editable also decides in updateVoiceButton whether the mode is fixed to
     * SEARCH_APP.
     */
    public void setEditable(boolean edit) {
        this.editable = edit;
        if (!this.editable) {
            inputView.setFocusable(true);
            inputView.setFocusableInTouchMode(true);
        }
    }
    
    public void setSuggestions(String[] suggestion) {
        // Fewer than two entries count as no suggestions. For example, a one-entry array clears
        // the list and hides the line just as null does.
        if (suggestion == null || suggestion.length <= 1) {
            
            setSuggestionList(null);
            hideSuggestions();

            // 记录当前的状态
            saveState();
        } else {
            // With suggestions disabled, a list of two or more is dropped without touching the
            // views or the state.
            if (suggestionEnabled) {

                // The popup is closed before the suggestion line shows, so the two are never
                // visible together.
                dismissPopup();

                setSuggestionList(suggestion);

                showSuggestions();

                // 记录当前的状态
                saveState();
            }
        }
    }
    
    public String getInputText() {
        // Calling this also saves state, so stateInfo's suggestions are updated as a side effect.
        saveState();
        return stateInfo.getQuery();
    }

    public void setSuggestionEnabled(boolean enabled) {
        this.suggestionEnabled = enabled;
    }

    /**
     * 更新输入框内容
     * @param  text -- 输入框内容
     * @return -- 输入框内容是否更新
     *            true--有更新；  false--不更新，不做处理
     */
    public boolean updateInputText(String text) {
        boolean isUpdated = false;
        // getInputText saves state before the comparison. TextUtils.equals treats two nulls as
        // equal, so "abc" against "abc" returns false without calling setInputText.
        String oldInput = getInputText();
        if (!TextUtils.equals(oldInput, text)) {
            setInputText(text);
            isUpdated = true;
        }
        return isUpdated;
    }

    public SearchBoxStateInfo getStateInfo() {
        return stateInfo;
    }

    public void refresh() {
        // Does nothing while suggestions are disabled, not even the voice-button update.
        if(suggestionEnabled) {
            // The input is first reset from stateInfo. With two or more suggestions,
            // showSuggestions then empties it again.
            restoreInputText();
            String[] list = stateInfo.getSuggestions();

            if (list != null && list.length > 1) {
                setSuggestionList(list);
                showSuggestions();
            } else {
                setSuggestionList(list);
                // Hides the line directly, not through hideSuggestions, which would reset the
                // input text a second time.
                suggestionView.setVisibility(View.GONE);

                dismissPopup();
            }
            // Runs last, so the mode is chosen from the text left in the input after the steps
            // above.
            updateVoiceButton();
        }
    }
    
    /**
     * 设置激活状态
     * @param mode
     */
    public void setSearchMode(int mode) {
        this.searchMode = mode;
    }
    
    /**
     * Overloads the private setMode(FloatSearchboxMode). The int only sets searchMode for
     * statistics and does not change the button.
     */
    public void setMode(int mode) {
        setSearchMode(mode);
    }

    public void showClearButton() {
        if (clearButton.getVisibility() != View.VISIBLE) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideClearButton() {
        if (clearButton.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE, so the button keeps its space and the input does not
            // shift.
            clearButton.setVisibility(View.INVISIBLE);
        }
    }
    
    final void logSearchModeStats() {
        /*
         * 搜索激活形态统计
         */
        
        String logId = null;
        switch (searchMode) {
        case 1:
            logId = "010106";
            break;
        case 2:
            logId = "010208";
            break;
        case 3:
            logId = "010311";
            break;
        }

        // Modes outside 1 to 3 leave logId null, and TextUtils.isEmpty then skips logging.
        if (!TextUtils.isEmpty(logId)) {
            StatisticsLogger statisticsLogger = StatisticsLogger.getInstance(context);
            String bdid = statisticsLogger.createEntry(logId);
            statisticsLogger.addEntry(bdid);
        }

    }
    
    final void logSearchModeStatsAlt() {
        /*
         * 备用搜索激活形态统计
         */
        String logId = null;
        // Covers only modes 1 and 3; mode 2 and all others log nothing here.
        switch (searchMode) {
        case 1:
            logId = "010107";
            break;
        case 3:
            logId = "010312";
            break;
        }
        
        if (!TextUtils.isEmpty(logId)) {
            StatisticsLogger statisticsLogger = StatisticsLogger.getInstance(context);
            String bdid = statisticsLogger.createEntry(logId);
            statisticsLogger.addEntry(bdid);
        }
    }

    final void logVisitStats() {
        StatisticsLogger statisticsLogger = StatisticsLogger.getInstance(getContext());
        // Logs a fixed id together with the value of stateInfo's source.
        String bdid = statisticsLogger.createEntry("010203", stateInfo.getSource().getValue());
        statisticsLogger.addEntry(bdid);
    }


    /**
     * 启动搜索页面
     */
    public void startSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        // REORDER_TO_FRONT brings an existing SearchActivity instance forward instead of stacking
        // a new one. getInputText also saves state as it supplies the query extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_key_query", getInputText());
        context.startActivity(intent);
    }
    
    /**
     * Copies element by element, so later changes to the caller's array do not reach suggestions;
     * null clears it.
     */
    private void setSuggestionList(String[] suggestion) {
        if (suggestion == null) {
            suggestions = null;
        } else {
            suggestions = new String[suggestion.length];
            for (int i = 0; i < suggestion.length; i++) {
                suggestions[i] = suggestion[i];
            }
        }
    }
    
    private void restoreInputText() {
        inputView.setText(stateInfo.getInputText());
    }
    
    /**
     * Copies the input text and the suggestions reference into stateInfo, which refresh and
     * restoreInputText later read back.
     */
    private void saveState() {
        stateInfo.setQuery(inputView.getText().toString());
        stateInfo.setSuggestions(suggestions);
    }

    public void updateVoiceButton() {
        // When editable, the voice button always shows and SEARCH_APP hides the action button.
        // Otherwise the voice button shows only for empty input, and the mode comes from the text.
        if (editable) {
            voiceButton.setVisibility(View.VISIBLE);
            setMode(FloatSearchboxMode.SEARCH_APP);
        } else {
            if (TextUtils.isEmpty(inputView.getText())) {
                voiceButton.setVisibility(View.VISIBLE);
            } else {
                voiceButton.setVisibility(View.GONE);
            }
            
            FloatSearchboxMode viewMode;
            String text = inputView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                viewMode = FloatSearchboxMode.SEARCH_CANCEL;
            } else {
                text = IoUtils.normalizeQuery(text).trim();
                
                if (TextUtils.equals(text, "about://settings")) {
                    viewMode = FloatSearchboxMode.ABOUT_SETTINGS;
                } else if (IoUtils.isWebAddress(text)) {
                    viewMode = FloatSearchboxMode.SEARCH_VISIT;
                } else {
                    viewMode = FloatSearchboxMode.SEARCH_GO;
                }
            }

            setMode(viewMode);
        }
    }
    
    public void dismissPopup() {
        // A null popup or one that is not showing is left alone.
        if(popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }
    
    public void showSuggestions() {
        // The line is made visible even with fewer than two suggestions; in that case its text and
        // stateInfo's query stay as they were. The input is emptied in every case so the
        // suggestion takes its place.
        suggestionView.setVisibility(View.VISIBLE);

        if (suggestions != null && suggestions.length > 1) {
            suggestionView.setText(suggestions[0]);
            stateInfo.setQuery(suggestions[0]);
        }
        
        inputView.setText("");
    }
    
    public void hideSuggestions()
    {
        suggestionView.setVisibility(View.GONE);

        // Puts back stateInfo's input text, so the field does not stay empty after
        // showSuggestions.
        inputView.setText(stateInfo.getInputText());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    
}
