/*
 * Turns list positions into actions for a bookmarks screen by asking the adapter for a position's
 * URL, title, folder name or bundle, then calling the browser or starting an activity from the
 * held activity. Lookups return null when no adapter was given. The bookmark editor and the
 * directory view are started with request code 1 and the folder editor with 2, so the activity's
 * result handling must tell them apart by those codes.
 */
package com.baidu.searchbox.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.browser.SearchBrowserFragment;
import com.baidu.searchbox_zte.R;

public class BookmarkNavigator {
	private BookmarksAdapter adapter = null;

	private Activity activity = null;

	public BookmarkNavigator(Activity act, BookmarksAdapter adp) {
		adapter = adp;
		activity = act;
	}

	public static void openUrl(Context context, String url) {
		SearchBrowserFragment.openUrl(context, url);
	}

	/**
	 * Opens the URL in a new window through SearchBrowserFragment instead of the current one.
	 */
	public static void openUrlInBackground(Context context, String url) {
		SearchBrowserFragment.openUrlNewWindow(context, url);
	}

	public void openBookmarkEditor(int position) {
		Intent it = new Intent(activity, BookmarkEditActivity.class);
		it.putExtras(getBookmarkBundle(position));
		activity.startActivityForResult(it, 1);
	}

	public void editDirectory(int position, String action) {
		Intent intent = new Intent(activity, BookmarkDirEditActivity.class);
		intent.setAction(action);
		BookmarkDirectory bookmarkDir = new BookmarkDirectory();
		bookmarkDir.name = getFolderName(position);
		intent.putExtra(BookmarkColumns.FOLDER, bookmarkDir);
		activity.startActivityForResult(intent, 2);
	}

	/**
	 * A null URL from a missing adapter is passed on as it is.
	 */
	public void openBookmarkUrl(Context context, int position) {
		String url = getItemUrl(position);
		openUrl(context, url);
	}

	public Bundle getBookmarkBundle(int position) {
		if (adapter != null) {
			return adapter.getBookmarkBundle(position);
		}

		return null;
	}

	public void openDirectory(int position, String action) {
		Intent intent = new Intent(activity, BookmarkDirectoryActiviy.class);
		intent.setAction(action);
		String folderName = getFolderName(position);

		intent.putExtra(BookmarkColumns.FOLDER, folderName);

		// The folder whose name equals the regular_websites string turns off the navigator_trans
		// preference and sets the shared itemClicked flag. Any other folder clears that flag, so
		// the flag reflects the most recently opened folder.
		if (folderName.equals(activity.getResources().getString(
				R.string.regular_websites))) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity
							.getApplicationContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("navigator_trans", false);
			editor.commit();
			BookmarksActivity.itemClicked = true;
		} else {
			BookmarksActivity.itemClicked = false;
		}

		activity.startActivityForResult(intent, 1);
		BaseActivity.setPendingTransition(R.anim.slide_in_from_right,
				R.anim.slide_out_to_left, R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	public void removeItem(int position) {
		if (adapter != null) {
			adapter.deleteItem(position);
		}
	}

	public String getItemUrl(int position) {
		if (adapter != null) {
			return adapter.getBookmarkUrl(position);
		}

		return null;
	}

	public String getFolderName(int position) {
		if (adapter != null) {
			return adapter.getDirectoryName(position);
		}

		return null;
	}

	public String getItemTitle(int position) {
		if (adapter != null) {
			return adapter.getBookmarkTitle(position);
		}

		return null;
	}
}
