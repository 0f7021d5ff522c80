/*
 * Main phone-numbers screen, which shows an entry fragment and a category-detail fragment in one
 * container. onCreate sends an hourly-throttled version request, then has the loader fill the
 * entity and recent-item lists synchronously. The fragments read those lists through the public
 * getters. Picking a suggestion saves it and slides the detail fragment in with the item's title.
 * The back key swaps back to the entry fragment before it lets the activity handle back. A
 * successful server reply is written to the loader's cache, and its version is stored so the next
 * request can send it.
 */
package com.baidu.searchbox.telephonesearch.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.Command;
import com.baidu.searchbox.net.DataSet;
import com.baidu.searchbox.net.HttpApiProvider;
import com.baidu.searchbox.net.ServerCommandGrabber;
import com.baidu.searchbox.net.api.HttpClientWrapper;
import com.baidu.searchbox.net.api.HttpParam;
import com.baidu.searchbox.net.api.ResultCallback;
import com.baidu.searchbox.net.parser.ActionCue;
import com.baidu.searchbox.net.parser.ActionCueParser;
import com.baidu.searchbox.net.parser.CommandList;
import com.baidu.searchbox.telephonesearch.PhoneNumberLoader;
import com.baidu.searchbox.telephonesearch.SuggestionItem;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直达号主界面
 */
public class PhoneNumbersMainActivity extends PhoneNumbersBaseActivity implements ResultCallback,
		OnSuggestionSelectListener {

	/**
	 * ANDing with false makes this constant always false, so every debug log below is skipped.
	 */
	public static final boolean DEBUG = SearchBox.DEBUG & false;

	/**
	 * The field is static, so the one-hour throttle is shared by every instance of this activity
	 * in the process. Zero means no request has been sent yet.
	 */
	private static long lastRequestTime;

	private PhoneNumbersEntryFragment entryFragment;
	private PhoneNumbersCatDetailFragment catDetailFragment;
	private PhoneNumberLoader loader;
	private SuggestionItem selectedItem;
	private List entities;
	private List recentItems;

	/**
	 * 切换fragment界面
	 * @param which 0 表示主界面，1表示某一类别的二级界面
	 */
	private void showFragment(int which) {
		// Passing 0 for both animations picks the no-transition branch in switchFragment.
		switchFragment(which, 0, 0);
	}

	/**
	 * 切换fragment界面
	 * @param which 0 表示主界面，1表示某一类别的二级界面
	 * @param enter 进入的动画
	 * @param out 退出的动画
	 */
	private void switchFragment(int which, int enter, int out) {
		// 根据当前显示的fragment，设置标题栏文字
		String title = getString(R.string.phone_numbers_title);
		// The title changes only for the detail screen, and only when an item has been selected.
		// Otherwise it stays the default screen title.
		if (1 == which && null != selectedItem) {
			title = selectedItem.getTitle();
		}
		TextView titleText = (TextView) findViewById(R.id.titlebar_mid_txt);
		titleText.setText(title);

		Fragment fragment = null;
		// Any value other than 0 shows the detail fragment.
		switch (which) {
		case 0:
			// Each fragment is created lazily once and then reused on every switch.
			if (null == entryFragment) {
				entryFragment = new PhoneNumbersEntryFragment();
			}
			fragment = entryFragment;
			break;
		default:
			if (null == catDetailFragment) {
				catDetailFragment = new PhoneNumbersCatDetailFragment();
			}
			fragment = catDetailFragment;
			break;
		}

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (0 == enter && 0 == out) {
			ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		} else {
			ft.setCustomAnimations(enter, out);
		}
		// A replace with a fixed tag keeps one fragment in the container, and popFragment looks it
		// up by that tag.
		ft.replace(R.id.layout_for_fragment, fragment, "fragment_holder_tag");
		ft.commit();
	}

	/**
	 * 如果返回时当前显示的是二级界面，则退回到主界面，返回
	 * true，否则返回false
	 */
	final boolean popFragment() {
		FragmentManager fm = getSupportFragmentManager();
		Fragment catDetail = fm.findFragmentByTag("fragment_holder_tag");
		// Only the detail fragment counts as a second-level screen. The entry fragment or no
		// fragment returns false, so back falls through.
		if (catDetail instanceof PhoneNumbersCatDetailFragment) {
			// These animations are the reverse of the ones onSuggestionSelect uses.
			switchFragment(0, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			return true;
		}
		return false;
	}

	/**
	 * 设置标题栏各按钮的点击事件
	 */
	private void bindTitleBarListeners() {
		findViewById(R.id.titlebar_left_zone).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.titlebar_left_zone).setOnTouchListener(new LeftButtonTouchListener(this));

		// 设置搜索按钮行为
		findViewById(R.id.titlebar_right_zone).setOnClickListener(
				new OpenSearchClickListener(PhoneNumbersMainActivity.this));
		findViewById(R.id.titlebar_right_zone).setOnTouchListener(
				new RightButtonTouchListener(PhoneNumbersMainActivity.this));
	}

	/**
	 * 发送网络更新请求
	 */
	private void requestPhoneNumbers() {
		long now = System.currentTimeMillis();
		// A request goes out on the first call in the process, or once more than 3,600,000 ms have
		// passed. Sent at t, a call at t + 3,600,000 is skipped and one at t + 3,600,001 is sent.
		if ((0 == lastRequestTime) || (now - lastRequestTime > 3600 * 1000)) {
			if (DEBUG) {
				Log.d("PhoneNumbersMainActivity",
						String.format("duration=%d", now - lastRequestTime));
			}

			// 创建httpclient包装对象
			Context context = getApplicationContext();
			HttpApiProvider httpApiProvider = HttpApiProvider.getInstance(context);
			HttpClientWrapper httpClientWrapper = new HttpClientWrapper(context, httpApiProvider);

			// 待发送请求
			List<HttpParam> params = new ArrayList<HttpParam>(1);
			String valueName = "telnumber_version";
			// The stored version defaults to "0" when none has been saved yet.
			String version = ServerCommandGrabber.getString(context, valueName, "0");
			// A stored version of 5 gives the body {"telnumber_version":"5"}.
			String versionValue = String.format("{\"%1$s\":\"%2$s\"}", valueName, version);
			params.add(new HttpParam("version", versionValue));

			// 异步发送请求
			lastRequestTime = now;
			if (DEBUG) {
				Log.d("PhoneNumbersMainActivity",
						String.format("httpClientWrapper.requestAsync(%d)", lastRequestTime));
			}
			// Request type 6 is the type onNetResult acts on, and the parser turns the reply into
			// action-cue items.
			httpClientWrapper.sendAsync(6, params,
					new ActionCueParser(), this);
		}
	}

	public List getEntities() {
		return entities;
	}

	@Override
	public void onResult(int requestType, byte resultCode, Object result) {
		// The result is cast straight to CommandList, so this callback assumes every result is of
		// that type.
		onNetResult(requestType, resultCode, (CommandList) result);
	}

	/**
	 * Only request type 6 with result code 1 is handled. Within it, only the first command and its
	 * first data item are used.
	 */
	public void onNetResult(int requestType, byte resultCode, CommandList result) {
		switch (requestType) {
		case 6:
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
				ActionCue actionCue = (ActionCue) dataItems.get(0);
				// 获取文本
				String text = actionCue.getText();

				if (!TextUtils.isEmpty(text)) {
					// Cache text and version are written together, and only when the text is not
					// empty. An empty reply leaves the old version in place.
					loader.writeCache(text);

					// 写入版本信息
					ServerCommandGrabber.putString(PhoneNumbersMainActivity.this,
							"telnumber_version", dataSet.getVersion());
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public List getRecentItems() {
		return recentItems;
	}

	public SuggestionItem getSelectedItem() {
		return selectedItem;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setExitTransition(R.anim.slide_in_from_right, R.anim.scale_fade_out, R.anim.scale_fade_in,
				R.anim.slide_out_to_right);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.phone_numbers_main);
		bindTitleBarListeners();
		// The request is asynchronous, so the loader and lists below are set up before its result
		// is handled here.
		requestPhoneNumbers();

		loader = new PhoneNumberLoader(getApplicationContext());
		entities = new ArrayList(6);
		recentItems = new ArrayList(6);

		long time1 = System.currentTimeMillis();
		// The loader fills both lists synchronously. The timing only feeds the debug log.
		loader.loadPhoneNumbers(entities, recentItems);
		long time2 = System.currentTimeMillis();
		if (DEBUG) {
			Log.d("PhoneNumbersMainActivity", "cost " + (time2 - time1) + " ms.");
		}

		showFragment(0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is taken here only when popFragment switched from the detail screen. Otherwise
			// the default key handling runs.
			handled = popFragment();
			break;
		default:
			break;
		}

		if (handled) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSuggestionSelect(SuggestionItem item) {
		// The item is saved first because switchFragment reads it for the title.
		selectedItem = item;
		switchFragment(1, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
	}
}
