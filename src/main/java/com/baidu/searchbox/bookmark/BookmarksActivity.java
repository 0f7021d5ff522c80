/*
 * Shows the bookmark list screen: a ListView of folders and bookmarks fed by a BookmarksAdapter,
 * with an optional header that offers to bookmark the page passed in the intent, two add buttons
 * that start editor activities, and popup menus for a bookmark or a folder. Menu entries act on
 * selectedPosition through bookmarkOperator. Removals go through managed dialogs 0 and 1. Editor
 * results come back in onActivityResult, which reloads the adapter or opens a URL and closes the
 * screen. In ACTION_PICK mode the header and add buttons are left out, and editor results never
 * open a URL.
 */
package com.baidu.searchbox.bookmark;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.searchbox.BaseActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox_zte.R;

public class BookmarksActivity extends BaseActivity implements View.OnClickListener {
  private static final boolean debugEnabled = true & SearchBox.DEBUG;
  /**
   * Static, so every instance shares it; while it is set, any result for request 1 also reloads
   * the adapter, and nothing in this class clears it.
   */
  public static boolean itemClicked = false;
  private Button addBookmarkButton;
  /**
   * Set only by initWebsiteHeader, so it stays null in ACTION_PICK mode and when the extra is
   * absent; updateAddButton then does nothing, because no header button exists either.
   */
  WebsiteInfo websiteInfo;
  private ViewGroup headerView;
  private PopupWindow bookmarkPopup;
  private PopupWindow dirPopup;
  /**
   * Position that the popup menu entries and the delete dialogs act on; it must hold the pressed
   * row before showBookmarkMenu or showDirMenu is called.
   */
  int selectedPosition;
  ListView listView = null;
  BookmarksAdapter adapter = null;
  private View addBookmarkView = null;
  private View addDirView = null;
  BookmarkNavigator bookmarkOperator = null;
  String action = null;
  /**
   * Stops repeated taps on the add buttons from starting a second editor; onClick sets it and
   * onResume clears it once the activity is back in front.
   */
  volatile boolean clickLocked = false;
  private View.OnClickListener clickListener = new BookmarkClickListener(this);
  /**
   * Any messages still pending on this handler are dropped in onDestroy.
   */
  final Handler handler = new RefreshHandler(this);
  private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
  private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);

  /**
   * Returns null until adapter has been assigned, so callers must cope with a null category while
   * the list is still loading.
   */
  private BookmarksAdapter$Catagory getCategoryAt(int position) {
    if (adapter == null) {
      return null;
    } else {
      return adapter.getCategory(position);
    }
  }

  /**
   * Static wrappers like this one let other classes in the package that hold this activity reach
   * its private methods.
   */
  static BookmarksAdapter$Catagory getCategoryAt(BookmarksActivity activity, int position) {
    return activity.getCategoryAt(position);
  }

  private void setUpViews() {
    // The action is read first, because the steps below and onActivityResult branch on whether it
    // is ACTION_PICK.
    action = getIntent().getAction();
    listView = (ListView) findViewById(R.id.bookmarklist);
    listView.setDrawSelectorOnTop(false);
    listView.setOnItemClickListener(itemClickListener);
    listView.setOnItemLongClickListener(itemLongClickListener);
    listView.setOnCreateContextMenuListener(this);
    addBookmarkView = findViewById(R.id.bookmark_add);
    addDirView = findViewById(R.id.bookmarkdir_add);
    // INVISIBLE, not GONE, so the hidden add buttons still keep their space in the layout.
    if (TextUtils.equals(action, Intent.ACTION_PICK)) {
      addBookmarkView.setVisibility(View.INVISIBLE);
      addDirView.setVisibility(View.INVISIBLE);
    } else {
      // Must run before the headerView check below, since this is what sets headerView; it also
      // attaches the header to the list before loadBookmarks starts.
      initWebsiteHeader();
      addBookmarkView.setOnClickListener(this);
      addDirView.setOnClickListener(this);
    }
    // The empty view is only used when there is no header for the current page
    if (headerView == null)
      showEmptyView();
    initBackButton();
    loadBookmarks();
  }

  private void showBookmarkMenu(View view) {
    LayoutInflater layoutinflater = (LayoutInflater) getSystemService("layout_inflater");
    View menuView = layoutinflater.inflate(R.layout.bookmark_popmenu_bookmark, null);
    View menuPart = menuView.findViewById(R.id.bookmark_menu_edit);
    menuPart.setOnClickListener(this);
    menuPart = menuView.findViewById(R.id.bookmark_menu_remove);
    menuPart.setOnClickListener(this);
    menuPart = menuView.findViewById(R.id.bookmark_menu_open_newwindow);
    menuPart.setOnClickListener(this);
    menuPart = menuView.findViewById(R.id.bookmark_menu_open);
    menuPart.setOnClickListener(this);
    // The last argument makes the popup focusable, and the content view is made focusable below so
    // PopupKeyListener gets key events. The reference is kept so dismissBookmarkMenu and onStop
    // can close it.
    bookmarkPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // ColorDrawable(0) is fully transparent, so only the inflated menu layout is visible.
    bookmarkPopup.setBackgroundDrawable(new ColorDrawable(0));
    menuPart = bookmarkPopup.getContentView();
    menuPart.setFocusable(true);
    menuPart.setFocusableInTouchMode(true);
    menuPart.setOnKeyListener(new PopupKeyListener(this));
    // Centred in the window of the given view rather than anchored to the pressed row.
    bookmarkPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
  }

  static void showBookmarkMenu(BookmarksActivity activity, View view) {
    activity.showBookmarkMenu(view);
  }

  static void updateAddButton(BookmarksActivity activity, WebsiteInfo websiteinfo) {
    activity.updateAddButton(websiteinfo);
  }

  /**
   * Does nothing without a header button. Shows the disabled label and colour when there is no
   * page or BookmarkDatabase.hasHistory reports this page; otherwise it shows the enabled state.
   */
  private void updateAddButton(WebsiteInfo websiteinfo) {
    if (addBookmarkButton != null) {
      ContentResolver contentresolver = getContentResolver();
      if (websiteinfo == null || BookmarkDatabase.hasHistory(contentresolver, websiteinfo)) {
        addBookmarkButton.setText(R.string.add2bookmark_disable);
        addBookmarkButton.setTextColor(getResources().getColor(R.color.add_bookmark_disable));
        addBookmarkButton.setClickable(false);
        return;
      }
      addBookmarkButton.setText(R.string.add2bookmark);
      addBookmarkButton.setTextColor(getResources().getColor(R.color.add_bookmark));
      // Setting a click listener also makes a View clickable again, which undoes an earlier
      // setClickable(false) from the disabled branch.
      addBookmarkButton.setOnClickListener(clickListener);
      return;
    }
    return;
  }

  private void showEmptyView() {
    View view = findViewById(R.id.empty_view);
    TextView textview = (TextView) view.findViewById(R.id.empty_text);
    Drawable drawable = getResources().getDrawable(R.drawable.bookmark_empty);
    // setCompoundDrawables draws the drawable at its own bounds, so without bounds set to the
    // intrinsic size the icon would have zero size.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    textview.setCompoundDrawables(null, drawable, null, null);
    textview.setText(getString(R.string.bookmark_empty_text));
    // The ListView shows this view in its place whenever the adapter reports zero items.
    listView.setEmptyView(view);
  }

  private void showDirMenu(View view) {
    LayoutInflater layoutinflater = (LayoutInflater) getSystemService("layout_inflater");
    View menuView = layoutinflater.inflate(R.layout.bookmark_popmenu_bookmarkdir, null);
    View menuPart = menuView.findViewById(R.id.bookmarkdir_menu_edit);
    menuPart.setOnClickListener(this);
    menuPart = menuView.findViewById(R.id.bookmarkdir_menu_remove);
    menuPart.setOnClickListener(this);
    menuPart = menuView.findViewById(R.id.bookmarkdir_menu_open);
    menuPart.setOnClickListener(this);
    // Kept in dirPopup so dismissDirMenu and onStop can close it.
    dirPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    dirPopup.setBackgroundDrawable(new ColorDrawable(0));
    menuPart = dirPopup.getContentView();
    menuPart.setFocusable(true);
    menuPart.setFocusableInTouchMode(true);
    menuPart.setOnKeyListener(new DirPopupKeyListener(this));
    dirPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
  }

  static void showDirMenu(BookmarksActivity activity, View view) {
    activity.showDirMenu(view);
  }

  private void initWebsiteHeader() {
    websiteInfo = (WebsiteInfo) getIntent().getSerializableExtra("website_info");
    // No header for a missing page, an empty URL or the built-in home page asset; headerView then
    // stays null and setUpViews falls back to the empty view.
    if (websiteInfo != null && !TextUtils.isEmpty(websiteInfo.getUrl()) && !TextUtils.equals("file:///android_asset/htmls/home.html", websiteInfo.getUrl())) {
      if (debugEnabled) {
        Log.d("BookmarksActivity", (new StringBuilder()).append("current web: ").append(websiteInfo.getUrl()).append(",  ").append(websiteInfo.title).toString());
      }
      LinearLayout linearlayout = new LinearLayout(this);
      // inflate with a root attaches the layout to that root and returns the root, so headerView
      // is the same LinearLayout that is added to the list below.
      headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bookmark_listheader, linearlayout);
      TextView textview = (TextView) headerView.findViewById(R.id.title);
      // The fallback writes into websiteInfo itself, so every later use of websiteInfo.title sees
      // the URL.
      if (TextUtils.isEmpty(websiteInfo.title))
        websiteInfo.title = websiteInfo.getUrl();
      textview.setText(websiteInfo.title);
      listView.addHeaderView(linearlayout);
      // The only place addBookmarkButton is assigned, so it stays null when there is no header.
      addBookmarkButton = (Button) headerView.findViewById(R.id.leftBtn);
      return;
    } else {
      return;
    }
  }

  private void initBackButton() {
    View view = findViewById(R.id.bookmark_back);
    view.setOnClickListener(new BackClickListener(this));
  }

  private void loadBookmarks() {
    (new LoadBookmarksTask(this)).execute(new Void[0]);
  }

  /**
   * No-op while the adapter has not been created yet.
   */
  private void refreshAdapter() {
    if (adapter != null)
      adapter.refresh();
  }

  /**
   * Nulling the field turns a second call, such as onStop after a menu click, into a no-op.
   */
  final void dismissBookmarkMenu() {
    if (bookmarkPopup != null) {
      bookmarkPopup.dismiss();
      bookmarkPopup = null;
    }
  }

  final void dismissDirMenu() {
    if (dirPopup != null) {
      dirPopup.dismiss();
      dirPopup = null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Request 1 is started for the bookmark editor and request 2 for the folder editor in onClick.
    switch (requestCode) {
    case 1: {
      Bundle bundle = null;
      if (intent != null)
        bundle = intent.getExtras();
      // With RESULT_OK, a bundle carrying both title and URL updates that bookmark through the
      // adapter, and no extras at all just reloads. A bundle missing either value changes nothing.
      if (resultCode == RESULT_OK) {
        if (bundle != null) {
          String title = bundle.getString(BookmarkColumns.TITLE);
          String url = bundle.getString(BookmarkColumns.URL);
          if (title != null && url != null)
            adapter.updateBookmark(bundle);
        } else {
          refreshAdapter();
        }
        // Checked again because the edit may have bookmarked the current page, which switches the
        // header button to its disabled look.
        updateAddButton(websiteInfo);
      } else if (resultCode == 2) {
        // Result code 2 opens the returned URL in the current window unless the screen is in pick
        // mode, then closes it; code 3 below does the same in the background but calls finish
        // first.
        if (bundle != null) {
          String url = bundle.getString(BookmarkColumns.URL);
          if (!TextUtils.equals(action, Intent.ACTION_PICK))
            BookmarkNavigator.openUrl(this, url);
        } else if (debugEnabled) {
          Log.e("BookmarksActivity", " onActivityResult, extras == null");
        }
        finish();
      } else if (resultCode == 3) {
        finish();
        if (bundle != null) {
          String url = bundle.getString(BookmarkColumns.URL);
          if (!TextUtils.equals(action, Intent.ACTION_PICK))
            BookmarkNavigator.openUrlInBackground(this, url);
        } else if (debugEnabled) {
          Log.e("BookmarksActivity", " onActivityResult, extras == null");
        }
      }
      if (itemClicked) {
        if (debugEnabled) {
          Log.d("BookmarksActivity", "item click");
        }
        refreshAdapter();
      }
      break;
    }
    case 2:
      // A saved folder only needs a reload, because the list shows folders directly.
      if (resultCode == RESULT_OK)
        refreshAdapter();
      break;
    default:
      break;
    }
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.bookmark_add:
      // clickLocked stays true until onResume, so only the first tap starts the editor.
      if (!clickLocked) {
        clickLocked = true;
        startActivityForResult(new Intent(this, BookmarkEditActivity.class), 1);
      }
      break;
    case R.id.bookmarkdir_add:
      if (!clickLocked) {
        clickLocked = true;
        startActivityForResult(new Intent(this, BookmarkDirEditActivity.class), 2);
      }
      break;
    case R.id.bookmark_menu_edit:
      dismissBookmarkMenu();
      bookmarkOperator.openBookmarkEditor(selectedPosition);
      break;
    case R.id.bookmark_menu_remove:
      dismissBookmarkMenu();
      // Dialog 0 is the bookmark delete confirmation; onPrepareDialog fills its text from
      // selectedPosition.
      showDialog(0);
      break;
    case R.id.bookmark_menu_open_newwindow:
      dismissBookmarkMenu();
      BookmarkNavigator.openUrlInBackground(view.getContext(), bookmarkOperator.getItemUrl(selectedPosition));
      // Both open actions close this screen after handing the URL on.
      finish();
      break;
    case R.id.bookmark_menu_open:
      dismissBookmarkMenu();
      BookmarkNavigator.openUrl(view.getContext(), bookmarkOperator.getItemUrl(selectedPosition));
      finish();
      break;
    case R.id.bookmarkdir_menu_edit:
      dismissDirMenu();
      bookmarkOperator.editDirectory(selectedPosition, action);
      break;
    case R.id.bookmarkdir_menu_remove:
      dismissDirMenu();
      showDialog(1);
      break;
    case R.id.bookmarkdir_menu_open:
      dismissDirMenu();
      bookmarkOperator.openDirectory(selectedPosition, action);
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bookmark);
    setUpViews();
  }

  @Override
  protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
    case 0:
    case 1:
      // Ids 0 and 1 share one builder. The title and message set here are replaced in
      // onPrepareDialog, which runs before each showing of a managed dialog. The cancel button has
      // no listener and only dismisses.
      dialog = (new AlertDialog.Builder(this)).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.delbookmark).setMessage(R.string.delete).setPositiveButton(R.string.delete, new DeleteConfirmListener(this)).setNegativeButton(R.string.cancel, null).create();
      break;
    default:
      dialog = super.onCreateDialog(id);
      break;
    }
    return dialog;
  }

  @Override
  protected void onDestroy() {
    // Dropping pending messages first keeps RefreshHandler from acting on a destroyed activity;
    // the cursors are closed afterwards.
    handler.removeCallbacksAndMessages(null);
    if (adapter != null)
      adapter.closeCursors();
    super.onDestroy();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    switch (id) {
    case 0: {
      AlertDialog alertdialog = (AlertDialog) dialog;
      alertdialog.setTitle(R.string.delbookmark);
      // Rebuilt on every showing because the same dialog object is reused, so the name always
      // matches the current selectedPosition.
      alertdialog.setMessage(getString(R.string.delete_bookmark_warning, bookmarkOperator.getItemTitle(selectedPosition)));
      break;
    }
    case 1: {
      AlertDialog alertdialog = (AlertDialog) dialog;
      alertdialog.setTitle(R.string.delbookmarkdir);
      alertdialog.setMessage(getString(R.string.delete_directory_warning, bookmarkOperator.getFolderName(selectedPosition)));
      break;
    }
    default:
      super.onPrepareDialog(id, dialog);
      break;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Unlocks the add buttons once an editor has returned, and re-checks the header button since
    // the page may have been bookmarked in the meantime.
    clickLocked = false;
    updateAddButton(websiteInfo);
  }

  @Override
  public void onStop() {
    // Closing both popups here keeps them from outliving the stopped activity's window.
    dismissBookmarkMenu();
    dismissDirMenu();
    super.onStop();
  }
}
