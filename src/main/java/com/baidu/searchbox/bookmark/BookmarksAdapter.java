package com.baidu.searchbox.bookmark;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.baidu.searchbox_zte.R;

/**
 * Positions run as extraCount EXTRA rows, then dirCount folders, then bookmarks. For example, with
 * 0 extra rows, 3 folders and 5 bookmarks, positions 0–2 are folders, 3–7 are bookmarks and
 * totalCount is 8.
 */
class BookmarksAdapter extends BaseAdapter {

  private static final String logTag = BookmarksAdapter.class.getSimpleName();
  private Cursor bookmarkCursor;
  private Cursor dirCursor;
  private int totalCount;
  private int dirCount;
  private int bookmarkCount;
  private Activity activity;
  private ContentResolver contentResolver;
  boolean dataReady;
  private int extraCount;
  private BookmarksAdapter$Mode mode;

  /**
   * COMBINEDMODE ignores s and as: it lists all folders and the type-1 bookmarks in the default
   * folder. BOOKMARKMODE uses s and as as the selection and has no folder cursor, so dirCount
   * stays 0.
   */
  public BookmarksAdapter(Activity activity1, BookmarksAdapter$Mode mode1, String s, String as[]) {
    bookmarkCursor = null;
    dirCursor = null;
    totalCount = 0;
    dirCount = 0;
    bookmarkCount = 0;
    activity = null;
    contentResolver = null;
    dataReady = false;
    extraCount = 0;
    mode = BookmarksAdapter$Mode.COMBINEDMODE;
    activity = activity1;
    mode = mode1;
    contentResolver = activity1.getContentResolver();
    BookmarkContentObserver bookmarkcontentobserver = new BookmarkContentObserver(this);
    BookmarksAdapterObserver bookmarksadapterobserver = new BookmarksAdapterObserver(this);
    if (mode == BookmarksAdapter$Mode.COMBINEDMODE) {
      String s1 = (new StringBuilder()).append(BookmarkColumns.DATE).append(" DESC").toString();
      StringBuilder stringbuilder = new StringBuilder((new StringBuilder()).append(BookmarkColumns.TYPE).append(" = ").append(1).append(" AND ").append(BookmarkColumns.FOLDER).append(" = ").toString());
      // The folder name is added as an escaped SQL string literal, so quotes in it cannot break
      // the selection.
      DatabaseUtils.appendEscapedSQLString(stringbuilder, BookmarkDatabase.defaultFolder);
      bookmarkCursor = BookmarkDatabase.queryBookmarks(activity1, activity1.getContentResolver(), stringbuilder.toString(), null, s1);
      dirCursor = BookmarkDatabase.queryDirectories((Context) activity1, activity1.getContentResolver(), (String) null, (String[]) null, "created DESC");
      dirCursor.registerContentObserver(bookmarkcontentobserver);
      dirCursor.registerDataSetObserver(bookmarksadapterobserver);
      bookmarkCursor.registerContentObserver(bookmarkcontentobserver);
      bookmarkCursor.registerDataSetObserver(bookmarksadapterobserver);
      dirCount = dirCursor.getCount();
      bookmarkCount = bookmarkCursor.getCount();
    } else
    if (mode == BookmarksAdapter$Mode.BOOKMARKMODE) {
      String s1 = (new StringBuilder()).append(BookmarkColumns.DATE).append(" DESC").toString();
      bookmarkCursor = BookmarkDatabase.queryBookmarks(activity1, activity1.getContentResolver(), s, as, s1);
      bookmarkCursor.registerContentObserver(bookmarkcontentobserver);
      bookmarkCursor.registerDataSetObserver(bookmarksadapterobserver);
      bookmarkCount = bookmarkCursor.getCount();
    }
    dataReady = true;
    notifyDataSetChanged();
    totalCount = dirCount + bookmarkCount + extraCount;
  }

  /**
   * Views are recycled, so every branch sets the hint views explicitly. Otherwise a reused row
   * could keep another row's hint.
   */
  private void bindView(BookmarkItemView bookmarkitemview, int i) {
    BookmarksAdapter$Catagory catagory = getCategory(i);
    if (catagory == BookmarksAdapter$Catagory.DIRECTORY) {
      int j = i - extraCount;
      dirCursor.moveToPosition(j);
      String name = dirCursor.getString(1);
      bookmarkitemview.setTitle(name);
      bookmarkitemview.setIcon(R.drawable.bookmark_directory);
      bookmarkitemview.getIcon().setVisibility(View.GONE);
      bookmarkitemview.getArrow().setVisibility(View.GONE);
      RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)bookmarkitemview.getContentLayout().getLayoutParams();
      SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
      layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
      // Hint on the regular websites folder after a navigator upgrade
      if (name.equals(activity.getResources().getString(R.string.regular_websites)) && sharedpreferences.getBoolean("navigator_upgrade", false)) {
        if (sharedpreferences.getBoolean("navigator_trans", true)) {
          bookmarkitemview.showHintView();
          String hint = activity.getResources().getString(R.string.navigator_trans_hint);
          bookmarkitemview.showHintLayout();
          bookmarkitemview.getHintText().setText((new StringBuilder()).append(" ").append(hint).toString());
          ((RelativeLayout.LayoutParams)bookmarkitemview.getHintText().getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else
        {
          bookmarkitemview.hideHintView();
          bookmarkitemview.hideHintLayout();
        }
      } else
      {
        bookmarkitemview.hideHintView();
        bookmarkitemview.hideHintLayout();
      }
    } else
    if (catagory == BookmarksAdapter$Catagory.BOOKMARK) {
      int j = i - dirCount - extraCount;
      bookmarkCursor.moveToPosition(j);
      bookmarkitemview.setTitle(bookmarkCursor.getString(2));
      bookmarkitemview.setUrl(bookmarkCursor.getString(3));
      bookmarkitemview.getIcon().setVisibility(View.GONE);
      bookmarkitemview.setIcon(R.drawable.bookmark_favicon);
      bookmarkitemview.hideHintView();
      bookmarkitemview.hideHintLayout();
    }
    bookmarkitemview.setTag(catagory);
  }

  /**
   * Returns an empty Bundle when the position does not map to a cursor row.
   */
  public Bundle getBookmarkBundle(int i) {
    int j = i - extraCount - dirCount;
    Bundle bundle = new Bundle();
    if (bookmarkCursor.moveToPosition(j - extraCount)) {
      String s = bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarkColumns.URL));
      bundle.putString(BookmarkColumns.TITLE, bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarkColumns.TITLE)));
      bundle.putString(BookmarkColumns.URL, s);
      bundle.putString(BookmarkColumns.FOLDER, bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarkColumns.FOLDER)));
      bundle.putInt("id", bookmarkCursor.getInt(bookmarkCursor.getColumnIndex("_id")));
    }
    return bundle;
  }

  /**
   * Rebuilds totalCount from fresh counts. The folder cursor exists only in COMBINEDMODE and is
   * skipped once closed.
   */
  public void refresh() {
    bookmarkCursor.requery();
    totalCount = bookmarkCursor.getCount() + extraCount;
    if (dirCursor != null && !dirCursor.isClosed()) {
      dirCursor.requery();
      dirCount = dirCursor.getCount();
      totalCount += dirCount;
    }
    notifyDataSetChanged();
  }

  /**
   * Finds the row whose column 0 matches the bundle's "id" by a linear scan. Nothing is written if
   * the requery fails or no row matches.
   */
  public void updateBookmark(Bundle bundle) {
    int i = bundle.getInt("id");
    int j = -1;
    if (bookmarkCursor.requery()) {
      bookmarkCursor.moveToFirst();
      while (!bookmarkCursor.isAfterLast()) {
        if (bookmarkCursor.getInt(0) == i) {
          j = bookmarkCursor.getPosition();
          break;
        }
        bookmarkCursor.moveToNext();
      }
      if (j >= 0) {
        bookmarkCursor.moveToPosition(j);
        WebsiteInfo websiteinfo = new WebsiteInfo();
        websiteinfo.title = bundle.getString(BookmarkColumns.TITLE);
        websiteinfo.setUrl(bundle.getString(BookmarkColumns.URL));
        websiteinfo.folder = bundle.getString(BookmarkColumns.FOLDER);
        BookmarkDatabase.updateBookmark(contentResolver, websiteinfo, i);
        refresh();
      }
    }
  }

  public void closeCursors() {
    if (bookmarkCursor != null)
      bookmarkCursor.close();
    if (dirCursor != null)
      dirCursor.close();
  }

  /**
   * Only COMBINEDMODE has folder rows before the bookmarks, so only there is dirCount subtracted.
   * Folders are deleted by name alone.
   */
  public void deleteItem(int i) {
    BookmarksAdapter$Catagory catagory = getCategory(i);
    i -= extraCount;
    if (catagory == BookmarksAdapter$Catagory.BOOKMARK) {
      int j = i;
      if (mode == BookmarksAdapter$Mode.COMBINEDMODE)
        j = i - dirCount;
      if (bookmarkCursor.moveToPosition(j)) {
        String s = bookmarkCursor.getString(3);
        String s1 = bookmarkCursor.getString(2);
        String s2 = bookmarkCursor.getString(1);
        BookmarkDatabase.removeFromBookmarks(null, contentResolver, s, s1, s2);
      }
    } else
    if (catagory == BookmarksAdapter$Catagory.DIRECTORY && dirCursor.moveToPosition(i)) {
      BookmarkDirectory bookmarkdirectory = new BookmarkDirectory();
      bookmarkdirectory.name = dirCursor.getString(1);
      BookmarkDatabase.removeDirectory(null, contentResolver, bookmarkdirectory);
    }
  }

  /**
   * Returns "" when the position is not a bookmark. The same holds for getBookmarkUrl and for
   * getDirectoryName with folders.
   */
  public String getBookmarkTitle(int i) {
    String s = "";
    if (getCategory(i) == BookmarksAdapter$Catagory.BOOKMARK) {
      int j = i - dirCount - extraCount;
      bookmarkCursor.moveToPosition(j);
      s = bookmarkCursor.getString(2);
    }
    return s;
  }

  public String getBookmarkUrl(int i) {
    String s = "";
    if (getCategory(i) == BookmarksAdapter$Catagory.BOOKMARK) {
      int j = i - dirCount - extraCount;
      bookmarkCursor.moveToPosition(j);
      s = bookmarkCursor.getString(3);
    }
    return s;
  }

  public String getDirectoryName(int i) {
    String s = "";
    if (getCategory(i) == BookmarksAdapter$Catagory.DIRECTORY) {
      dirCursor.moveToPosition(i - extraCount);
      s = dirCursor.getString(1);
    }
    return s;
  }

  /**
   * With no folder cursor, no position is a DIRECTORY. Positions at or past totalCount, and
   * negative positions once extraCount is 0, give UNKNOWN.
   */
  public BookmarksAdapter$Catagory getCategory(int i) {
    return  (i < 0 || i >= extraCount) ? ((dirCursor == null || i >= dirCount + extraCount) ? ((i < totalCount) ? BookmarksAdapter$Catagory.BOOKMARK : BookmarksAdapter$Catagory.UNKNOWN) : BookmarksAdapter$Catagory.DIRECTORY) : BookmarksAdapter$Catagory.EXTRA;
  }

  @Override
  public int getCount() {
    // Reports 0 until the cursors have been queried.
    int i = 0;
    if (dataReady)
      i = totalCount;
    return i;
  }

  @Override
  public Object getItem(int i) {
    return null;
  }

  @Override
  public long getItemId(int i) {
    // The position is the id, so ids are not stable across inserts or deletes.
    return i;
  }

  @Override
  public View getView(int i, View view, ViewGroup viewgroup) {
    if (!dataReady) {
      throw new IllegalStateException("this should only be called when the cursor is valid");
    }
    if (i < 0 || i > totalCount) {
      throw new AssertionError("BrowserBookmarksAdapter tried to get a view out of range");
    }
    View view1 = view;
    if (view == null)
      view1 = new BookmarkItemView(activity);
    bindView((BookmarkItemView)view1, i);
    return view1;
  }

}
