/*
 * An activity for searching within one card type. The type comes from the launching intent and
 * sets the input hint and the suggestion source. Typing goes through a text watcher, and
 * suggestion refreshes are debounced through a handler by 200 ms. Picking a suggestion or
 * submitting starts a web search and closes the activity. The handler is created at the end of
 * onCreate, so the posting methods need onCreate to have finished.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.ext.widget.SwipeListView;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.search.SearchManager;
import com.baidu.searchbox.search.SearchableBase;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.ItemSelectListener;
import com.baidu.searchbox.ui.SearchBoxState;
import com.baidu.searchbox.ui.SuggestionListener;
import com.baidu.searchbox_zte.R;

public class CardSearchActivity extends BaseActivity implements SuggestionListener {

    /**
     * The class name for debug.
     */
    static final String TAG = CardSearchActivity.class.getSimpleName();

    /**
     * Debug Flag
     */
    static final boolean DEBUG = SearchBox.DEBUG;

    /**
     * The extra search string.
     */
    private String query = "";

    /**
     * For the weather type ("天气") the hint ends with "城市" (city) instead of the type name. A null
     * type gives an empty hint.
     */
    private String hintText = null;

    private String searchType = null;

    /**
     * The search box.
     */
    public FloatSearchBoxLayout searchBox = null;

    /**
     * The suggestion data source.
     */
    SearchableBase suggestionProvider;

    Runnable pendingRunnable = new SuggestionUpdateTask(this);

    /**
     * The handler for the UI.
     */
    Handler handler;

    /**
     * The adapter for the suggestions.
     */
    CardSuggestionsAdapter suggestionsAdapter;

    /**
     * The listview for suggestions.
     */
    private SwipeListView suggestionList;

    /**
     * The searching flag.
     */
    boolean searching = false;

    /**
     * The search input text edit
     */
    EditText searchInput;

    /**
     * The refresh that scheduleSuggestionUpdate posts and cancels.
     */
    private final Runnable delayedUpdate = new SearchRefreshTask(this);

    private final ItemSelectListener searchBoxListener = new SearchBoxModeListener(this);

    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);

    /**
     * Registered as the provider's listener in onCreate.
     */
    private CardUpdateTask suggestionCallback;
    
    /**
     * Only the CARD_SEARCH action sets the type and hint. Any other action leaves both null.
     */
    private void parseIntent(Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "com.baidu.searchbox.action.CARD_SEARCH")) {
            searchType = intent.getStringExtra("card_search_type");
            if (searchType != null) {
                if (searchType.equals("天气")) {
                    hintText = getApplicationContext().getString(R.string.card_search_hint) + "城市";
                } else {
                    hintText = getApplicationContext().getString(R.string.card_search_hint) + searchType;
                }
            } else {
                hintText = "";
            }
            
        }
    }
    
    /**
     * Submits the query held in the field, which setQuery keeps up to date.
     */
    void onSearchSubmit(SearchBoxState searchBoxState) {
        if (suggestionProvider != null) {
            launchSearch(getQuery());
        }
    }

    void updateSuggestions(String keyword) {
        if (DEBUG) {
            Log.d(TAG, "updateSuggestions : " + keyword);
        }
        if (suggestionProvider != null) {
            suggestionProvider.setQuery(keyword);
        }
    }

    @Override
    public void onSuggestionSelected(SearchDataItem suggestionItem) {
        if (suggestionItem != null) {
            selectSuggestion(suggestionItem);
        }
    }

    @Override
    public void onSuggestionRemoved(SearchDataItem suggestionItem) {

    }

    private void selectSuggestion(SearchDataItem suggestionItem) {
        if (suggestionItem != null) {
            String text = suggestionItem.getQueryText();
            launchSearch(text);
        }
    }

    /**
     * An empty query is ignored and the activity stays open. The search-source extra is removed
     * after use, so it is passed only once.
     */
    void launchSearch(String query) {
        if (!TextUtils.isEmpty(query)) {
            SearchManager.startWebSearch(this, query, getIntent().getStringExtra("search_source"));
            getIntent().removeExtra("search_source");
            finish();
        }
    }

    final String getQuery() {
        return query;
    }

    /**
     * Removing before posting debounces the refresh. Three keystrokes within 200 ms produce a
     * single refresh.
     */
    final void scheduleSuggestionUpdate() {
        handler.removeCallbacks(delayedUpdate);
        handler.postDelayed(delayedUpdate, 200);
    }

    final boolean isSearchEnabled() { // 恒置为true了
        return true;
    }

    protected void setQuery(String query) {
        // A null query becomes "", so getQuery never returns null.
        this.query = query == null ? "" : query;
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setKeyword(this.query);
        }
    }
    
    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent searchIntent = getIntent();
        parseIntent(searchIntent);

        setContentView(R.layout.intelligent_card_search);
        searchBox = (FloatSearchBoxLayout) findViewById(R.id.card_search);
        searchBox.setEditable(false);
        searchBox.setSuggestionEnabled(false);
        searchBox.setSearchBoxListener(searchBoxListener);
        searchBox.setEditorActionListener(editorActionListener);
        searchBox.setSearchMode(2);
        searchBox.updateVoiceButton();

        suggestionsAdapter = new CardSuggestionsAdapter(this, getLayoutInflater());
        searchInput = (EditText)searchBox.findViewById(R.id.SearchTextInput);
        searchInput.setHint(hintText);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.requestFocus();
        
        // The provider is bound to the card type, and its current suggestions fill the adapter
        // with the empty query.
        suggestionProvider = new SuggestionUrlFetcher(getApplicationContext(), searchType);
        if (suggestionProvider != null) {
            suggestionsAdapter.updateSuggestions(
                    suggestionProvider.getSuggestions(),
                    CardSuggestionsAdapter.SuggestionType.NORMAL, 
                    getQuery());
        }
        suggestionsAdapter.setListener(this);

        suggestionCallback = new CardUpdateTask(this);
        if (suggestionProvider != null) {
            suggestionProvider.setListener(suggestionCallback);
        }
        suggestionList = (SwipeListView) findViewById(R.id.card_suggestion_list);
        View emptyView = findViewById(R.id.card_empty_view);
        suggestionList.setEmptyView(emptyView);
        suggestionList.setSwipeAdapter(suggestionsAdapter);
        suggestionList.setItemsCanFocus(true);
        suggestionList.setDivider(null);
        suggestionList.setOnScrollListener(new SearchScrollListener(this));
        
        // Created last, so scheduleSuggestionUpdate and onWindowFocusChanged must not run before
        // this point.
        handler = new Handler();
        if (!TextUtils.isEmpty(getQuery())) {
            scheduleSuggestionUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (suggestionProvider != null) {
            // Stops any pending provider work when the activity goes away.
            suggestionProvider.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchBox.handleIntent(getIntent());
        // Puts the caret after any text that handleIntent placed in the input.
        searchInput.setSelection(searchInput.getText().length());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the search-source extra when the activity stops, as launchSearch also does.
        getIntent().removeExtra("search_source");
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            SearchInputTask inputTask = new SearchInputTask(this);
            // A zero delay still defers the input task until the current focus change has
            // finished.
            handler.postDelayed(inputTask, 0);
        }
    }
}
