/*
 * Maps bookmark database cursors onto a list whose rows are laid out as extra entries first, then
 * folders from dirCursor, then bookmarks from bookmarkCursor. Each position-based method turns a
 * list position into a cursor row by subtracting the counts of the groups before it. getCategory
 * decides which group a position falls in, and bindView, deleteItem and the getters consult it
 * before reading a cursor. totalCount is the sum of the three counts and is recomputed by the
 * constructor and refresh. extraCount is set to 0 and never changed here, so there are no extra
 * rows in practice.
 */
package com.baidu.searchbox.bookmark;

import android.app.Activity;
import android.content.ContentResolver;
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

class BookmarksAdapter extends BaseAdapter {

  private static final String logTag = BookmarksAdapter.class.getSimpleName();
  /**
   * Column 1 is read as folder, 2 as title and 3 as URL by bindView and deleteItem; column 0 is
   * compared with the bookmark id in updateBookmark.
   */
  private Cursor bookmarkCursor;
  /**
   * Null in BOOKMARKMODE; getCategory and refresh treat a null cursor as having no folders.
   */
  private Cursor dirCursor;
  /**
   * Cached size of the whole list that getCount and getCategory rely on, so it must be recomputed
   * whenever a cursor count changes, as refresh does.
   */
  private int totalCount;
  private int dirCount;
  private int bookmarkCount;
  private Activity activity;
  private ContentResolver contentResolver;
  /**
   * getCount reports 0 and getView throws while this is false.
   */
  boolean dataReady;
  /**
   * Number of leading EXTRA rows; only ever 0 in this class.
   */
  private int extraCount;
  private BookmarksAdapter$Mode mode;

  /**
   * COMBINEDMODE ignores selection and selectionArgs: it lists all folders and the type-1 bookmarks
   * in the default folder. BOOKMARKMODE uses selection and selectionArgs and has no folder
   * cursor, so dirCount stays 0.
   */
  public BookmarksAdapter(Activity owner, BookmarksAdapter$Mode listMode, String selection, String selectionArgs[]) {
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
    activity = owner;
    mode = listMode;
    contentResolver = owner.getContentResolver();
    BookmarkContentObserver bookmarkcontentobserver = new BookmarkContentObserver(this);
    BookmarksAdapterObserver bookmarksadapterobserver = new BookmarksAdapterObserver(this);
    if (mode == BookmarksAdapter$Mode.COMBINEDMODE) {
      String order = (new StringBuilder()).append(BookmarkColumns.DATE).append(" DESC").toString();
      // Builds the clause TYPE = 1 AND FOLDER = '<default folder>', with appendEscapedSQLString
      // quoting and escaping the folder name.
      StringBuilder where = new StringBuilder((new StringBuilder()).append(BookmarkColumns.TYPE).append(" = ").append(1).append(" AND ").append(BookmarkColumns.FOLDER).append(" = ").toString());
      DatabaseUtils.appendEscapedSQLString(where, BookmarkDatabase.defaultFolder);
      bookmarkCursor = BookmarkDatabase.queryBookmarks(owner, owner.getContentResolver(), where.toString(), null, order);
      dirCursor = BookmarkDatabase.queryDirectories(owner, owner.getContentResolver(), null, null, "created DESC");
      // Both cursors share one content observer and one data-set observer.
      dirCursor.registerContentObserver(bookmarkcontentobserver);
      dirCursor.registerDataSetObserver(bookmarksadapterobserver);
      bookmarkCursor.registerContentObserver(bookmarkcontentobserver);
      bookmarkCursor.registerDataSetObserver(bookmarksadapterobserver);
      dirCount = dirCursor.getCount();
      bookmarkCount = bookmarkCursor.getCount();
    } else
    if (mode == BookmarksAdapter$Mode.BOOKMARKMODE) {
      String order = (new StringBuilder()).append(BookmarkColumns.DATE).append(" DESC").toString();
      bookmarkCursor = BookmarkDatabase.queryBookmarks(owner, owner.getContentResolver(), selection, selectionArgs, order);
      bookmarkCursor.registerContentObserver(bookmarkcontentobserver);
      bookmarkCursor.registerDataSetObserver(bookmarksadapterobserver);
      bookmarkCount = bookmarkCursor.getCount();
    }
    dataReady = true;
    notifyDataSetChanged();
    // Computed after notifyDataSetChanged above. Example: 3 folders and 5 bookmarks give
    // totalCount 8.
    totalCount = dirCount + bookmarkCount + extraCount;
  }

  /**
   * Fills a new or recycled item view. Every branch sets or hides the hint views explicitly,
   * because a recycled view may still show the hint of another row.
   */
  private void bindView(BookmarkItemView itemView, int position) {
    BookmarksAdapter$Catagory category = getCategory(position);
    if (category == BookmarksAdapter$Catagory.DIRECTORY) {
      // Folders come right after the extra rows, so with extraCount 0, position 2 reads dirCursor
      // row 2.
      int row = position - extraCount;
      dirCursor.moveToPosition(row);
      String name = dirCursor.getString(1);
      itemView.setTitle(name);
      itemView.setIcon(R.drawable.bookmark_directory);
      itemView.getIcon().setVisibility(View.GONE);
      itemView.getArrow().setVisibility(View.GONE);
      RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams)itemView.getContentLayout().getLayoutParams();
      SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
      layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
      // Hint on the regular websites folder after a navigator upgrade
      if (name.equals(activity.getResources().getString(R.string.regular_websites)) && sharedpreferences.getBoolean("navigator_upgrade", false)) {
        // navigator_trans defaults to true, so after an upgrade the hint appears unless that
        // preference was set to false.
        if (sharedpreferences.getBoolean("navigator_trans", true)) {
          itemView.showHintView();
          String hint = activity.getResources().getString(R.string.navigator_trans_hint);
          itemView.showHintLayout();
          itemView.getHintText().setText((new StringBuilder()).append(" ").append(hint).toString());
          ((RelativeLayout.LayoutParams)itemView.getHintText().getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        } else
        {
          itemView.hideHintView();
          itemView.hideHintLayout();
        }
      } else
      {
        itemView.hideHintView();
        itemView.hideHintLayout();
      }
    } else
    if (category == BookmarksAdapter$Catagory.BOOKMARK) {
      // Bookmarks follow all folders: with 3 folders, position 4 reads bookmarkCursor row 1. In
      // BOOKMARKMODE dirCount is 0, so position and row are equal.
      int row = position - dirCount - extraCount;
      bookmarkCursor.moveToPosition(row);
      itemView.setTitle(bookmarkCursor.getString(2));
      itemView.setUrl(bookmarkCursor.getString(3));
      itemView.getIcon().setVisibility(View.GONE);
      itemView.setIcon(R.drawable.bookmark_favicon);
      itemView.hideHintView();
      itemView.hideHintLayout();
    }
    // The category is stored as the view's tag; for an UNKNOWN position nothing else is bound.
    itemView.setTag(category);
  }

  /**
   * Returns an empty Bundle when the row is outside the cursor; otherwise the title, URL, folder
   * and _id of that bookmark, looked up by column name.
   */
  public Bundle getBookmarkBundle(int position) {
    int row = position - extraCount - dirCount;
    Bundle bundle = new Bundle();
    if (bookmarkCursor.moveToPosition(row - extraCount)) {
      String url = bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarkColumns.URL));
      bundle.putString(BookmarkColumns.TITLE, bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarkColumns.TITLE)));
      bundle.putString(BookmarkColumns.URL, url);
      bundle.putString(BookmarkColumns.FOLDER, bookmarkCursor.getString(bookmarkCursor.getColumnIndex(BookmarkColumns.FOLDER)));
      bundle.putInt("id", bookmarkCursor.getInt(bookmarkCursor.getColumnIndex("_id")));
    }
    return bundle;
  }

  /**
   * requery reloads each cursor in place, and totalCount is rebuilt from the new counts before
   * notifying, so getCount and getCategory match the reloaded data.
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
   * Scans the requeried cursor from the first row for the bookmark whose column 0 equals the
   * bundle's "id", writes the bundle's title, URL and folder to it through BookmarkDatabase, then
   * reloads. Nothing is written when requery fails or no row matches, and a bundle without "id"
   * searches for id 0.
   */
  public void updateBookmark(Bundle bundle) {
    int id = bundle.getInt("id");
    int row = -1;
    if (bookmarkCursor.requery()) {
      bookmarkCursor.moveToFirst();
      while (!bookmarkCursor.isAfterLast()) {
        if (bookmarkCursor.getInt(0) == id) {
          row = bookmarkCursor.getPosition();
          break;
        }
        bookmarkCursor.moveToNext();
      }
      if (row >= 0) {
        bookmarkCursor.moveToPosition(row);
        WebsiteInfo websiteinfo = new WebsiteInfo();
        websiteinfo.title = bundle.getString(BookmarkColumns.TITLE);
        websiteinfo.setUrl(bundle.getString(BookmarkColumns.URL));
        websiteinfo.folder = bundle.getString(BookmarkColumns.FOLDER);
        BookmarkDatabase.updateBookmark(contentResolver, websiteinfo, id);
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
   * The category is read before position is shifted past the extra rows. Only COMBINEDMODE
   * subtracts dirCount, because BOOKMARKMODE has no folders. The adapter is not reloaded here.
   */
  public void deleteItem(int position) {
    BookmarksAdapter$Catagory category = getCategory(position);
    position -= extraCount;
    if (category == BookmarksAdapter$Catagory.BOOKMARK) {
      int row = position;
      if (mode == BookmarksAdapter$Mode.COMBINEDMODE)
        row = position - dirCount;
      if (bookmarkCursor.moveToPosition(row)) {
        String url = bookmarkCursor.getString(3);
        String title = bookmarkCursor.getString(2);
        String folder = bookmarkCursor.getString(1);
        // The row is removed by matching URL, title and folder rather than the row id.
        BookmarkDatabase.removeFromBookmarks(null, contentResolver, url, title, folder);
      }
    } else
    if (category == BookmarksAdapter$Catagory.DIRECTORY && dirCursor.moveToPosition(position)) {
      BookmarkDirectory bookmarkdirectory = new BookmarkDirectory();
      bookmarkdirectory.name = dirCursor.getString(1);
      // Folders are removed by name alone.
      BookmarkDatabase.removeDirectory(null, contentResolver, bookmarkdirectory);
    }
  }

  /**
   * Like getBookmarkUrl and getDirectoryName, returns "" when the position lies outside the
   * matching group.
   */
  public String getBookmarkTitle(int position) {
    String title = "";
    if (getCategory(position) == BookmarksAdapter$Catagory.BOOKMARK) {
      int row = position - dirCount - extraCount;
      bookmarkCursor.moveToPosition(row);
      title = bookmarkCursor.getString(2);
    }
    return title;
  }

  public String getBookmarkUrl(int position) {
    String url = "";
    if (getCategory(position) == BookmarksAdapter$Catagory.BOOKMARK) {
      int row = position - dirCount - extraCount;
      bookmarkCursor.moveToPosition(row);
      url = bookmarkCursor.getString(3);
    }
    return url;
  }

  public String getDirectoryName(int position) {
    String name = "";
    if (getCategory(position) == BookmarksAdapter$Catagory.DIRECTORY) {
      dirCursor.moveToPosition(position - extraCount);
      name = dirCursor.getString(1);
    }
    return name;
  }

  /**
   * With extraCount 0, 3 folders and totalCount 8: positions 0 to 2 are DIRECTORY, 3 to 7 are
   * BOOKMARK, and 8 or more are UNKNOWN. With dirCursor null, every non-negative position below
   * totalCount is BOOKMARK.
   */
  public BookmarksAdapter$Catagory getCategory(int position) {
    return  (position < 0 || position >= extraCount) ? ((dirCursor == null || position >= dirCount + extraCount) ? ((position < totalCount) ? BookmarksAdapter$Catagory.BOOKMARK : BookmarksAdapter$Catagory.UNKNOWN) : BookmarksAdapter$Catagory.DIRECTORY) : BookmarksAdapter$Catagory.EXTRA;
  }

  @Override
  public int getCount() {
    int count = 0;
    if (dataReady)
      count = totalCount;
    return count;
  }

  @Override
  public Object getItem(int position) {
    // No item object is exposed; this class offers position-based getters instead.
    return null;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so an id does not follow its row when the data changes.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (!dataReady) {
      throw new IllegalStateException("this should only be called when the cursor is valid");
    }
    if (position < 0 || position > totalCount) {
      throw new AssertionError("BrowserBookmarksAdapter tried to get a view out of range");
    }
    View itemView = convertView;
    // Only BookmarkItemView is ever created here, so a recycled convertView is cast to it.
    if (convertView == null)
      itemView = new BookmarkItemView(activity);
    bindView((BookmarkItemView)itemView, position);
    return itemView;
  }

}
