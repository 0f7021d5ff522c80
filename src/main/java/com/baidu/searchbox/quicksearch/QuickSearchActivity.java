/*
 * Quick search screen with a text box, a result list and one swappable page (contacts, apps or
 * settings) chosen by the intent action. Queries run on a background HandlerThread through
 * queryHandler, which receives SearchQuery messages built from the current text and input mode;
 * uiHandler runs on the main thread. switchPage releases the old page, passes it to the query
 * thread, and installs the new page's adapter, hint view, empty view and input mode. onCreate must
 * create the views and handlers before calling it. The action is saved in the instance state so
 * that a recreated activity restores the same page.
 */
package com.baidu.searchbox.quicksearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.android.common.logging.Log;
import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.T9EditText;
import com.baidu.searchbox_zte.R;

public class QuickSearchActivity extends BaseActivity {
    private static final String TAG = "QuickSearchActivity";
    
    static final boolean DEBUG = SearchBox.DEBUG;
    
	static final String KEY_ACTION = "QuickSearch_Action_key";
    
    /**
     * Owns the looper for queryHandler; it is started in onCreate and passed to the query handler
     * in a what-4 message in onDestroy.
     */
    private HandlerThread queryThread;
    
    Handler queryHandler;
    
    Handler uiHandler;
        
    /**
     * The page shown now, which is also the result list's adapter; it is null after onDestroy.
     */
    QuickSearchSource currentPage;
    
    private ListView resultList;
    
    private FrameLayout emptyView;
    
    T9EditText inputBox;
    
    private ImageView inputMethodButton;
    
    /**
     * Created on the first showMenu call and reused afterwards, which is why InputTypeMenuListener
     * and resetInput check it for null.
     */
    PopupWindow menuPopup;
    
    View clearButton;
    
    private Runnable showInputTask;
       
    /**
     * The action of the shown page, which onNewIntent compares against to decide whether to switch
     * pages.
     */
    private String currentAction;
    
    private View.OnClickListener menuClickListener = new InputTypeMenuListener(this);
    
    private AbsListView.OnScrollListener scrollListener = new ResultScrollListener(this);
    
    /**
     * Logs a statistics event only for the three known actions, and logs nothing for any other
     * action.
     */
    private void handleIntent(Intent intent) {
    	final String action = intent.getAction();
    	if(TextUtils.equals(action, "com.baidu.searchbox.action.QUICKSEARCH_CONTACT")){
    		StatisticsLogger.logEvent(getApplicationContext(), "012406");
    	} else if(TextUtils.equals(action, "com.baidu.searchbox.action.QUICKSEARCH_APP")){
    		StatisticsLogger.logEvent(getApplicationContext(), "012407");
    	} else if(TextUtils.equals(action, "com.baidu.searchbox.action.QUICKSEARCH_SETTING")){
    		StatisticsLogger.logEvent(getApplicationContext(), "012408");
    	}
    }
    
    @SuppressWarnings("deprecation")
	void showMenu(View v) {
    	// Hides the keyboards before the popup is shown.
    	inputBox.hideAllKeyboards();
    	
    	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	final View view = inflater.inflate(R.layout.quicksearch_softinput_menu, null);
    	if(menuPopup == null){
    		menuPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        	menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_background));
        	menuPopup.setAnimationStyle(R.style.quicksearch_menu);
    	}
    	
    	int offsetx = getResources().getDimensionPixelOffset(R.dimen.quicksearch_menu_offsetx);
    	int offsety = getResources().getDimensionPixelOffset(R.dimen.quicksearch_menu_offsety);
    	
    	// the popup keeps the content view it was created with
    	View contentView = menuPopup.getContentView();
    	contentView.setFocusable(true);
    	contentView.setFocusableInTouchMode(true);
    	int[] location = new int[2];
    	v.getLocationInWindow(location);
    	// Anchored at the window's top right and offset down by the button's top plus its height.
    	// For example, a button at y 100 with height 48 and an offsety of 4 places the menu at
    	// 152.
    	menuPopup.showAtLocation(v, Gravity.RIGHT | Gravity.TOP, 
    			offsetx, 
    			offsety + location[1] + v.getHeight());
    	
    	// The listeners are set on every show, and each call replaces the previous ones.
    	contentView.findViewById(R.id.quicksearch_menu_inputtype_system).setOnClickListener(menuClickListener);
    	contentView.findViewById(R.id.quicksearch_menu_inputtype_t9).setOnClickListener(menuClickListener);
    }

    private void switchPage(String action) {
    	// The old page is released and then passed to the query thread in a what-3 message, which
    	// is queued after any messages already pending.
    	if (currentPage != null) {
    		currentPage.release();
    		queryHandler.obtainMessage(3, currentPage).sendToTarget();
    		currentPage = null;
    	}
    	
		currentAction = action;
    	if (TextUtils.equals(action, "com.baidu.searchbox.action.QUICKSEARCH_CONTACT")) {
    		currentPage = new ContactPage(this);
    	} else if (TextUtils.equals(action, "com.baidu.searchbox.action.QUICKSEARCH_APP")) {
    		currentPage = new AppPage(this);
    	} else if (TextUtils.equals(action, "com.baidu.searchbox.action.QUICKSEARCH_SETTING")) {
    		currentPage = new SettingPage(this);
    	} else {
    		// An unknown or null action falls back to the contact page, and currentAction is
    		// corrected so that onNewIntent and the saved state see the contact action.
    		currentPage = new ContactPage(this);
    		this.currentAction = "com.baidu.searchbox.action.QUICKSEARCH_CONTACT";
    	}
    	
    	if (currentPage == null) {
    		finish();
    		return;
    	}
    	
    	// The shared container is emptied and then filled with the page's hint view (visible) and
    	// no-result view (hidden); the list shows this container whenever the adapter is empty.
    	emptyView.removeAllViews();
    	final View hintView = currentPage.getHintView(this, emptyView);
		if (hintView != null) {
			hintView.setVisibility(View.VISIBLE);
			emptyView.addView(hintView);
			
			// A scrollable hint view shares the result list's scroll listener, so scrolling it
			// also hides the keyboards and reaches the page.
			if(hintView instanceof AbsListView){
				((AbsListView)hintView).setOnScrollListener(scrollListener);
			}
		}
		
    	final View noResultView = currentPage.getEmptyView(this, emptyView);
    	if(noResultView != null){
    		noResultView.setVisibility(View.GONE);
    		emptyView.addView(noResultView);
    	}
    	
    	// The page becomes the item click listener only if it implements that interface; otherwise
    	// the previous page's listener is cleared.
    	resultList.setAdapter(currentPage);
    	resultList.setEmptyView(emptyView);
    	if (currentPage instanceof AdapterView.OnItemClickListener) {
    		resultList.setOnItemClickListener((AdapterView.OnItemClickListener)currentPage);
    	} else {
    		resultList.setOnItemClickListener(null);
    	}
    	
    	// The input mode comes from the page's saved preference, and the hint comes from its
    	// source name.
    	inputBox.setInputMode(currentPage.loadInputMode());
    	String hint = currentPage.getSourceName();
    	inputBox.setHint(hint);
    }
    
    private void initHandlers() {
    	queryHandler = new SearchHandler(this, queryThread.getLooper());
    	uiHandler = new ResultHandler(this);
    }
    
    /**
     * Drops pending what-2 and what-0 messages on the query thread and what-1 messages on the UI
     * thread, then clears any text and closes the menu if it is showing.
     */
    private void resetInput() {
    	queryHandler.removeMessages(2);
    	queryHandler.removeMessages(0);
    	uiHandler.removeMessages(1);
    	if(!TextUtils.isEmpty(inputBox.getText())) {
    		inputBox.setText("");
    	}
    	if(menuPopup != null && menuPopup.isShowing()) {
    		menuPopup.dismiss();
    	}
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(DEBUG){
        	Log.i(TAG, "on create, saved state:" + savedInstanceState);
        }
        
        this.setAllowTimers(false);
        
        setContentView(R.layout.quicksearch);
        resultList = (ListView)findViewById(R.id.quicksearch_result_list);
        emptyView = (FrameLayout)findViewById(R.id.quicksearch_empty_view);
        
        // The thread is started before initHandlers, because the handler needs the looper of a
        // started thread.
        queryThread = new HandlerThread("QuickSearch_Contact_Query", Process.THREAD_PRIORITY_DEFAULT);
        queryThread.start();
        
        initHandlers();
        
        inputBox = (T9EditText)findViewById(R.id.quicksearch_inputbox);
        inputBox.addTextChangedListener(new InputTextWatcher(this));
        inputBox.setOnEditorActionListener(new EditorActionListener(this));
        
        clearButton = findViewById(R.id.quicksearch_clear_content);
        clearButton.setOnClickListener(new ClearContentListener(this));
        resultList.setOnScrollListener(scrollListener);
        inputMethodButton = (ImageView)findViewById(R.id.quicksearch_inputmethod_button);
        inputMethodButton.setOnClickListener(new InputMethodButtonListener(this));
        
        showInputTask = new ShowInputMethodTask(this);
        
        // A saved action takes priority over the intent action, so a recreated activity keeps its
        // page.
        String action = null;
        if ((savedInstanceState != null)) {
        	action = savedInstanceState.getString(KEY_ACTION);
        }   
        
        if ((action == null)) {
        	action = getIntent().getAction();
        }
  
        // Sets up the page first, then resets the input, then logs the launch statistic.
        switchPage(action);
        resetInput();
        handleIntent(getIntent());
    }
       
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Releases the page as switchPage does, then sends the thread in a what-4 message; both
    	// references are dropped afterwards.
    	if (currentPage != null) {
    		currentPage.release();
    		queryHandler.obtainMessage(3, currentPage).sendToTarget();
    		currentPage = null;
    	}
    	queryHandler.obtainMessage(4, queryThread).sendToTarget();
    	
    	queryThread = null;
    	queryHandler = null;
    }
          
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On key down, Back only hides the keyboards when hideAllKeyboards reports true; otherwise
		// the default Back handling runs.
		switch(event.getAction()) {
		case KeyEvent.ACTION_DOWN:
			if(keyCode == KeyEvent.KEYCODE_BACK && inputBox.hideAllKeyboards()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	final String action = intent.getAction();
    	// A different action switches pages and resets everything. The same action resets the
    	// input only when it was not launched from history, so returning from recents keeps the
    	// typed text.
    	if (!TextUtils.equals(action, currentAction)) {
    		setIntent(intent);
       		switchPage(action);
       		resetInput();
       		handleIntent(intent);
    		if(DEBUG) {
    			Log.i(TAG, "onNewIntent");
    		}
       	} else {
       		if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
       			resetInput();
       			handleIntent(intent);
       		}
       	}
    	super.onNewIntent(intent);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Sends a what-1 message, then replaces any pending query with one for the current text
        // and mode, so results are refreshed on every resume; the page's own onResume runs last.
        queryHandler.obtainMessage(1).sendToTarget();
        queryHandler.removeMessages(0);
        SearchQuery query = new SearchQuery(inputBox.getEditableText().toString(), inputBox.getInputMode());
        queryHandler.obtainMessage(0, query).sendToTarget();
        currentPage.onResume();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	// Stores the page action that onCreate reads back when the activity is recreated.
    	outState.putString(KEY_ACTION, currentAction);
    	super.onSaveInstanceState(outState);
    }
   
    @Override
    protected void onStop() {
    	super.onStop();
    	if (currentPage != null) {
    		currentPage.onStop();
    	}
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	if (hasFocus) {
    		// The task is posted rather than run directly, so the keyboard toggles after the
    		// current message finishes.
    		uiHandler.post(showInputTask);
    	}
    }
}
