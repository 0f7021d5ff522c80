/*
 * Search screen for phone-number entities. Typing feeds the query to the suggestion source, which
 * fills the suggestion list. A submit, a picked suggestion or an incoming intent with voice
 * suggestions sends a type-7 request with the query as "word". The reply is parsed into entity
 * groups for the result list. updateViewForState switches the panels (suggestions, loading, empty,
 * results) and the controls, and the state field records the current phase. The listener classes
 * built in bindListeners and onCreate receive this activity, and several package-private fields
 * are left visible for them.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.android.ext.widget.SwipeListView;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.search.SearchCallback;
import com.baidu.searchbox.search.SearchableBase;
import com.baidu.searchbox.net.HttpApiProvider;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.api.HttpClientWrapper;
import com.baidu.searchbox.net.api.HttpParam;
import com.baidu.searchbox.net.api.ResultCallback;
import com.baidu.searchbox.net.parser.CommandList;
import com.baidu.searchbox.net.parser.StringCue;
import com.baidu.searchbox.net.parser.StringCueParser;
import com.baidu.searchbox.telephonesearch.PhoneEntityGroup;
import com.baidu.searchbox.telephonesearch.PhoneSuggestSource;
import com.baidu.searchbox.telephonesearch.PhoneNumberLoader;
import com.baidu.searchbox.telephonesearch.adapter.OnSuggestionAddListener;
import com.baidu.searchbox.telephonesearch.adapter.OnSuggestionSelectedListener;
import com.baidu.searchbox.telephonesearch.adapter.PhoneEntityListAdapter;
import com.baidu.searchbox.telephonesearch.adapter.SuggestionListAdapter;
import com.baidu.searchbox.ui.ListViewWithShadow;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 直达号搜索主界面
 */
public class PhoneNumbersSearchActivity extends PhoneNumbersBaseActivity implements
		ResultCallback, OnSuggestionSelectedListener, OnSuggestionAddListener,
		OnSearchBoxSubmitListener {
	/**
	 * ANDing with false makes this always false, so the debug logs never run.
	 */
	static final boolean DEBUG = false & SearchBox.DEBUG;

	SuggestionListAdapter suggestionAdapter;
	SearchableBase searchable;
	private PhoneEntityListAdapter entityAdapter;

	SearchBoxLayout searchBox;
	RelativeLayout searchPanel;

	private ImageView voiceSearchButton;
	// 取消按钮
	private TextView cancelButton;
	// 搜索表单
	EditText queryInput;
	// 建议表单
	SwipeListView suggestionListView;
	// 搜索结果视图
	ListViewWithShadow entityList;
	// 搜索中视图
	private View loadingView;
	// 空结果视图
	private View emptyView;

	boolean inputFocus;

	TextView voiceSuggestionView;
	// 弹出窗口
	PopupWindow popup;
	// 弹出窗口的锚点
	View anchorView;

	// 搜索状态
	enum SearchState {
		/**
		 * These are the screen's phases, from idle, through suggestions and waiting for results,
		 * to results shown.
		 */
		NON_SEARCH, SEARCHING, SEARCHING_SUG, SEARCH_SUG_COMPLETE, SEARCH_COMPLETE
	}

	SearchState state;
	Handler handler;

	// 结果解析器
	private StringCueParser cueParser = new StringCueParser();

	// 语音搜索建议列表
	String[] voiceSuggestions = null;

	// 清空按钮
	ImageView clearButton = null;

	// 展示输入法
	Runnable showInputTask = new ShowInputMethodTask(PhoneNumbersSearchActivity.this);

	private SearchCallback searchCallback = new SearchStateListener(
			PhoneNumbersSearchActivity.this);

	// 点击语音搜索建议
	private final View.OnClickListener voiceSuggestionClickListener = new SuggestionPopupClickListener(
			this);

	/**
	 * 更新view状态
	 */
	void updateViewForState(SearchState newState) {
		// The search box mode is refreshed before every state change, whichever state comes next.
		searchBox.refreshMode();

		state = newState;
		if (DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "update view to state: " + newState);
		}
		switch (state) {
		case SEARCH_COMPLETE:
			suggestionListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			// The result count picks the panel: results if the adapter has any rows, otherwise the
			// empty view.
			if (entityList.getCount() > 0) {
				entityList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
				entityList.setVisibility(View.GONE);
				entityList.hideShadow();
			}
			cancelButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.INVISIBLE);
			// Leaving focus also hides the soft keyboard, and both result states do this.
			setInputFocus(false);
			voiceSearchButton.setVisibility(View.VISIBLE);
			break;
		case SEARCHING:
			suggestionListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			entityList.setVisibility(View.GONE);
			entityList.hideShadow();
			cancelButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.INVISIBLE);
			setInputFocus(false);
			voiceSearchButton.setVisibility(View.VISIBLE);
			break;
		case SEARCHING_SUG:
		// Both suggestion states share one branch. It changes only the panels, not the buttons or
		// input focus, and shows the list only when it has items.
		case SEARCH_SUG_COMPLETE:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			entityList.setVisibility(View.GONE);
			entityList.hideShadow();
			if (suggestionListView.getCount() > 0) {
				suggestionListView.setVisibility(View.VISIBLE);
			} else {
				suggestionListView.setVisibility(View.GONE);
			}
			break;
		case NON_SEARCH:
		default:
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			suggestionListView.setVisibility(View.GONE);
			entityList.setVisibility(View.GONE);
			entityList.hideShadow();
			break;
		}
	}

	private void resetVoiceSuggestion() {
		// 重新设置语音提示文字
		voiceSuggestionView.setVisibility(View.VISIBLE);
		// Only the first voice suggestion is shown as the prompt text.
		if (null != voiceSuggestions && voiceSuggestions.length > 0) {
			voiceSuggestionView.setText(voiceSuggestions[0]);
		}

		// The hint and the text are both cleared so the voice prompt view stands in for the input.
		queryInput.setHint("");
		queryInput.setText("");
	}

	final void showSearchHint() {
		voiceSuggestionView.setVisibility(View.GONE);
		queryInput.setHint(R.string.phone_number_search_hint);
	}

	void startSearch(String query) {
		Context ctx = getApplicationContext();
		HttpApiProvider httpApiProvider = HttpApiProvider.getInstance(ctx);
		HttpClientWrapper httpClientWrapper = new HttpClientWrapper(ctx, httpApiProvider);

		List<HttpParam> params = new ArrayList<HttpParam>(1);
		params.add(new HttpParam("word", query));
		if (null != entityAdapter) {
			// Old results are cleared before the request goes out, so the previous query's
			// entities never show while loading.
			entityAdapter.setItems(null);
			entityAdapter.notifyDataSetChanged();
		}
		// Type 7 is the only request type onNetResult turns into entities.
		httpClientWrapper.sendAsync(7, params, cueParser,
				PhoneNumbersSearchActivity.this);
		updateViewForState(SearchState.SEARCHING);
		queryInput.clearFocus();
	}

	void setInputFocus(boolean focus) {
		if (DEBUG) {
			Log.d("PhoneNumbersSearchActivity", "set edit text focus to: " + focus);
		}

		inputFocus = focus;
		// When focus is turned off, the field also becomes non-focusable, so a touch cannot bring
		// it back until setInputFocus(true) is called.
		if (inputFocus) {
			queryInput.setFocusable(focus);
			queryInput.setFocusableInTouchMode(focus);
			queryInput.requestFocus();
		} else {
			queryInput.setFocusable(focus);
			queryInput.setFocusableInTouchMode(focus);

			queryInput.clearFocus();

			IoUtils.hideSoftInput(this, queryInput);
		}
	}

	private void bindListeners() {
		// 点击语音搜索事件
		voiceSearchButton.setOnClickListener(new VoiceSearchClickListener(
				PhoneNumbersSearchActivity.this));

		queryInput.setOnFocusChangeListener(new FocusChangeListener(PhoneNumbersSearchActivity.this));

		queryInput.setOnKeyListener(new SearchKeyListener(PhoneNumbersSearchActivity.this));

		// Listen to queryInput
		queryInput.addTextChangedListener(new QueryTextWatcher(PhoneNumbersSearchActivity.this));

		queryInput.setOnClickListener(new SearchSubmitClickListener(PhoneNumbersSearchActivity.this));

		clearButton.setOnClickListener(new ClearQueryClickListener(PhoneNumbersSearchActivity.this));

		suggestionListView.setOnScrollListener(new KeyboardHideScrollListener(
				PhoneNumbersSearchActivity.this));

		entityList.setOnScrollListener(new SuggestionListScrollListener(PhoneNumbersSearchActivity.this));
	}

	/**
	 * 查询更改后发送滤波显示
	 */
	void onQueryChanged(String query) {
		if (null != query) {
			// Trimming means input of only spaces clears the suggestions just like empty input.
			query = query.trim();
		}

		// 未输入内容时清空建议
		if (null == query || TextUtils.isEmpty(query)) {
			suggestionAdapter.setItems(null);
			suggestionAdapter.notifyDataSetChanged();
			updateViewForState(SearchState.NON_SEARCH);
			return;
		}

		// 发送過濾請求展示下拉建議
		searchable.setQuery(query);
		updateViewForState(SearchState.SEARCHING_SUG);
	}

	/**
	 * Only type 7 with result code 1 is parsed, and only the first data item named "telsearch".
	 * The loop breaks after that item even if its text is empty.
	 */
	public void onNetResult(int requestType, byte resultCode, CommandList result) {
		switch (requestType) {
		case 7:
			switch (resultCode) {
			case 1:
				if (null == result || result.isEmpty()) {
					break;
				}

				// 提取相应命令
				Command command = (Command) result.get(0);

				// 获取数据
				DataSet dataSet = command.getDataSet();
				if (null == dataSet) {
					break;
				}

				// 获取数据项列表
				ArrayList dataItems = dataSet.getDataItems();
				if (null == dataItems || dataItems.isEmpty()) {
					break;
				}

				// 获取数据项
				for (Iterator iterator = dataItems.iterator(); iterator.hasNext();) {
					StringCue stringCue = (StringCue) iterator.next();
					if (!"telsearch".equals(stringCue.getName())) {
						continue;
					}

					String data = stringCue.getText();
					if (!TextUtils.isEmpty(data)) {
						try {
							// 缓存
							JSONArray array = new JSONArray(data);
							int length = array.length();
							ArrayList<PhoneEntityGroup> groups = new ArrayList<PhoneEntityGroup>(
									length);
							// Each element of the JSON array is parsed into a group in the list,
							// which is sized to the array length.
							PhoneNumberLoader.parseEntities(array, groups);

							// 设置到显示列表
							entityAdapter = new PhoneEntityListAdapter(groups, this, this,
									LayoutInflater.from(getApplicationContext()),
									1);
							entityList.setAdapter(entityAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		// This runs for every result, whatever its type or code, so the loading view is always
		// replaced and the caret goes to the end of the text.
		updateViewForState(SearchState.SEARCH_COMPLETE);
		String query = queryInput.getText().toString();
		if (null != query) {
			queryInput.setSelection(query.length());
		}
	}

	@Override
	public void onResult(int requestType, byte resultCode, Object result) {
		onNetResult(requestType, resultCode, (CommandList) result);
	}

	@Override
	public void onSearchBoxSubmit(SearchBoxResult result) {
		if (null == result) {
			return;
		}

		// Cancel closes the whole screen, while go refreshes the box and searches the submitted
		// text.
		switch (result.mode) {
		// 取消被点击
		case SEARCH_CANCEL:
			finish();
			break;
		case SEARCH_GO:
			searchBox.refreshMode();
			startSearch(result.text);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuggestionSelected(String word) {
		if (null != word) {
			// The search is started before the text is set, and the caret is then put after the
			// word.
			startSearch(word);
			queryInput.setText(word);
			queryInput.setSelection(word.length());
		}
	}

	@Override
	public void onSuggestionAdd(String word) {
		if (null != word) {
			// Adding a suggestion only fills the field for further editing. It does not search.
			queryInput.setText(word);
			queryInput.setSelection(word.length());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setExitTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left,
				R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);

		handler = new Handler();

		searchable = new PhoneSuggestSource(PhoneNumbersSearchActivity.this);
		// The callback is attached before the suggestion list is taken for the adapter.
		searchable.setListener(searchCallback);

		// 设置布局
		setContentView(R.layout.phone_numbers_search_main);
		// 标题栏控件
		searchBox = (SearchBoxLayout) findViewById(R.id.search_box);
		anchorView = searchBox;
		searchBox.setBackgroundColor(0xFFEEEEEE);
		searchBox.setAppMode(false);
		searchBox.setSubmitListener(this);
		cancelButton = (TextView) findViewById(R.id.float_search_or_cancel);

		searchPanel = (RelativeLayout) findViewById(R.id.float_SearchPanel);

		// 语音搜索建议按钮
		voiceSuggestionView = (TextView) findViewById(R.id.searchbox_voice_suggestion);
		voiceSuggestionView.setOnClickListener(voiceSuggestionClickListener);

		// 语音搜索按钮
		voiceSearchButton = (ImageView) searchBox.findViewById(R.id.float_voice_search);
		queryInput = (EditText) searchBox.findViewById(R.id.SearchTextInput);
		clearButton = (ImageView) findViewById(R.id.float_clear_content);

		// 进入搜索
		setInputFocus(true);

		// 设置hint
		queryInput.setHint(R.string.phone_number_search_hint);

		suggestionListView = (SwipeListView) findViewById(R.id.sug_list);
		suggestionAdapter = new SuggestionListAdapter(searchable.getSuggestions(),
				(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
		suggestionAdapter.setListener(PhoneNumbersSearchActivity.this);
		suggestionAdapter.setClickListener(PhoneNumbersSearchActivity.this);
		suggestionListView.setSwipeAdapter(suggestionAdapter);

		loadingView = findViewById(R.id.loading_view);
		emptyView = findViewById(R.id.empty_view);
		entityList = (ListViewWithShadow) findViewById(R.id.entity_list);
		entityList.setShadowView((ImageView)findViewById(R.id.title_shadow));
		// 提供空列表
		entityAdapter = new PhoneEntityListAdapter(null, this, this,
				LayoutInflater.from(getApplicationContext()),
				1);
		entityList.setAdapter(entityAdapter);

		// 刷新模式
		searchBox.refreshMode();
		// The screen starts idle, with every result panel hidden.
		updateViewForState(SearchState.NON_SEARCH);

		bindListeners();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (null == intent) {
			return;
		}

		String[] voiceSuggestionExtras = intent.getStringArrayExtra("voice_search_suggestions");
		// Only a non-empty array starts a voice search. The first suggestion is searched, and the
		// prompt is then reset.
		if (null != voiceSuggestionExtras && voiceSuggestionExtras.length > 0) {
			voiceSuggestions = voiceSuggestionExtras;
			startSearch(voiceSuggestions[0]);
			resetVoiceSuggestion();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// On resume, the caret is put back at the end of whatever text is in the field.
		queryInput.setSelection(queryInput.getText().length());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// A delay of 0 still defers the task to a later pass of the handler's message loop. This
		// happens on every window focus change, whether focus was gained or lost.
		handler.postDelayed(showInputTask, 0);
	}
}
