/*
 * Runs the search screen: it takes a typed query, a query passed in by intent, or a forwarded
 * voice search, and turns it into a suggestion list and then a web search, an opened history item
 * or a URL load, finishing itself after each. onCreate and onNewIntent follow the same path: a
 * voice intent is forwarded at once; otherwise a searchable is created, wired to the
 * SuggestionsAdapter through notifyTask, given the intent's query, and a widget category is
 * derived for statistics. The field searchable is the one active suggestion source, and
 * startSearch and onNewIntent cancel the old one before swapping. Delayed work goes through the
 * Handler made in onCreate, so the schedule methods need onCreate to have run first.
 */
package com.baidu.searchbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.ext.widget.SwipeListView;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox.bsearch.BSearchService;
import com.baidu.searchbox.database.HistoryControl;
import com.baidu.searchbox.database.HistoryDao;
import com.baidu.searchbox.database.HistoryPolicy;
import com.baidu.searchbox.database.SearchCategoryControl;
import com.baidu.searchbox.database.SearchCategoryControl.SearchableType;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.search.SearchableBase;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.ItemSelectListener;
import com.baidu.searchbox.ui.SearchBoxState;
import com.baidu.searchbox.ui.SearchBoxStateCallback;
import com.baidu.searchbox.ui.SuggestionListBuilder;
import com.baidu.searchbox.ui.SuggestionListBuilder2;
import com.baidu.searchbox.ui.SuggestionListener;
import com.baidu.searchbox.ui.SuggestionsAdapter;
import com.baidu.searchbox.ui.SuggestionsAdapter.SuggestionType;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SearchActivity extends BaseActivity implements SuggestionListener {
    /**
     * Mirrors the application debug flag and gates the debug log in updateSuggestions.
     */
    static final boolean DEBUG = SearchBox.DEBUG;

    SuggestionsAdapter suggestionsAdapter;
    SwipeListView suggestionList;

    private View emptyTipView;

    Animation animation = null;

    /**
     * Holds the query from before the last setQuery call, so that a change from empty to non-empty
     * text can be detected.
     */
    private String previousQuery = "";

    private SearchUiCallback notifyTask;

    private String category;

    /**
     * Key in the "settings" preferences under which onResume stores the time, in milliseconds,
     * when the private-mode tip was last shown.
     */
    private String tipTimeKey = "tip_time";

    PopupWindow menuPopup;

    public FloatSearchBoxLayout searchBoxLayout = null;

    SearchHistoryWorker historyWorker;

    /**
     * Set to true each time the more-menu is opened.
     */
    static boolean menuShowing;

    /**
     * Becomes true the first time startSuggestionTask sees private mode on; while it is false,
     * every onResume prepares HistoryDao and schedules the delayed check.
     */
    boolean historyLoaded = false;

    private PopupWindow privacyPopup = null;

    private PowerManager.WakeLock wakeLock = null;

    /**
     * Built up from intent extras by consumeBackAnimationExtra and cleared in finish.
     */
    boolean backAnimation;

    EditText inputEditText;

    /**
     * Current query, written by setQuery and onNewIntent; it stays null until one of them runs, so
     * getCurrentQuery can return null early on.
     */
    String query;

    /**
     * Reported by isAvailable; it starts false.
     */
    boolean enabled = false;

    /**
     * Acts only on the widget-provider action: it maps the widget's category string to an event
     * code and records that event, then always logs event "020101" with the category field. It
     * must run after parseWidgetCategory so that the field is current, which is the order onCreate
     * and onNewIntent use.
     */
    private void logWidgetCategory(Context context, Intent intent) {
        if (ACTION_FROM_WIDGET_PROVIDER.equals(intent.getAction())) {

            Set<String> categories = intent.getCategories();
            if (categories != null && categories.size() > 0) {
                String value = IoUtils.getWidgetCategory(context, intent);
                if (!TextUtils.isEmpty(value)) {
                    String code = null;
                    // A value that matches none of these branches leaves code null, so only the
                    // general event below is logged.
                    if (value.equals("com.baidu.searchbox.category.DIGITAL"))
                        code = "011609";
                    else if (value.equals("com.baidu.searchbox.category.ANALOG"))
                        code = "011507";
                    else if (value.equals("com.baidu.searchbox.category.TRANSPARENT"))
                        code = "011307";
                    else if (value.equals("com.baidu.searchbox.category.WOOD"))
                        code = "011407";
                    else if (value.equals("com.baidu.searchbox.category.Search"))
                        code = "011204";
                    else if (value.equals("com.baidu.searchbox.category.TRANS_SEARCH"))
                        code = "013104";
                    if (!TextUtils.isEmpty(code)) {
                        StatisticsLogger statLogger = StatisticsLogger.getInstance(context);
                        statLogger.addEvent(statLogger.buildEvent(code));
                    }
                }
            }
            StatisticsLogger.logEvent(context, "020101", category);
        }
    }

    /**
     * The extra is rewritten to false in the intent so the same intent can't trigger the animation
     * a second time. The OR keeps an earlier true until finish clears it.
     */
    private void consumeBackAnimationExtra(Intent intent) {
        boolean startBackAnimation = intent.getBooleanExtra("EXTRA_START_BACK_ANIMATION", false);
        if (startBackAnimation) {
            intent.putExtra("EXTRA_START_BACK_ANIMATION", false);
        }
        backAnimation |= startBackAnimation;
    }

    /**
     * Builds the more-menu popup, wires the settings, local-search and private-mode listeners, and
     * ticks the checkbox to match private mode. It hides the soft keyboard, shows the popup, then
     * moves it beside the anchor. Space below is taken as window height minus anchor top minus
     * twice the anchor height. Example: window 1280, anchor top 1100, anchor height 80, menu 300
     * tall, shadow 10: 1280-1100-160=20 is less than 300, so the menu goes above at
     * y=1100-300-80-10=710. Otherwise it goes below at anchor top + anchor height + shadow.
     */
    @SuppressWarnings("deprecation")
    void showMoreMenu(View anchor) {
        menuShowing = true;
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.search_popup_menu, null);
        menuPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_background));
        menuPopup.setAnimationStyle(R.style.toolbar_menu);

        TextView settingBtn = (TextView) popupView.findViewById(R.id.more_settings);

        TextView searchSettingBtn = (TextView) popupView.findViewById(R.id.local_search_setting);

        CheckBox privateModeCheckBox = (CheckBox) popupView.findViewById(R.id.search_privacy_mode_setting);
        View privateModeTipsLayout = popupView.findViewById(R.id.private_switch_layout);
        settingBtn.setOnClickListener(new MoreSettingsClickListener(this));
        searchSettingBtn.setOnClickListener(new LocalSearchSettingClickListener(this));
        privateModeTipsLayout.setOnClickListener(new PrivateModeSwitchClickListener(this, privateModeCheckBox));

        if (HistoryPolicy.isPrivateMode(this)) {
            privateModeCheckBox.setChecked(true);
        } else {
            privateModeCheckBox.setChecked(false);
        }

        View content = menuPopup.getContentView();
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        IoUtils.hideSoftInput(this, anchor);
        int shadowHeight = getResources().getDimensionPixelSize(R.dimen.shadow_height);
        int x_offset = getResources().getDimensionPixelSize(R.dimen.search_popupwindow_edge_left);
        // The popup is shown first at a placeholder position because PopupWindow.update only has
        // effect on a showing window; the real position is applied below.
        menuPopup.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 1, 1);
        if(menuPopup.isShowing()){
	        menuPopup.getContentView().measure(WindowManager.LayoutParams.WRAP_CONTENT,
	        		WindowManager.LayoutParams.WRAP_CONTENT);
	        int windowHeight=getWindowManager().getDefaultDisplay().getHeight();
	        int[] location=new int[2];
	        anchor.getLocationOnScreen(location);
	        int MenuHeight = menuPopup.getContentView().getMeasuredHeight();
	        int y=location[1]-MenuHeight-anchor.getHeight()-shadowHeight;	
	        if(windowHeight-location[1]-anchor.getHeight()*2<menuPopup.getContentView().getMeasuredHeight()){
	        	// Passing -1 for width and height to update keeps the popup's current size and
	        	// changes only its position.
	        	menuPopup.update(x_offset,y,-1,-1);
	        }
	        else{
	        	menuPopup.update(x_offset,location[1]+anchor.getHeight()+shadowHeight, -1, -1);
	        }
	   }
    }

    /**
     * With a searchable present, it starts a web search for the current query, which finishes the
     * activity when the query is non-empty, and then logs the search event either way.
     */
    void logSearchState(SearchBoxState searchBoxState) {
        final SearchableBase searchable = this.searchable;
        if (searchable != null) {
            launchWebSearch(getCurrentQuery());
            logSearchEvent();
        }
    }

    /**
     * In private mode the history suggestions are cleared by passing null for the HISTORY type,
     * and checkPrivateMode runs only the first time. Any previous worker is interrupted, and only
     * the newest worker stays referenced.
     */
    void startSuggestionTask(String query, String cat) {

        if (HistoryPolicy.isPrivateMode(this)) {

            if (!historyLoaded) {
                checkPrivateMode();
                historyLoaded = true;
            }
            suggestionsAdapter.updateSuggestions(null, SuggestionType.HISTORY, getCurrentQuery());
        }
        if (historyWorker != null) {
            historyWorker.interrupt();
        }

        historyWorker = new SearchHistoryWorker(this, query, cat);
        historyWorker.start();
    }

    // 标记第一个网页类型的结果
    void markWebItem(List<SearchDataItem> items) {
        // A null list does nothing. Only the first "web" item is marked, and marks already set on
        // other items are left as they are.
        if (items != null) {
            int len = items.size();
            for (int count = 0; count < len; count++) {
                SearchDataItem item = items.get(count);
                if (item.getType().equals("web")) {
                    item.setMarked(true);
                    break;
                }
            }
        }
    }

    private static final String ACTION_FROM_WIDGET_PROVIDER = "com.baidu.searchbox.action.FROM_WIDGET_PROVIDER";

    /**
     * Sets category from the launching intent. A widget intent with categories maps to a short
     * name, for example a WOOD category gives "WOOD". An empty or unmatched value leaves category
     * unchanged, which is still null on first use. A widget intent without categories, or any
     * other action, gives "MAIN".
     */
    private void parseWidgetCategory(Context context, Intent intent) {
        if (ACTION_FROM_WIDGET_PROVIDER.equals(intent.getAction())) {

            Set<String> categories = intent.getCategories();
            if (categories != null && categories.size() > 0) {
                String value = IoUtils.getWidgetCategory(context, intent);
                if (!TextUtils.isEmpty(value)) {
                    if (value.equals("com.baidu.searchbox.category.DIGITAL")) {
                        category = "DIGITAL";
                    } else if (value.equals("com.baidu.searchbox.category.ANALOG")) {
                        category = "ANALOG";
                    } else if (value.equals("com.baidu.searchbox.category.TRANSPARENT")) {
                        category = "TRANSPARENT";
                    } else if (value.equals("com.baidu.searchbox.category.WOOD")) {
                        category = "WOOD";
                    } else if (value.equals("com.baidu.searchbox.category.Search")) {
                        category = "BOX";
                    } else if (value.equals("com.baidu.searchbox.category.TRANS_SEARCH")) {
                        category = "TRANSBOX";
                    }
                }
            } else {
                category = "MAIN";
            }
        } else {
            category = "MAIN";
        }

    }

    void performSearch(SearchBoxState searchBoxState) {
        String text = searchBoxState.text;
        // The raw text is normalized, trimmed and passed through fixUrl; the browser gets both
        // this cleaned form and the raw text.
        String query = IoUtils.fixUrl(IoUtils.normalizeText(text).trim());
        SearchBrowserFragment.openUrlWithInput(this, query, text);
        finish();
        // This runs after finish(), because finish only marks the activity for closing and does
        // not return early.
        StatisticsLogger.logEvent(getApplicationContext(), "010225", query);
    }

    /**
     * Only hands the query to the searchable; results come back later through the listener set to
     * notifyTask.
     */
    void updateSuggestions(String query) {
        if (DEBUG) {
            Log.d("SearchActivity", "updateSuggestions : " + query);
        }
        final SearchableBase searchable = this.searchable;
        if (searchable != null) {
            searchable.setQuery(query);

        }
    }

    /**
     * For the voice-search action, the three voice extras are read, removed from the intent, and
     * passed to VoiceSearchActivity as arguments; the activity then finishes. It returns true so
     * that callers skip the normal setup.
     */
    private boolean handleVoiceIntent(Intent intent) {
        if (TextUtils.equals("com.baidu.searchbox.voicesearch", intent.getAction())) {
            String query = intent.getStringExtra("extra_key_query");
            String[] suggestions = intent.getStringArrayExtra("extra_key_suggestions");
            boolean fromWidget = intent.getBooleanExtra("extra_key_is_from_widget", false);
            intent.removeExtra("extra_key_query");
            intent.removeExtra("extra_key_suggestions");
            intent.removeExtra("extra_key_is_from_widget");

            VoiceSearchActivity.launch(this, intent, query, suggestions, fromWidget);

            finish();
            return true;
        }
        return false;
    }

    /**
     * The search action reads "key_value" and sends a count event; any other action falls back to
     * getQueryExtra. Both branches turn null into "", so the result is never null.
     */
    private String getQueryFromIntent(Intent intent) {
        String query;
        if (TextUtils.equals(intent.getAction(), "com.baidu.searchbox.action.BAIDU_SEARCH")) {
            query = intent.getStringExtra("key_value");

            if (query == null) {
                query = "";
            }
            StatisticsLogger.sendCountEvent(getApplicationContext(), "010224");
        } else {
            query = getQueryExtra(intent);
        }
        return query;
    }

    /**
     * A "web" item starts a web search with the item's own text, but only while a searchable
     * exists. Any other non-null type opens the item as history after hiding the keyboard. A null
     * type does neither, yet any non-null item still finishes the activity.
     */
    private void onSearchItemClicked(SearchDataItem item) {
        if (item != null) {
            if (item.getType() != null && item.getType().equals("web")) {
                final SearchableBase searchable = this.searchable;
                if (searchable != null) {
                    this.suggestionsAdapter.reportSuggestionTypes(getCurrentQuery());
                    launchWebSearch(item.getText());
                }

            } else if (item.getType() != null && (!item.getType().equals("web"))) {
                this.suggestionsAdapter.reportSuggestionTypes(getCurrentQuery());
                IoUtils.hideSoftInput(this, inputEditText);
                openSearchItem(this, item);
            }
            finish();
        }

    }

    void openSettings(SearchBoxState searchBoxState) {
        Intent intent = new Intent();
        intent.setClass(this, AboutSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * An empty query does nothing and the activity stays open. The "search_source" extra is passed
     * once and then removed, so a later search from the same intent carries no source.
     */
    void launchWebSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            SearchManager.startWebSearch(this, query, getIntent().getStringExtra("search_source"));
            getIntent().removeExtra("search_source");
            finish();
        }
    }

    /**
     * A null intent or a missing extra both give "".
     */
    private String getQueryExtra(Intent intent) {
        String query = "";
        if (intent != null) {
            query = intent.getStringExtra("extra_key_query");
        }

        if (query == null) {
            query = "";
        }
        return query;
    }

    Runnable pendingRunnable = null;

    Runnable dismissRunnable;

    static boolean skipShowInputMethod = false;

    /**
     * Set while a search waits for the input method to close.
     */
    boolean pendingSearch = false;

    /**
     * Returns false until onCreate has set inputEditText, and false when the input method isn't
     * active for that field.
     */
    final boolean isInputMethodShown() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        return imm != null && inputEditText != null && imm.isActive(inputEditText);
    }

    /**
     * Replaces the searchable the suggestions come from, as a new intent does.
     */
    final void startSearch(String query, SearchableBase newSearchable) {
        // The old searchable is cancelled before the field is overwritten, because nothing else
        // refers to it afterwards. A null newSearchable leaves the adapter unchanged.
        if (searchable != null) {
            searchable.cancel();
        }
        searchable = newSearchable;
        if (searchable != null) {
            searchable.setListener(notifyTask);
            searchable.setQuery(query);
            suggestionsAdapter.updateSuggestions(searchable.getSuggestions(), SuggestionType.NORMAL, getCurrentQuery());
        }
    }

    /**
     * Runs DelayedCheckRunnable 100 ms later on the handler; onResume uses it while history isn't
     * loaded yet.
     */
    private void scheduleDelayedCheck() {
        DelayedCheckRunnable checkRunnable = new DelayedCheckRunnable(this);
        handler.postDelayed(checkRunnable, 100);
    }

    /**
     * The tip layout is made visible before the animation starts; AnimationEndListener is given
     * the same view for when the animation ends.
     */
    final void showPrivateModeTip() {
        animation = AnimationUtils.loadAnimation(this, R.anim.open_private_mode_show);
        View privateModeTipsLayout = this.findViewById(R.id.private_mode_tip_layout);
        animation.setAnimationListener(new AnimationEndListener(this, privateModeTipsLayout));
        privateModeTipsLayout.setVisibility(View.VISIBLE);
        privateModeTipsLayout.startAnimation(animation);
    }

    final void checkPrivateMode() {
        if (!HistoryPolicy.isPrivateMode(this)) {
        }
    }

    final void hideOptionalView() {
        if (emptyTipView != null) {
            emptyTipView.setVisibility(View.INVISIBLE);
        }
    }

    final boolean canShowTips() {
        return true;
    }

    /**
     * May return null before setQuery or onNewIntent has run.
     */
    final String getCurrentQuery() {
        return query;
    }

    /**
     * Debounces suggestion loading: any pending run is removed before the new one is posted, so
     * calls at 0, 100 and 150 ms lead to a single run at 350 ms.
     */
    final void scheduleSuggestionRefresh() {
        handler.removeCallbacks(loadSuggestionsRunnable);
        handler.postDelayed(loadSuggestionsRunnable, 200);
    }

    /**
     * Works like scheduleSuggestionRefresh with a 400 ms delay: repeated calls leave only the last
     * post pending.
     */
    final void scheduleAfterSearch() {
        handler.removeCallbacks(searchAfterRunnable);
        handler.postDelayed(searchAfterRunnable, 400);
    }

    /**
     * Skips empty queries. The list order is category then query, and category may still be null
     * if parseWidgetCategory matched nothing.
     */
    final void logSearchEvent() {
        String query = getCurrentQuery();
        if (!TextUtils.isEmpty(query)) {
            List<String> informationList = new ArrayList<String>();
            informationList.add(category);
            informationList.add(query);
            StatisticsLogger.logEvent(getApplicationContext(), "010202", informationList);
        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise it launches the item, cancels the
     * active searchable and finishes.
     */
    protected void openSearchItem(Context context, SearchDataItem item) {
        if (isFinishing()) {
            return;
        }

        SearchManager.launchHistoryItem(context, item);
        SearchableBase searchable = this.searchable;
        if (searchable != null) {
            searchable.cancel();
        }
        finish();
    }

    @Override
    public void onSuggestionSelected(SearchDataItem searchDataItem) {
        if (searchDataItem != null) {
            onSearchItemClicked(searchDataItem);
        }
    }

    /**
     * Null becomes "". Suggestion types are reported only when the query goes from empty to
     * non-empty, for example "" to "ab", and the report carries the earlier empty query; "a" to
     * "ab" reports nothing.
     */
    protected void setQuery(String query) {
        if (query == null) {
            query = "";
        }
        previousQuery = this.query;
        this.query = query;
        if (TextUtils.isEmpty(previousQuery)) {
            if (!TextUtils.isEmpty(this.query)) {
                suggestionsAdapter.reportSuggestionTypes(previousQuery);
            }

        }
        final SuggestionsAdapter suggestionsAdapter = this.suggestionsAdapter;
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setQuery(query);
        }
    }

    @Override
    public void onSuggestionRemoved(SearchDataItem searchDataItem) {
        // Puts the item's text into the input box and moves the cursor to its end.
        if (searchDataItem != null) {
            IoUtils.setText(inputEditText, searchDataItem.getText());
            inputEditText.setSelection(searchDataItem.getText().length());
        }
    }

    public boolean isAvailable() {
        return enabled;
    }

    Runnable suggestionRunnable = new SuggestionRunnable(this);

    private final String[] alphabet = { "a", "b", "c", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u",
            "v", "w", "x", "y", "z" };

    /**
     * backAnimation is cleared on every finish, so a pending back animation never carries over
     * past closing.
     */
    @Override
    public void finish() {
        super.finish();
        backAnimation = false;
    }

    /**
     * These listeners are created at field initialization with this activity, before onCreate
     * runs.
     */
    private final SearchBoxStateCallback validatable = new SearchCancelListener(this);
    private final Runnable loadSuggestionsRunnable = new LoadSuggestionsRunnable(this);
    final Runnable searchAfterRunnable = new SearchAfterRunnable(this);
    SearchableType searchableType;
    final ItemSelectListener searchModeListener = new SearchModeListener(this);

    /**
     * Created in onCreate; it is null until then, and every delayed runnable in this class is
     * posted on it.
     */
    Handler handler;

    /**
     * Taken from the application, which creates one HistoryControl lazily and shares it.
     */
    HistoryControl historyControl;

    /**
     * The exit transition is set before super.onCreate. When the intent is a voice search,
     * everything else here is skipped because handleVoiceIntent has already finished the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setExitTransition(0, 0, R.anim.hold, 0);
        super.onCreate(savedInstanceState);
        if (!handleVoiceIntent(getIntent())) {
            searchableType = SearchableType.fromContext(this);
            consumeBackAnimationExtra(getIntent());
            setContentView(R.layout.search);
            searchBoxLayout = (FloatSearchBoxLayout) findViewById(R.id.float_MainRoot);
            // The box starts non-editable and with suggestions off; search mode 2 is set further
            // down.
            searchBoxLayout.setEditable(false);
            searchBoxLayout.setSuggestionEnabled(false);

            searchBoxLayout.setSearchBoxListener(searchModeListener);
            searchBoxLayout.setStateCallback(validatable);
            searchBoxLayout.setEditorActionListener(editorActionListener);

            inputEditText = (EditText) searchBoxLayout.findViewById(R.id.SearchTextInput);
            inputEditText.addTextChangedListener(new SearchTextWatcher(this));
            inputEditText.requestFocus();

            searchBoxLayout.setSearchMode(2);
            searchBoxLayout.updateVoiceButton();
            // give searchdata list to the listview
            suggestionsAdapter = new SuggestionsAdapter(this, getLayoutInflater());

            suggestionsAdapter.setSearchableType(SearchableType.fromContext(this));
            suggestionsAdapter.setSuggestionsLoader(new SuggestionListBuilder2());
            this.searchableType = SearchableType.fromContext(this);
            this.searchable = SearchManager.createSearchable(getApplicationContext());
            if (searchable != null) {
                suggestionsAdapter.updateSuggestions(searchable.getSuggestions(), SuggestionType.NORMAL, getCurrentQuery());
            }
            suggestionsAdapter.setSearchStateListener(this);
            suggestionsAdapter.setClearHistoryListener(clearHistoryClickListener);
            suggestionsAdapter.setMoreSettingListener(new SearchClickListener(this));

            notifyTask = new SearchUiCallback(this);
            if (searchable != null) {
                searchable.setListener(notifyTask);
            }

            // set views
            suggestionList = (SwipeListView) findViewById(R.id.search_suggestion_list);
            View emptyView = findViewById(R.id.empty_view);
            suggestionList.setEmptyView(emptyView);
            suggestionList.bindAdapter(suggestionsAdapter);
            suggestionList.setItemsCanFocus(true);
            suggestionList.setDivider(null);
            suggestionList.setOnScrollListener(new SearchScrollListener(this));

            // set handler
            handler = new Handler();

            // set database control
            historyControl = ((SearchBox) getApplication()).getHistoryControl();

            // set the suggestions
            if (!TextUtils.isEmpty(getCurrentQuery())) {
                scheduleSuggestionRefresh();
            }

            // Category is parsed before it is given to the adapter as its source and before the
            // widget statistics are logged, and both of those read it.
            parseWidgetCategory(getApplicationContext(), getIntent());
            suggestionsAdapter.setSource(category);
            logWidgetCategory(getApplicationContext(), getIntent());

            BSearchService.getInstance(this).start();

            LocationManager lm = LocationManager.getInstance(this);
            lm.requestLocation();

            // The intent's query is copied into the box only on a fresh start; after a restore the
            // field keeps its saved state.
            if (savedInstanceState == null) {

                String query = this.getQueryFromIntent(getIntent());
                if (query == null) {
                    query = "";
                }
                this.inputEditText.setText(query);
            }
        }

    }

    @Override
    protected void onDestroy() {

        // Cancels the active searchable when the activity is destroyed.
        super.onDestroy();
        if (searchable != null) {
            searchable.cancel();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Repeats the onCreate setup for a reused activity, with a few differences. A launch from
     * recents returns before setIntent, so the old intent and state stay. The query field is set
     * directly, bypassing setQuery, so previousQuery and the empty-to-non-empty report are not
     * updated. The loader depends on searchableType as read in onCreate: SuggestionListBuilder2
     * for the default searchable, SuggestionListBuilder otherwise. A non-empty query loads
     * suggestions on the next handler turn, not after 200 ms.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (!handleVoiceIntent(intent)) {
            // Else, parse the received intent.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return;
            }

            setIntent(intent);

            consumeBackAnimationExtra(intent);

            String query = getQueryFromIntent(intent);
            IoUtils.setText(inputEditText, query);

            if (searchable != null) {

                searchable.cancel();

            }
            this.query = query;
            this.searchable = SearchManager.createSearchable(getApplicationContext());
            if (searchable != null) {
                suggestionsAdapter.updateSuggestions(searchable.getSuggestions(), SuggestionType.NORMAL, getCurrentQuery());
            }

            if (searchable != null) {
                searchable.setListener(notifyTask);
            }
            suggestionsAdapter.setSearchableType(searchableType);
            suggestionsAdapter.setQuery(query);

            if (SearchCategoryControl.isDefaultSearchable(searchableType)) {
                suggestionsAdapter.setSuggestionsLoader(new SuggestionListBuilder2());
            } else {
                suggestionsAdapter.setSuggestionsLoader(new SuggestionListBuilder());
            }
            // Restarts the history worker with the default category for the current searchable
            // type.
            startSuggestionTask(query, SearchManager.getDefaultCategory(searchableType));
            if (!TextUtils.isEmpty(query)) {
                handler.removeCallbacks(loadSuggestionsRunnable);
                handler.post(loadSuggestionsRunnable);
            }

            parseWidgetCategory(getApplicationContext(), intent);
            suggestionsAdapter.setSource(category);
            logWidgetCategory(getApplicationContext(), intent);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Each resume hands the intent to the search box, moves the cursor to the end and dismisses
     * any open menu. While history isn't loaded yet, it prepares history access and schedules the
     * delayed check.
     */
    @Override
    protected void onResume() {
        super.onResume();
        searchBoxLayout.handleIntent(getIntent());
        inputEditText.setSelection(inputEditText.getText().length());
        if (!historyLoaded) {
            HistoryDao.prepare();
            scheduleDelayedCheck();
        }
       
        SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
        Long now = System.currentTimeMillis();
        Long lastShowTime = preferences.getLong(tipTimeKey, 0);
        // 1000*60*60*24 = 86,400,000 ms, one day.
        long during = 1000 * 60 * 60 * 24;
        // The tip shows only when more than a full day has passed and private mode is on. A stored
        // time of 0, meaning never shown, passes at once. The time is stored only when the tip is
        // actually shown.
        if ( now - lastShowTime - during > 0 && HistoryPolicy.isPrivateMode(this)) {
            showPrivateModeTip();
            preferences.edit().putLong(tipTimeKey, now).commit();
        }

        if (menuPopup != null) {
            menuPopup.dismiss();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The source extra is dropped when the activity stops, so a later search isn't credited to
        // the original launch.
        getIntent().removeExtra("search_source");

        if (menuPopup != null) {
            menuPopup.dismiss();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
        
            final Runnable requestFocus = new ClearFocusRunnable(this);
            // Posted with zero delay, so it runs after the current focus event has been handled,
            // not inside it.
            handler.postDelayed(requestFocus, 0);
        }
    }

    /**
     * The active suggestion source; createSearchable may give null, so every use checks for it.
     */
    SearchableBase searchable;

    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    private final View.OnClickListener clearHistoryClickListener = new ClearHistoryClickListener(this);

}
