/*
 * Hosts the browser's tabbed page area: a floating search box, a window wrapper, two shadows, a
 * fake progress bar, the bottom toolbar and a popup menu group, all stacked in one FrameLayout,
 * plus an ordered list of BdWindow objects. Windows are created, inserted, recycled once the list
 * reaches maxWindowCount, and made current through switchWindow, which moves search-box state
 * between the outgoing and incoming window and hands the visual switch to the wrapper. Nearly
 * every navigation change ends in updateNavigationButtons, which refreshes the progress bar, the
 * refresh/stop menu items and the toolbar buttons for the current window only. The window list is
 * saved to and rebuilt from a Bundle; measuring and layout are done by hand, hiding the toolbar
 * when the soft keyboard seems to be open. Long-press popup menus are built lazily on first use
 * and their clicks are dispatched by menu id and item position.
 */
package com.baidu.browser.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.common.logging.Log;
import com.baidu.android.ext.widget.PopupWindow;
import com.baidu.browser.BrowserFragment;
import com.baidu.browser.core.ui.BdPopMenuGroup;
import com.baidu.browser.core.ui.PopMenuListener;
import com.baidu.browser.core.util.BrowserStatistics;
import com.baidu.browser.webkit.ValueCallbackWrapper;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ViewRegistry;
import com.baidu.searchbox.database.FunctionCodeControl;
import com.baidu.searchbox.login.LoginManager;
import com.baidu.searchbox.ui.FakeProgressBar;
import com.baidu.searchbox.ui.FloatSearchBoxLayout;
import com.baidu.searchbox.ui.ScreenshotDialog;
import com.baidu.searchbox.ui.SearchBoxStateInfo;
import com.baidu.searchbox.ui.multiwindow.MultiWindowFragment;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 浏览器主页面容器
 * 
 */
public class BdFrameView extends FrameLayout implements PopMenuListener, MultiWindowListener {

	/**
	 * 窗口切换动画
	 * 
	 */
	public enum WindowStwitchAnimation {
		/**
		 * Passed to the wrapper's switchToWindow; CLOSE_WINDOW is used when a child window closes
		 * back to its parent, NEW_WINDOW when a window is created or recycled with a parent, NONE
		 * otherwise.
		 */
		NONE, CLOSE_WINDOW, NEW_WINDOW
	}

	/**
	 * Set through setWebController. The download, external-launch and attachWebView delegates call
	 * it without a null check, while switchWindow skips the search-box restore when it is null.
	 */
	BrowserFragment webController;

	/**
	 * Points at the refresh/stop row of the most recently inflated home popup; null until
	 * showHomeMenu first runs, which is why updateNavigationButtons checks it.
	 */
	View refreshStopMenu;

	private FloatSearchBoxLayout searchBoxLayout;
	private ImageView searchBoxShadow;
	private ImageView toolbarShadow;
	private RelativeLayout bottomToolbar;
	private FakeProgressBar progressBar;
	private BdPopMenuGroup popMenuGroup;
	private BdWindowWrapper windowWrapper;

	/**
	 * Read from dimension resources in the constructor; they size the children added there and set
	 * the top/bottom margins of every new BdWindow.
	 */
	private int searchBoxHeight;
	private int bottomToolbarHeight;
	private int progressBarHeight;
	private int toolbarShadowHeight;
	private int searchBoxShadowHeight;
	
	/**
	 * Set by restoreState and consumed once by restoreToolbarState, so a restored session does not
	 * also get a fresh home window.
	 */
	private boolean restoring;
	/**
	 * Upper bound on the window list; at this size openWindow and openWindowBehind recycle the
	 * window picked by findOldestWindow instead of growing the list.
	 */
	private int maxWindowCount = 8;
	/**
	 * Loaded from the "showed_tieba_gallery" preference in the constructor and written back by
	 * setTiebaGalleryShown.
	 */
	private boolean tiebaGalleryShown;
	/**
	 * Replaced only in switchWindow; stays null until the first window is switched to, so most
	 * public methods guard against null.
	 */
	BdWindow currentWindow;
	/**
	 * Windows in display order. Each window's position is kept equal to its index here:
	 * createWindowFromState appends with position = old size, and createWindowAt and the recycle
	 * paths renumber with updateWindowIndexes.
	 */
	private List windows = new ArrayList();

	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageView multiWindowsButton;
	private ImageButton homeButton;
	
	ScreenshotDialog screenshotDialog;

	public BdFrameView(Context context) {
		this(context, null);
	}
	
	public BdFrameView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * The context must be an Activity: the search box and progress bar are inflated through the
	 * activity's layout inflater.
	 */
	public BdFrameView(Context context, AttributeSet attrs, int style) {
		super(context, attrs);
		
        searchBoxHeight = context.getResources().getDimensionPixelSize(R.dimen.float_searchbox_height);
        bottomToolbarHeight = context.getResources().getDimensionPixelSize(R.dimen.bottom_toolbar_height);
        progressBarHeight = context.getResources().getDimensionPixelSize(R.dimen.browser_progress_bar_height);
        toolbarShadowHeight = context.getResources().getDimensionPixelSize(R.dimen.browser_float_toolbar_shadow);
        searchBoxShadowHeight = context.getResources().getDimensionPixelSize(R.dimen.browser_float_searchbox_shadow);

		searchBoxLayout = (FloatSearchBoxLayout)((Activity)context).getLayoutInflater().inflate(R.layout.searchbox, null);
        searchBoxLayout.setBrowserMode(true);
        searchBoxLayout.setOnCancelClickListener(new ViewCancelClickListener(this));
        
        searchBoxShadow = new ImageView(context);
        searchBoxShadow.setBackgroundResource(R.drawable.float_shadow);
        
        if (context instanceof Activity) {
	        // An existing toolbar in the activity layout is reused, but it must first be detached
	        // from its parent because a view with a parent cannot be added to another group; when
	        // none exists a new one is inflated.
	        bottomToolbar = (RelativeLayout)((Activity)context).findViewById(R.id.browser_bar);
	        if (bottomToolbar != null) {
	        	ViewParent parent = bottomToolbar.getParent();
	        	if (parent instanceof ViewGroup) {
	        		((ViewGroup)parent).removeView(bottomToolbar);
	        	}
	        } else {
				bottomToolbar = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.browser_toolbar, null);
			}
        }
        // Runs before any window exists, so every navigation button starts disabled;
        // updateNavigationButtons enables them later.
        disableToolbarButtons();
        
        toolbarShadow = new ImageView(context);
        toolbarShadow.setBackgroundResource(R.drawable.float_toolbar_shadow);
        
        progressBar = (FakeProgressBar)((Activity)context).getLayoutInflater().inflate(R.layout.browser_progress_bar, null);
        
        popMenuGroup = new BdPopMenuGroup(getContext());
        
    	windowWrapper = new BdWindowWrapper(context);
    	// The child order matters: onMeasure adds up the search box height before it reaches the
    	// wrapper, which is how the wrapper's top offset includes it, and later children draw
    	// above earlier ones.
    	addView(searchBoxLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, searchBoxHeight));
        addView(windowWrapper, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(searchBoxShadow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, searchBoxShadowHeight));
        addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, progressBarHeight));
        addView(bottomToolbar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomToolbarHeight));
        addView(toolbarShadow, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolbarShadowHeight));
        addView(popMenuGroup);
        
        // Must follow the addView calls, because the listener lookups search this view's subtree,
        // which holds the toolbar only once it has been added.
        setMenuClickListeners();
        
        // These fields are set only here, after disableToolbarButtons, which is why that method
        // looks the buttons up by id instead.
        backButton = (ImageButton) bottomToolbar.findViewById(R.id.browser_back);
        forwardButton = (ImageButton) bottomToolbar.findViewById(R.id.browser_forward);
        
        multiWindowsButton = (ImageView)bottomToolbar.findViewById(R.id.browser_multiwindows);
        homeButton = (ImageButton)bottomToolbar.findViewById(R.id.browser_home);
        
		SharedPreferences preference = context.getSharedPreferences("bdframeview_preference", Context.MODE_PRIVATE);
		tiebaGalleryShown = preference.getBoolean("showed_tieba_gallery", false);
		
		// The handler field initializer runs before this constructor body even though it appears
		// later in the source, so handler is already non-null here.
		handler.postDelayed(new EnableDpTask(this), 5000);
	}

	/**
	 * Ids returned by popMenuGroup.addMenu in initMenuItems; they all stay 0 until
	 * ensureMenusInitialized has run.
	 */
	private int pageMenuId;
	private int selectTextMenuId;
	private int imageMenuId;
	private int imageLinkMenuId;
	private boolean menuInitialized = false;
	
	private Handler handler = new FrameViewHandler(this);

	/**
	 * Idempotent guard called by every show*Menu method and by onItemClick, so the menus are built
	 * once and only when first needed.
	 */
	private void ensureMenusInitialized() {
		if (menuInitialized == false) {
			initMenuItems();
		}
		
		menuInitialized = true;
	}

	/**
	 * 初始化工具栏的显示，首次进入时，禁用掉所有的操作按钮
	 */
	private void disableToolbarButtons() {
		ImageButton back = (ImageButton)bottomToolbar.findViewById(R.id.browser_back);
		back.setEnabled(false);
		ImageButton forward = (ImageButton)bottomToolbar.findViewById(R.id.browser_forward);
		forward.setEnabled(false);
		ImageView multiWindows = (ImageView)bottomToolbar.findViewById(R.id.browser_multiwindows);
		multiWindows.setEnabled(false);
		// Level 0 matches an empty window list; updateNavigationButtons later sets the level to
		// the window count.
		multiWindows.setImageLevel(0);
		ImageButton home = (ImageButton)bottomToolbar.findViewById(R.id.browser_home);
		home.setEnabled(false);
	}

	/**
	 * Each icon array lines up index for index with the matching string array in initMenuItems,
	 * and those indexes are the positions switched on in onItemClick.
	 */
	private int[] pageMenuIcons = new int[] {
		R.drawable.browser_menu_open_normal,
		R.drawable.browser_menu_newwindow_open_normal,
		R.drawable.browser_menu_copy_anchor_normal,
		R.drawable.browser_menu_add_bookmark
	};
	
	private int[] selectTextMenuIcons = new int[] {
		R.drawable.browser_menu_copy_normal,
		R.drawable.browser_menu_share_normal,
		R.drawable.browser_menu_add_bookmark
	};
	
	private int[] linkMenuIcons =  new int[] {
		R.drawable.browser_menu_open_normal,
		R.drawable.browser_menu_copy_anchor_normal,
		R.drawable.browser_menu_add_bookmark
	};
	
	private int[] imageMenuIcons =  new int[] {
		R.drawable.browser_menu_image_save,
		R.drawable.browser_menu_image_open,
		R.drawable.browser_menu_add_bookmark
	};
	
	private int[] imageLinkMenuIcons =  new int[] {
		R.drawable.browser_menu_image_save,
		R.drawable.browser_menu_image_open,
		R.drawable.browser_menu_copy_anchor_normal,
		R.drawable.browser_menu_add_bookmark
	};

	/**
	 * Returns the first blank window found; otherwise the window with the smallest lastActiveTime
	 * (stamped in switchWindow), keeping the earlier one on ties, or null for an empty list.
	 * Example: no blank windows with times 500, 200, 300 returns the second window.
	 */
	private BdWindow findOldestWindow() {
		BdWindow oldestWindow = null;
		for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
			BdWindow window = (BdWindow) iterator.next();
			if (window.isBlank()) {
				return window;
			}
			
			if (oldestWindow == null) {
				oldestWindow = window;
			} else if (window.getLastActiveTime() < oldestWindow.getLastActiveTime()) {
				oldestWindow = window;
			}
		}
		
		return oldestWindow;
	}

	/**
	 * Renumbers positions 0..n-1 in list order; it must run after any insert that is not at the
	 * end, or the positions saved by saveState drift from the list.
	 */
	private void updateWindowIndexes() {
		int index = 0;
		for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
			BdWindow window = (BdWindow) iterator.next();
			window.setPosition(index);
			index += 1;
		}
	}
	
	/**
	 * Both views stop accepting clicks here and are handed to a SetClickableTask posted 100 ms
	 * later on the bookmark view's message queue.
	 */
	final void blockMenuClicksBriefly() {
		View bookmark = findViewById(R.id.browser_bookmark);
		View multiWindows = findViewById(R.id.browser_multiwindows);
		bookmark.setClickable(false);
		multiWindows.setClickable(false);
		bookmark.postDelayed(new SetClickableTask(this, bookmark, multiWindows), 100);
	}

	/**
	 * One shared ToolbarClickListener serves every toolbar button. The bottom-menu button is
	 * looked up from the root view instead of from this view.
	 */
	private void setMenuClickListeners() {
		ToolbarClickListener clickListener = new ToolbarClickListener(this);
    	findViewById(R.id.browser_home).setOnClickListener(clickListener);
    	findViewById(R.id.browser_back).setOnClickListener(clickListener);
    	findViewById(R.id.browser_forward).setOnClickListener(clickListener);
    	findViewById(R.id.browser_refresh).setOnClickListener(clickListener);
    	findViewById(R.id.browser_cancel).setOnClickListener(clickListener);
    	findViewById(R.id.browser_select).setOnClickListener(clickListener);
    	findViewById(R.id.browser_multiwindows).setOnClickListener(clickListener);
    	findViewById(R.id.browser_bookmark).setOnClickListener(clickListener);
    	getRootView().findViewById(R.id.browser_bottom_menu).setOnClickListener(clickListener);
	}

    /**
     * Drives the fake bar from the current window's progress: the home page hides it; 100 finishes
     * it and resets the window's progress to 0, so the next update treats the window as idle; a
     * move from 0 to a value in between, or any backward move, restarts it. Example: last shown
     * 80, new 10 means a new load, so it restarts.
     */
    private void updateProgressBar() {
        if (this.currentWindow == null) {
        	return;
        }
    	
        if (currentWindow.isHome()) {
            this.progressBar.hide();
            return;
        }
        
        int progress = currentWindow.getProgress();
        FakeProgressBar fakeProgressBar = this.progressBar;
        int lastProgress = fakeProgressBar.getFakeProgress();
        if (progress == 100) {
            this.progressBar.finish();
            currentWindow.setProgress(0);
        } else if (lastProgress == 0 && progress != 0 && progress != 100) {
            this.progressBar.restart();
        } else if (lastProgress > progress && lastProgress > 0) {
            this.progressBar.restart();
        } 
        
        // Shown only for progress strictly between 0 and 100 while the multi-window fragment is
        // not resumed, and hidden once progress is 0; a value of 100 changes no visibility because
        // finish() already handles it.
        fakeProgressBar.setProgress(progress);
        int visibility = fakeProgressBar.getVisibility();
        // Casts the context to MainActivity and looks up the fragment tagged "MultiWindow", so the
        // bar is not made visible while that panel is in front.
        MultiWindowFragment fragment = (MultiWindowFragment)((MainActivity)getContext()).getSupportFragmentManager().findFragmentByTag("MultiWindow");
        boolean multiWindowShow = fragment != null && fragment.isResumed();
        if (progress != 0 && progress != 100
                && visibility != View.VISIBLE
                && multiWindowShow == false) {
            fakeProgressBar.setVisibility(View.VISIBLE);
        } else if (progress == 0 && visibility == View.VISIBLE) { 
        	fakeProgressBar.hide();
        }
    }
    
    /**
     * Search mode 1 is used on the home page and 3 otherwise; the shared ViewRegistry is resumed
     * only when the home page is showing and an instance already exists.
     */
    final void refreshSearchBoxState() {
		if (this.currentWindow == null) {
			return;
		}
		
		currentWindow.refreshState();
		updateNavigationButtons(currentWindow);
		if (this.currentWindow.isHome()) {
			if (ViewRegistry.hasInstance()) {
				ViewRegistry.getInstance(getContext()).onResume();
			}
			this.searchBoxLayout.setSearchMode(1);
		} else {
			this.searchBoxLayout.setSearchMode(3);
		}
	}

	/**
	 * Writes false for "widget_guide_notify_menu" into the "settings" preferences; commit() writes
	 * synchronously.
	 */
	final void clearWidgetGuideFlag() {
		SharedPreferences preferences = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("widget_guide_notify_menu", false);
		editor.commit();
	}
	
	// 可见区域比给定高度小出屏幕的15%以上时，认为软键盘已弹出
    private boolean isKeyboardShown(int heightSize) {
		View rootView = getRootView();
		Rect r = new Rect();
		rootView.getWindowVisibleDisplayFrame(r);
		
		int heightDiff = (int) (0.15f * r.height()) + heightSize;
		int visibilityHeight = rootView.getBottom() - r.top;
		
		return heightDiff < visibilityHeight;
	}

	/**
	 * Pauses the shared ViewRegistry only when the current window shows the home page, then every
	 * window in the list.
	 */
	public void pauseAllWindows() {
		if (currentWindow != null && currentWindow.isHome() && ViewRegistry.hasInstance()) {
            ViewRegistry.getInstance(getContext()).onPause();
		}
		
		for (int i = 0; i < windows.size(); i++) {
			BdWindow window = (BdWindow) windows.get(i);
			window.onPause();
		}
	}

	/**
	 * On a normal start with no window yet, a home window is opened first; after restoreState the
	 * flag is cleared once and the restored current window is used as is.
	 */
	public void restoreToolbarState() {
		bottomToolbar.requestLayout();
		if (restoring == false) {
			if (currentWindow == null) {
				openHomeWindow(true);
			}
			refreshSearchBoxState();
		} else {
			restoring = false;
			refreshSearchBoxState();
		}
	}

	public ImageView getSearchBoxShadow() {
		return searchBoxShadow;
	}
	
	/**
	 * Inflates a fresh popup on every call. refreshStopMenu must be reassigned before
	 * updateNavigationButtons and bindMenuItems, since both read it to set up the refresh/stop row
	 * of this popup.
	 */
	void showHomeMenu(View anchor) {
    	Context context = getContext();
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View homeMenu = inflater.inflate(R.layout.home_pop_menu, null);
		
		refreshStopMenu = homeMenu.findViewById(R.id.refresh_stop_root);
		// The popup is created focusable so the key listener on its content view receives key
		// events while it is open.
		final PopupWindow popupWindow = new PopupWindow(homeMenu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_background));
		popupWindow.setAnimationStyle(R.style.toolbar_menu);
		
		View popupContentView = popupWindow.getContentView();
		popupContentView.setFocusable(true);
		popupContentView.setFocusableInTouchMode(true);
		popupContentView.setOnKeyListener(new MenuKeyListener(this, popupWindow));

	    Resources resources = context.getResources();
	    int padding = resources.getDimensionPixelSize(R.dimen.home_menu_padding_right);
	    int bottomPadding = resources.getDimensionPixelSize(R.dimen.home_menu_padding_bottom);

		updateNavigationButtons(currentWindow);
		bindMenuItems(homeMenu, popupWindow);
		
		// Anchored to the bottom-right of the anchor's window, inset by the two padding
		// dimensions.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.RIGHT, padding, bottomPadding);
	}
	
	/**
	 * The login item's text and icon are chosen from LoginManager's current login state each time
	 * the menu opens; the debug item is made visible only when SearchBox.DEBUG is set, otherwise
	 * it keeps its layout visibility.
	 */
	private void bindMenuItems(View homeMenu, PopupWindow popupWindow) {
		TextView loginMenuItem = (TextView)homeMenu.findViewById(R.id.login_menu_item);
		TextView settingsMenuItem = (TextView)homeMenu.findViewById(R.id.settings_menu_item);
		TextView cardMenuItem = (TextView)homeMenu.findViewById(R.id.screenshot_menu_item);
		TextView refreshMenuItem = (TextView)refreshStopMenu.findViewById(R.id.refresh_menu_item);
		TextView stopMenuItem = (TextView)refreshStopMenu.findViewById(R.id.stop_menu_item);
		View exitMenuItem = homeMenu.findViewById(R.id.exit_item);
		View aboutMenuItem = homeMenu.findViewById(R.id.debug);
		
		if (SearchBox.DEBUG) {
			aboutMenuItem.setVisibility(View.VISIBLE);
		}
		
		if (LoginManager.getInstance(getContext()).isLogin()
				) {
			loginMenuItem.setText(R.string.menu_item_logout);
			loginMenuItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_logout_selector, 0, 0, 0);
		} else {
			loginMenuItem.setText(R.string.menu_item_login);
			loginMenuItem.setCompoundDrawablesWithIntrinsicBounds(R.drawable.menu_login_selector, 0, 0, 0);
		}
		loginMenuItem.setOnClickListener(new LoginMenuClickListener(this, popupWindow));
		settingsMenuItem.setOnClickListener(new SettingsMenuClickListener(this, popupWindow));
		cardMenuItem.setOnClickListener(new MenuCardClickListener(this, popupWindow));
		refreshMenuItem.setOnClickListener(new ClearHistoryClickListener(this, popupWindow));
		stopMenuItem.setOnClickListener(new StopMenuClickListener(this, popupWindow));
		
		exitMenuItem.setOnClickListener(new SearchMenuClickListener(this, popupWindow));
		
		aboutMenuItem.setOnClickListener(new AboutMenuClickListener(this, popupWindow));
	}
	
	/**
	 * Removes the window first, so windowIndex-1 indexes the remaining list. When the closed
	 * window is current and it has no parent with content (or children should not return to the
	 * parent), the previous neighbour becomes current. Example: [A,B,C], closing current B with no
	 * parent selects A; closing A selects B, now at index 0.
	 */
	private void closeWindow(BdWindow window, boolean childrenSwitchParent) {
		if (window != null) {
			int windowIndex = windows.indexOf(window);
			windows.remove(window);
			
			BdWindow parent = window.getParentWindow();
			
			// window animations
			WindowStwitchAnimation animation = WindowStwitchAnimation.NONE;
			
			if (window == currentWindow) {
				if (parent == null || parent.getContentView() == null || !childrenSwitchParent) {
					int nextWindowIndex = Math.max(0, windowIndex-1);
					if (nextWindowIndex < windows.size()) {
						parent = (BdWindow) windows.get(nextWindowIndex);
					}
				}
				// With an empty list the target can still be null, and switchWindow then does
				// nothing.
				switchWindow(parent, childrenSwitchParent ? WindowStwitchAnimation.CLOSE_WINDOW : animation, null);
			}
			
			// Children of the closed window are handed to the window just before them in the list,
			// or to no parent when they sit at index 0.
			for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
				BdWindow childWindow = (BdWindow) iterator.next();
				if (childWindow.getParentWindow() == window) {
					int index = windows.indexOf(childWindow);
					if (index > 0) {
						childWindow.setParentWindow((BdWindow)windows.get(index-1));
					} else {
						childWindow.setParentWindow((BdWindow)null);
					}
				}
			}
			
			// Destroyed only after a replacement has been made current, so the wrapper never
			// switches away from an already destroyed window.
			window.destroy();
		}
	}

	/**
	 * Every window writes into the same bundle, followed by the count and the current position
	 * that restoreState reads back; the position is 0 when there is no current window.
	 */
	public void saveState(Bundle outState) {
		if (outState != null) {
			for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
				BdWindow window = (BdWindow)iterator.next();
				window.saveState(outState);
			}
			
			outState.putInt("WINDOW_SIZE", windows.size());
			outState.putInt("CURRENT_WINDOW_POS", currentWindow==null ? 0 : currentWindow.getPosition());
		}
	}
	
	public void setWebController(BrowserFragment webController) {
		this.webController = webController;
	}
	
	public void switchToWindow(BdWindow window) {
		switchWindow(window, WindowStwitchAnimation.NONE, null);
	}
	
	/**
	 * Null or already-current targets skip the switch; for the current window only url2Load is
	 * loaded, which may be null. Otherwise the outgoing window's search box state is saved, the
	 * wrapper animates the change, and the incoming window gets a fresh lastActiveTime for
	 * findOldestWindow.
	 */
	public void switchWindow(BdWindow window, WindowStwitchAnimation windowAnimation, final String url2Load) {
	    if (window != null && (!window.equals(currentWindow))) {
            if (currentWindow != null) {
                // save last window state
                if (webController != null) {
                    SearchBoxStateInfo state = searchBoxLayout.getStateInfo();
                    currentWindow.setSearchBoxState(state);
                }
            }
            
            // switch animation
            windowWrapper.switchToWindow(window, windowAnimation, url2Load);

            currentWindow = window;
            currentWindow.setLastActiveTime(SystemClock.uptimeMillis());

            if (currentWindow != null) {
                if (webController != null) {
                    if (searchBoxLayout != null) {
						searchBoxLayout.restoreState(currentWindow.getSearchBoxState());
                    }
                    
					currentWindow.getSearchBoxState().apply(getContext());
                    
                    // The home page is signalled with the bundled asset URL, which
                    // updateNavigationState compares exactly.
                    String currentUrl = currentWindow.isHome() ? "file:///android_asset/htmls/home.html" : currentWindow.getLoadedUrl();
                    updateNavigationState(currentUrl);
					currentWindow.refreshState();
					currentWindow.onShow();
                }
            }

            updateNavigationButtons(window);
        } else {
            if (window == currentWindow) {
                window.loadUrl(url2Load);
            }
        }
	}
	
	public void attachWebView(ValueCallbackWrapper callback) {
		webController.onWebEvent(callback);
	}
	
	public void attachWebView(ValueCallbackWrapper callback, String acceptType) {
		webController.onWebEventData(callback, acceptType);
	}
	
	public void attachWebView(ValueCallbackWrapper callback, String acceptType, String capture) {
		webController.onWebEventDetail(callback, acceptType, capture);
	}
	
	/**
	 * Only an exact match with the home asset URL shows the home page; any other value, including
	 * null, shows the web page.
	 */
	public void updateNavigationState(String url) {
		if (currentWindow != null) {
		    boolean shouldToHome = TextUtils.equals(url, "file:///android_asset/htmls/home.html");
			if (!shouldToHome) {
                currentWindow.showWebPage();
                
			} else {
				if (shouldToHome) {
					currentWindow.showHomePage();
				}
			}
		}
	}
	
    public void startDownload(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    	webController.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }
	
	/**
	 * The current search box state is stored on the window before loading, so it survives the
	 * navigation; with no current window a new one is opened and loaded instead.
	 */
	public void loadUrl(String url, boolean withSearchBox) {
		if (currentWindow != null) {
			currentWindow.setSearchBoxState(searchBoxLayout.getStateInfo());
			currentWindow.loadUrl(url, withSearchBox);
		} else {			
			openWindow(url, null, true);
		}
	}

	/**
	 * Appends a new window through newWindow(true) and switches to it; force is not read.
	 */
	public void openHomeWindow(boolean force) {
		newWindow(true);
	}
	
	public BdWindow newWindow(boolean switchWindow) {
		return createWindowFromState(switchWindow, null);
	}
	
	/**
	 * Builds a replacement window that is not inserted into the list; callers insert it. Children
	 * of the removed window lose their parent, the replacement becomes current if the removed one
	 * was, and only then is the removed window destroyed. A bad pos throws
	 * IndexOutOfBoundsException from List.remove.
	 */
	public BdWindow removeWindowAt(int pos) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = searchBoxHeight;
		params.bottomMargin = bottomToolbarHeight;
		
		BdWindow newWindow = new BdWindow(getContext());
    	newWindow.setFrameView(this);
		newWindow.setLayoutParams(params);
		BdWindow removed = (BdWindow)windows.remove(pos);
		
		for (Iterator iterator = windows.iterator(); iterator.hasNext();) {
			BdWindow childWindow = (BdWindow) iterator.next();
			if (childWindow.getParentWindow() == removed) {
				childWindow.setParentWindow((BdWindow)null);
			}
		}
		
		if (removed == currentWindow) {
			switchToWindow(newWindow);
		}
		removed.destroy();
		
		return newWindow;
	}	
	
	/**
	 * Below the limit the new window goes right after the current one, clamped to
	 * 1..maxWindowCount, and becomes current.
	 */
	public BdWindow openWindowBehind(BdWindow parent) {
		BdWindow ret = null;
		if (windows.size() < maxWindowCount) {
			int windowIndex = Math.max(Math.min(windows.indexOf(currentWindow)+1, maxWindowCount), 1);
			ret = createWindowAt(true, windowIndex, parent);
		} else {
			// At the limit the oldest window is recycled: the replacement is inserted after the
			// parent's new index. Example: parent at 3 and oldest at 0; removal shifts the parent
			// to 2, so the window goes in at 3.
			BdWindow oldestWindow = findOldestWindow();
			if (oldestWindow != null) {
				ret = removeWindowAt(windows.indexOf(oldestWindow));

				int windowIndex = Math.max(Math.min(windows.indexOf(parent)+1, maxWindowCount), 1);
				windows.add(windowIndex, ret);
				updateWindowIndexes();

                ret.setParentWindow(parent);
				switchWindow(ret, WindowStwitchAnimation.NEW_WINDOW, null);
			}
		}
		
		return ret;
	}
	
	
	public void hideSearchBox() {
		searchBoxLayout.hide();
	}

	/**
	 * Below the limit the window goes right after the current one, with a lower bound of 0 so an
	 * empty list inserts at 0. With load false the URL is stored as pending instead of loaded.
	 */
	public BdWindow openWindow(String url, BdWindow parent, boolean load) {
		BdWindow ret = null;
		if (windows.size() < maxWindowCount) {
            int windowIndex = Math.max(Math.min(windows.indexOf(currentWindow)+1, maxWindowCount), 0);
			ret = createWindowAt(true, windowIndex, parent);

			if (load) {
				ret.loadUrl(url);
			} else {
				ret.setPendingUrl(url);
			}
		} else {
			BdWindow oldestWindow = findOldestWindow();
			if (oldestWindow != null) {
			    // Kept because removeWindowAt may switch to the replacement when the oldest window
			    // was current; the previous window is then gone from the list, indexOf gives -1,
			    // and the index clamps to 1.
			    BdWindow previousWindow = currentWindow;
				ret = removeWindowAt(windows.indexOf(oldestWindow));

				// Example: 8 windows, current at 5, oldest at 2; after removal the current window
				// sits at 4, so the recycled window is inserted at 5.
				int windowIndex = Math.max(Math.min(windows.indexOf(previousWindow)+1, maxWindowCount), 1);
				windows.add(windowIndex, ret);
				updateWindowIndexes();

				ret.setParentWindow(parent);
				WindowStwitchAnimation animation = parent==null ? WindowStwitchAnimation.NONE : WindowStwitchAnimation.NEW_WINDOW;
				if (load) {
					ret.loadUrl(url);
				} else {
					ret.setPendingUrl(url);
				}
				switchWindow(ret, animation, null);
			}
		}
		
		return ret;
	}

	/**
	 * pos must be within 0..size or List.add throws. Positions are renumbered before the optional
	 * switch, which uses NEW_WINDOW only when there is a parent.
	 */
	public BdWindow createWindowAt(boolean switchWindow, int pos, BdWindow parent) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = searchBoxHeight;
		params.bottomMargin = bottomToolbarHeight;
		
		BdWindow newWindow = new BdWindow(getContext());
    	newWindow.setFrameView(this);
		newWindow.setLayoutParams(params);
		windows.add(pos, newWindow);
		updateWindowIndexes();
		newWindow.setParentWindow(parent);
		if (switchWindow) {
			WindowStwitchAnimation windowAnimation = (parent==null) ? WindowStwitchAnimation.NONE : WindowStwitchAnimation.NEW_WINDOW;
			switchWindow(newWindow, windowAnimation, null);
		}
		return newWindow;
	}

	/**
	 * Appends at the end, so setting the position to the old size keeps the indexes consistent
	 * without renumbering. A null bundle means a fresh window (initialize); otherwise the window
	 * restores itself from the bundle.
	 */
	public BdWindow createWindowFromState(boolean switchWindow, Bundle savedInstanceState) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.topMargin = searchBoxHeight;
		params.bottomMargin = bottomToolbarHeight;

		BdWindow newWindow = new BdWindow(getContext());
    	newWindow.setFrameView(this);
		newWindow.setLayoutParams(params);
		
		int newWindowIndex = windows.size();
		newWindow.setPosition(newWindowIndex);
		windows.add(newWindow);
		if (savedInstanceState == null) {
			newWindow.initialize();
        } else {
        	newWindow.restoreState(savedInstanceState);
		}
		
		if (switchWindow) {
			switchToWindow(newWindow);
		}

		return newWindow;
	}

	/**
	 * Creates WINDOW_SIZE windows, each restoring from the same bundle, then switches to the saved
	 * position when it is in range. A bundle without the keys yields 0, so no windows are created.
	 * restoring stops restoreToolbarState from adding a home window.
	 */
	public void restoreState(Bundle savedState) {
		if (savedState != null) {
			restoring = true;
			int windowCount = savedState.getInt("WINDOW_SIZE");
			for (int i = 0; i < windowCount; i++) {
				createWindowFromState(false, savedState);
			}
			int currentPos = savedState.getInt("CURRENT_WINDOW_POS");
			if (currentPos >= 0 && currentPos < windows.size()) {
				switchToWindow((BdWindow) windows.get(currentPos));
			}
		}
	}
	
	public void pauseCurrentWindow() {
        if (currentWindow != null) {
        	currentWindow.pause();
        }
	}
	
	/**
	 * Destroys every window and empties the list, then destroys the shared ViewRegistry if one
	 * exists.
	 */
	public void clearAllWindows() {
		for( Iterator iterator = windows.iterator(); iterator.hasNext();) {
			BdWindow window = (BdWindow) iterator.next();
			window.destroy();
		}
		windows.clear();
		
		if (ViewRegistry.hasInstance()) {
			ViewRegistry.getInstance(getContext()).onDestroy();
		}
	}

	/**
	 * Background windows are ignored; their state is applied when switchWindow makes them current.
	 */
	public void syncSearchBoxState(BdWindow window) {
		if (window == currentWindow) {
			searchBoxLayout.restoreState(window.getSearchBoxState());
		}
	}
	
	public void evaluateJavascript(String script) {
		if (currentWindow != null) {
			currentWindow.loadJavascript(script);
		}
	}

	/**
	 * Persisted immediately with commit(), so the value read in the constructor survives a
	 * restart.
	 */
	public void setTiebaGalleryShown(boolean tiebaGalleryShown) {
		this.tiebaGalleryShown = tiebaGalleryShown;
		
		SharedPreferences preference = getContext().getSharedPreferences("bdframeview_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean("showed_tieba_gallery", tiebaGalleryShown);
		editor.commit();
	}

	/**
	 * Moves back in history first; with no history, a child window is closed and its parent
	 * becomes current with the close animation; otherwise the failure is only logged.
	 */
	public void goBack() {
		if (currentWindow != null) {
			if (currentWindow.canGoBack()) {
				currentWindow.goBack();
			} else if (currentWindow.getParentWindow() != null) {
				closeWindow(currentWindow, true);
			} else {
			    Log.e("BdFrameView", "can't goBack, current url is:" + currentWindow.getUrl());
			}

			updateNavigationButtons(currentWindow);
		}
	}
	
	/**
	 * List.get throws on an out-of-range position; the button refresh runs even when the entry is
	 * null.
	 */
	@Override
	public void switchToWindowAt(int position) {
		BdWindow newWindow = (BdWindow)windows.get(position);
		if (newWindow != null) {
			switchToWindow(newWindow);
		}
		updateNavigationButtons(currentWindow);
	}

	/**
	 * Works only for the current window. The back button switches to a close-window icon when
	 * there is no history but a parent exists; the multi-window image level is the window count
	 * (e.g. 3 windows gives level 3); home is disabled on the home page.
	 */
	public void updateNavigationButtons(BdWindow window) {
		if (window == null ||
				!window.equals(currentWindow)) {
			return;
		}
		
		if (currentWindow != null) {
		    // Runs before the refresh/stop check, so a finished load (progress 100, reset to 0
		    // there) shows refresh rather than stop.
		    updateProgressBar();
		    if (refreshStopMenu != null) {
				View refreshMenuItem = refreshStopMenu.findViewById(R.id.refresh_menu_item);
				View stopMenuItem = refreshStopMenu.findViewById(R.id.stop_menu_item);
				if (refreshMenuItem != null && stopMenuItem != null) {
					if (currentWindow.isHome()) {
						refreshStopMenu.setVisibility(View.GONE);
						refreshMenuItem.setVisibility(View.GONE);
						stopMenuItem.setVisibility(View.GONE);
					} else {
						refreshStopMenu.setVisibility(View.VISIBLE);
						// Any non-zero progress counts as loading and shows stop instead of
						// refresh.
						if (currentWindow.getProgress() != 0) {
							refreshMenuItem.setVisibility(View.GONE);
							stopMenuItem.setVisibility(View.VISIBLE);
						} else {
							refreshMenuItem.setVisibility(View.VISIBLE);
							stopMenuItem.setVisibility(View.GONE);
						}
					}
				}
		    }
		}

		boolean canGoBack = canGoBack();
		boolean canGoForward = canGoForward();

		if (backButton != null) {
			boolean enabled = false;
		    if (canGoBack) {
		        backButton.setImageResource(R.drawable.browser_back);
		        enabled = true;
		    } else {
		        if (currentWindow.getParentWindow() != null) {
		            backButton.setImageResource(R.drawable.browser_close_window);
		            enabled = true;
		        } else {
		            backButton.setImageResource(R.drawable.browser_back);
		        }
		    }
		    backButton.setFocusable(enabled);
		    backButton.setEnabled(enabled);
		}
		
	    if (forwardButton != null) {
	    	forwardButton.setEnabled(canGoForward);
	    	forwardButton.setFocusable(canGoForward);
	    }
	    
	    multiWindowsButton.setEnabled(true);
	    
	    multiWindowsButton.setImageLevel(windows.size());

	    homeButton.setEnabled(!currentWindow.isHome());
	}

	public void downloadFile(String url, String userAgent, String contentDisposition,
							 String mimetype, long contentLength) {
		webController.onDownloadComplete(url, userAgent, contentDisposition, mimetype, contentLength);
	}
	
	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '%'
					|| c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The pattern comes from the "tiebareg" function code and is compiled on each call; find()
	 * accepts a match anywhere in the URL. An empty URL or pattern returns false; a malformed
	 * pattern throws PatternSyntaxException.
	 */
	public boolean matchesTiebaPattern(String url) {
		if (!TextUtils.isEmpty(url)) {
			FunctionCodeControl codeControl = FunctionCodeControl.getInstance(getContext());
			String tiebareg = codeControl.getFunctionCode("tiebareg");
			if (!TextUtils.isEmpty(tiebareg)) {
				Pattern regex = Pattern.compile(tiebareg);
				return regex.matcher(url).find();
			}
		}
		
		return false;
	}

	@Override
	public BdWindow createWindow(int pos) {
		return newWindow(false);
	}

	public void reload() {
		if (currentWindow != null) {
			currentWindow.reload();
			updateNavigationButtons(currentWindow);
		}
	}

	/**
	 * When the last window is closed a new one is created and switched to, so the list does not
	 * stay empty after this call; an already empty list is left alone.
	 */
	@Override
	public void removeWindow(BdWindow window) {
		if (windows.size() > 1) {
			closeWindow(window, false);
		} else if (windows.size() == 1) {
			// 关闭最后一个窗口后新建一个窗口
			closeWindow(window, false);
			newWindow(true);
		}
	}

	public void openUrlExternal(String url) {
        webController.navigateTo(url);
        BrowserStatistics.getInstance().logExternalLaunch();
	}

	public boolean canGoForward() {
		return currentWindow != null ? currentWindow.canGoForward() : false;
	}

	public void goForward() {
		if (currentWindow != null && currentWindow.canGoForward()) {
			currentWindow.goForward();
			updateNavigationButtons(currentWindow);
		}
	}

	/**
	 * Reads the window's loading field directly rather than deriving it from progress.
	 */
	public boolean isLoading() {
		return currentWindow != null && currentWindow.loading;
	}

	public boolean canGoBack() {
		return currentWindow != null ? currentWindow.canGoBack() : false;
	}

	public boolean isTiebaGalleryShown() {
		return tiebaGalleryShown;
	}

	public void loadInCurrent(String url) {
		if (currentWindow != null) {
			currentWindow.loadUrl(url);
		} else {
			openWindow(url, null, true);
		}
	}

	@Override
	public void onMenuShow(int menudId) {
	}
	
	/**
	 * The string arrays follow the same order as the icon arrays and the onItemClick positions.
	 * Each id comes from popMenuGroup.addMenu and then gets a background, its items and a build,
	 * in that order.
	 */
	public void initMenuItems() {
		Context context = getContext();
		String[] pageMenuleStrings = new String[] {
                context.getString(R.string.browser_menu_open),
                context.getString(R.string.browser_menu_newwindow_open),
                context.getString(R.string.browser_menu_copy),
                context.getString(R.string.bookmark_add)
		};
		
		String[] selectTextStrings = new String[] {
                context.getString(R.string.browser_menu_select_text),
	            context.getString(R.string.browser_menu_share),
                context.getString(R.string.bookmark_add)
		};
		
		String[] linkMenuStrings = new String[] {
			context.getString(R.string.browser_menu_open),
			context.getString(R.string.browser_menu_copy),
			context.getString(R.string.bookmark_add)
		};
		
		String[] imageMenuStrings = new String[] {
			context.getString(R.string.browser_menu_save_image),
			context.getString(R.string.browser_menu_load_image),
			context.getString(R.string.bookmark_add)
		};
		
		String[] imageLinkMenuStrings = new String[] {
			context.getString(R.string.browser_menu_save_image),
			context.getString(R.string.browser_menu_load_image),
			context.getString(R.string.browser_menu_copy),
			context.getString(R.string.bookmark_add)
		};
		
		pageMenuId = popMenuGroup.addMenu(this);
		selectTextMenuId = popMenuGroup.addMenu(this);
		imageMenuId = popMenuGroup.addMenu(this);
		imageLinkMenuId = popMenuGroup.addMenu(this);
        
        BdPopMenuGroup.getInstance().setMenuBackground(pageMenuId, R.drawable.browser_popup_bg);
        BdPopMenuGroup.getInstance().setMenuBackground(selectTextMenuId, R.drawable.browser_popup_bg);
        BdPopMenuGroup.getInstance().setMenuBackground(imageMenuId, R.drawable.browser_popup_bg);
		BdPopMenuGroup.getInstance().setMenuBackground(imageLinkMenuId, R.drawable.browser_popup_bg);

        BdPopMenuGroup.getInstance().addMenuItems(pageMenuId, pageMenuleStrings, R.color.popmenu_textcolor, pageMenuIcons);
        BdPopMenuGroup.getInstance().addMenuItems(selectTextMenuId, selectTextStrings, R.color.popmenu_textcolor, selectTextMenuIcons);
        BdPopMenuGroup.getInstance().addMenuItems(imageMenuId, imageMenuStrings, R.color.popmenu_textcolor, imageMenuIcons);
		BdPopMenuGroup.getInstance().addMenuItems(imageLinkMenuId, imageLinkMenuStrings, R.color.popmenu_textcolor, imageLinkMenuIcons);

        BdPopMenuGroup.getInstance().buildMenu(pageMenuId);
        BdPopMenuGroup.getInstance().buildMenu(selectTextMenuId);
        BdPopMenuGroup.getInstance().buildMenu(imageMenuId);
		BdPopMenuGroup.getInstance().buildMenu(imageLinkMenuId);
	}

	public String getCurrentUrl() {
		return currentWindow == null ? null : currentWindow.getUrl();
	}

	public String getCurrentTitle() {
		return currentWindow == null ? null : currentWindow.getTitle();
	}

	public List getWindows() {
		return windows;
	}

	/**
	 * Reports 0 while onMeasure has hidden the toolbar for the keyboard, so measure and layout
	 * extend the window area to the bottom edge.
	 */
	public int getToolbarHeight() {
		return bottomToolbar.getVisibility() == View.GONE ? 0 : bottomToolbarHeight;
	}

	/**
	 * The top adds the wrapper's top offset, which onMeasure sets to the search box height when it
	 * is visible.
	 */
	public Rect getWebViewRect() {
		Rect rect = new Rect();
		rect.left = windowWrapper.getLeft();
		rect.right = windowWrapper.getRight();
		rect.top = windowWrapper.getTop() + windowWrapper.getTopOffset();
		rect.bottom = windowWrapper.getBottom();
		return rect;
	}

	public BdWindow getCurrentWindow() {
		return currentWindow;
	}

	public void refreshPage() {
		if (currentWindow != null) {
			currentWindow.refresh();
		}
	}

	/**
	 * Hides the bar directly instead of waiting for a progress update, then refreshes the buttons
	 * so refresh replaces stop.
	 */
	public void stopLoading() {
		if (currentWindow != null) {
			currentWindow.stopLoading();
			progressBar.hide();
			updateNavigationButtons(currentWindow);
		}
	}

	public void releaseWindows() {
		for (int i = 0; i < windows.size(); i++) {
			BdWindow window = (BdWindow) windows.get(i);
			window.release();
		}
	}
	
	public FloatSearchBoxLayout getSearchBoxLayout() {
		return searchBoxLayout;
	}
	
	public RelativeLayout getBottomToolbar() {
		return bottomToolbar;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showHomeMenu(getRootView().findViewById(R.id.browser_bottom_menu));
			break;
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	public BrowserFragment getWebController() {
		return webController;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (popMenuGroup.isMenuShowing()) {
				popMenuGroup.hideMenus();
			} else {
			    if (currentWindow != null && currentWindow.onKeyDown(keyCode, event)) {
                
            } else if (currentWindow != null && currentWindow.getParentWindow() != null && getWindows().size() > 1) {
              	closeWindow(currentWindow, true);
			} else {
				return false;
			}
			}
			return true;
			
		}

		return false;
	}

    @Override
    public void onItemClick(int id, int position, String title) {
    	// Must come first: before initialization every menu id is 0, so the id comparisons below
    	// could not tell the menus apart.
    	ensureMenusInitialized();
    	if (id == pageMenuId) {
            switch(position) {
                case 0 :
                	if (currentWindow != null)
                		currentWindow.openSelectedLink();
                    break;
                case 1 :
                	if (currentWindow != null) {
                        // Logs the number of other windows, clamped so it never goes below 0.
                        BrowserStatistics.getInstance().logWindowCount(Math.max(windows.size()-1, 0));
                        // load is false, so the selected link is stored as the new window's
                        // pending URL instead of being loaded at once.
                        openWindow(currentWindow.getSelectedUrl(), currentWindow, false);
                	}
                    break;
                case 2:
                    if (currentWindow != null) {
						webController.copyToClipboard(currentWindow.getSelectedUrl());
                    }
                	break;
                case 3 :
                	if (currentWindow != null) {
                        webController.onStringEvent(currentWindow.getTitle(), currentWindow.getUrl());
                    }
                    BrowserStatistics.getInstance().logMenuClick();
                    break;
            }
            
        } else if (id == selectTextMenuId) {
            switch(position) {
                case 0 :
                	if (currentWindow != null)
                		currentWindow.selectText();
                    break;
                case 1 :
                	if (currentWindow != null) {
                        webController.launchExternal(currentWindow.getUrl(), currentWindow.getTitle());
                    }
                    break;
                case 2 :
                	if (currentWindow != null) {
                        webController.onStringEvent(currentWindow.getTitle(), currentWindow.getUrl());
                    }
                    BrowserStatistics.getInstance().logMenuClick();
                    break;
            }
        } else if (id == imageMenuId) {
        	switch(position) {
        	case 0 :
        		if (currentWindow != null && currentWindow.getSelectedUrl() != null)
        			downloadFile(currentWindow.getSelectedUrl(), null, null, null, -1);
        		break;
        	case 1 :
        		if (currentWindow != null && currentWindow.getSelectedUrl() != null) {
        			String url = currentWindow.getSelectedUrl();
        			boolean isTieba = matchesTiebaPattern(currentWindow.getUrl());
        			if (isTieba) {
        				FunctionCodeControl codeControl = FunctionCodeControl.getInstance(getContext());
    					String code = codeControl.getFunctionCode("piccapturecode");
    					if (!TextUtils.isEmpty(code)) {
            				// Builds a javascript: URL of the configured code followed by a
            				// getImageList call with the escaped image URL in single quotes; when
            				// no code is configured, or the page does not match the pattern, the
            				// image URL is loaded in the current window.
            				evaluateJavascript("javascript:"+code+"getImageList('"+escapeJsString(url)+"');");
    					} else {
            				loadInCurrent(url);
    					}
        			} else {
        				loadInCurrent(url);
        			}
        		}
        		break;
        	case 2 :
        		if (currentWindow != null) {
                    webController.onStringEvent(currentWindow.getTitle(), currentWindow.getUrl());
                }
                BrowserStatistics.getInstance().logMenuClick();
                break;
        	}
        } else if (id == imageLinkMenuId) {
        	switch(position) {
        	case 0 :
        		if (currentWindow != null && currentWindow.getSelectedUrl() != null)
        			downloadFile(currentWindow.getSelectedUrl(), null, null, null, -1);
        		break;
        	case 1 :
        		if (currentWindow != null && currentWindow.getSelectedUrl() != null) {
        			String url = currentWindow.getSelectedUrl();
        			boolean isTieba = matchesTiebaPattern(currentWindow.getUrl());
        			if (isTieba) {
        				FunctionCodeControl codeControl = FunctionCodeControl.getInstance(getContext());
    					String code = codeControl.getFunctionCode("piccapturecode");
    					if (!TextUtils.isEmpty(code)) {
            				evaluateJavascript("javascript:"+code+"getImageList('"+escapeJsString(url)+"');");
    					} else {
            				loadInCurrent(url);
    					}
        			} else {
        				loadInCurrent(url);
        			}
        		}
        		break;
        	case 2 :
        		// Position 2 of the image-link menu hands the controller's pending message to the
        		// current window, if there is one.
        		Message m = webController.getPendingMessage();
        		if (m != null && currentWindow != null) {
        			currentWindow.handleMessage(m);
        		}
        		break;
        	case 3 :
        		if (currentWindow != null) {
                    webController.onStringEvent(currentWindow.getTitle(), currentWindow.getUrl());
                }
                BrowserStatistics.getInstance().logMenuClick();
        		break;
        	}
        }
        
        // The clicked menu is hidden after every click, even when the position matched no case.
        popMenuGroup.hideMenu(id);
    }

    @Override
    public void onMenuHide(int menudId) {
    }

	/**
	 * Toolbar visibility is set before measuring so getToolbarHeight reflects it. The wrapper gets
	 * the full height minus the toolbar, and its top offset is the search box height added up
	 * before it. Example: height 1800 and toolbar 150 give the wrapper exactly 1650. The pop menu
	 * group gets the full height; the rest use their layout param heights.
	 */
	@Override
	protected void onMeasure(int widthMeausreSpec, int heightMeausreSpec) {
		boolean keyboardShown = isKeyboardShown(MeasureSpec.getSize(heightMeausreSpec));
		if (keyboardShown) {
			bottomToolbar.setVisibility(View.GONE);
			toolbarShadow.setVisibility(View.GONE);
		} else {
			bottomToolbar.setVisibility(View.VISIBLE);
			toolbarShadow.setVisibility(View.VISIBLE);
		}

		int measureWidth = MeasureSpec.getSize(widthMeausreSpec);
		int measureHeight = MeasureSpec.getSize(heightMeausreSpec);
		int totalHeight = 0;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int visibility = child.getVisibility();
			if (visibility == View.GONE) {
				continue;
			}
			
			int childHeightMeasureSpec = 0;
			if (child.equals(searchBoxLayout)) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
				totalHeight += child.getLayoutParams().height;
			} else if (child.equals(progressBar)) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
			} else if (child instanceof BdWindowWrapper) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight-getToolbarHeight(), MeasureSpec.EXACTLY);
				((BdWindowWrapper)child).setTopOffset(totalHeight);
			} else if (child instanceof BdPopMenuGroup) {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
			} else {
				childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY);
			}

			child.measure(widthMeausreSpec, childHeightMeasureSpec);
		}
		
		setMeasuredDimension(measureWidth, measureHeight);
	}
	
    /**
     * Runs the FrameLayout layout first, then repositions every visible child. The search box sits
     * at the top and advances top. The shadow check must precede the generic ImageView branch
     * because the shadows are ImageViews. The progress bar is centred on the search box's bottom
     * edge (top 140, height 6 gives 137..143). The toolbar and its shadow are pinned to the
     * bottom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    	
    	int childCount = getChildCount();
    	
    	int top = 0;
    	
    	for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			int visibility = child.getVisibility();
			if (visibility == View.GONE) {
				continue;
			}
			int height = child.getHeight();
			
			if (child.equals(searchBoxLayout)) {
				child.layout(0, top, getWidth(), top+height);
				top += height;
			} else if (child.equals(searchBoxShadow)) {
				child.layout(0, top, getWidth(), top+height);
			} else if (child.equals(toolbarShadow)) {
				child.layout(0, getHeight()-bottomToolbarHeight-toolbarShadowHeight, getWidth(), getHeight()-bottomToolbarHeight);
			} else if (child instanceof ImageView) {
				child.layout(0, top, getWidth(), top+height);
			} else if (child.equals(progressBar)) {
				child.layout(0, top-height/2, getWidth(), top-height/2+height);
			} else if (child.equals(bottomToolbar)) {
				int toolbarHeight = bottomToolbar.getHeight();
				child.layout(0, getHeight()-bottomToolbarHeight, getWidth(), getHeight());
			} else if (child instanceof BdPopMenuGroup) {
				child.layout(0, 0, getWidth(), getHeight());
			} else if (child instanceof BdWindowWrapper) {
				// The wrapper starts at the top edge rather than below the search box; the search
				// box area is carried by the top offset set in onMeasure.
				child.layout(0, 0, getWidth(), getHeight()-getToolbarHeight());
			} else {
				child.layout(0, top, getWidth(), getHeight()-getToolbarHeight());
			}
		}
    }
    
    /**
     * Builds the menus on first use, then shows the one registered under the matching id.
     */
    public void showSelectTextMenu() {
    	ensureMenusInitialized();
    	BdPopMenuGroup.getInstance().showMenu(selectTextMenuId);
    }

    public void showPageMenu() {
    	ensureMenusInitialized();
    	BdPopMenuGroup.getInstance().showMenu(pageMenuId);
    }

    public void showImageMenu() {
    	ensureMenusInitialized();
    	BdPopMenuGroup.getInstance().showMenu(imageMenuId);
    }
    
    public void showImageLinkMenu() {
    	ensureMenusInitialized();
    	BdPopMenuGroup.getInstance().showMenu(imageLinkMenuId);
    }
}
