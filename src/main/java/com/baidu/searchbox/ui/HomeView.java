/*
 * Hosts the home screen: a header background with a parallax effect behind a scroll view of cards,
 * plus an overlay that animates a screenshot of the page into a search box and then opens
 * SearchActivity. onFinishInflate wires up the scroll view and header, initCards builds the card
 * tasks once, and the host calls onResumeHome, onPauseHome and onDestroyHome. The open and close
 * animations run as chains of Handler messages that pass through handleMessage. The flags
 * inputShown and inputClosing, and the lazily created inputBox and handler, are shared across
 * those steps and the lifecycle calls. The header also starts a client update check on the first
 * resume after each pause.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.searchbox.SearchActivity;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.ViewRegistry;
import com.baidu.searchbox.headerbackground.HeaderBackgroundManager2;
import com.baidu.searchbox.home.CardElement;
import com.baidu.searchbox.home.EntranceElement;
import com.baidu.searchbox.home.HeaderBackgroundElement;
import com.baidu.searchbox.home.HomeTailElement;
import com.baidu.searchbox.home.HomeTaskManager;
import com.baidu.searchbox.home.PopularizeElement;
import com.baidu.searchbox.hotspot.HotspotCard;
import com.baidu.searchbox.nearby.NeighbourhoodFragment;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.update.UpdateConfig;
import com.baidu.searchbox.update.UpdateInfo;
import com.baidu.searchbox.update.UpdateListener;
import com.baidu.searchbox.update.UpdateManager;
import com.baidu.searchbox_zte.R;

public class HomeView extends DrawerContainer implements Handler.Callback {
    private static final boolean DEBUG = SearchBox.DEBUG & true;

    /**
     * Open sequence: MSG_ANIMATE_IN measures the travel distances, MSG_PRE_ANIMATE_IN starts the
     * animations, and MSG_ANIMATE_IN_END cleans up and launches search.
     */
    private static final int MSG_ANIMATE_IN = 200;
    private static final int MSG_PRE_ANIMATE_IN = 201;
    private static final int MSG_ANIMATE_IN_END = 202;

    /**
     * Close sequence, in the same order: capture and measure, animate, then hide the overlay.
     */
    private static final int MSG_ANIMATE_OUT = 300;
    private static final int MSG_PRE_ANIMATE_OUT = 301;
    private static final int MSG_ANIMATE_OUT_END = 302;

    /**
     * This class only reads this flag, in onResumeHome; while it stays false, every handled resume
     * runs checkUpdate.
     */
    boolean updateChecked = false;

    private SearchItemHolder inputBox;
    private HomeTaskManager cardManager;

    /**
     * Filled by captureBitmap only when its cache argument is true, and returned by later cached
     * calls as long as it has not been recycled.
     */
    private Bitmap cachedBitmap;
    /**
     * True from startCloseAnimation until MSG_ANIMATE_OUT_END or onPauseHome; it stops a second
     * close from being queued.
     */
    private boolean inputClosing;
    /**
     * True from showInputBox until MSG_ANIMATE_IN_END or the next onResumeHome, and it blocks
     * re-entry. onPauseHome does not clear it, so a resume can still finish the launch.
     */
    private boolean inputShown;

    /**
     * Created in ensureInputBox in the same branch as inputBox, so it is null exactly until the
     * input box exists.
     */
    private Handler handler;

    private HeaderBackgroundManager2 headerController;
    private HomeHeaderBackground headerBackground;
    private View header;
    private ImageSwitcher headerLogo;

    private HomeScrollView scrollView;
    /**
     * Set once by initCards; onResumeHome does nothing until then.
     */
    private boolean initialized = false;

    /**
     * Limits the per-resume work in onResumeHome to once between pauses; onPauseHome resets it.
     */
    private boolean resumeHandled = false;

    private UpdateListener updateListener = new HomeUpdateListener(this);

    public HomeView(Context context) {
        super(context);
        registerView(context);
    }

    public HomeView(Context context, AttributeSet set) {
        super(context, set);
        registerView(context);
    }

    public HomeView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        registerView(context);
    }

    /**
     * The matching ViewRegistry.unregister call is in onDestroyHome; the context argument is
     * unused.
     */
    private void registerView(Context context) {
        ViewRegistry.register(this);
    }

    void showUpdateDialog(UpdateInfo updateInfo) {

        LinearLayout content = (LinearLayout) ((LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.client_update_dialog, null);
        CheckBox ignoreUpdate = (CheckBox) content
                .findViewById(R.id.ignorecheckbox);
        ignoreUpdate.setText(R.string.update_checkbox_text);
        ignoreUpdate.setVisibility(View.VISIBLE);

        TextView changeLog = (TextView) content.findViewById(R.id.changelog);
        // The description is parsed as HTML; when it is null, the text from the layout stays as it
        // is.
        if (updateInfo.getDescription() != null) {
            changeLog.setText(Html.fromHtml(updateInfo.getDescription()));
        }
        // Setting a movement method turns the view's focusable and clickable flags on, so the
        // three calls after it must come afterwards to switch them off again while links stay
        // tappable.
        changeLog.setMovementMethod(LinkMovementMethod.getInstance());
        changeLog.setFocusable(false);
        changeLog.setClickable(false);
        changeLog.setLongClickable(false);

        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.find_high_package_dialog_title)
                .setView(content)
                .setPositiveButton(R.string.auto_update_dialog_button_update,
                        new UpdateDialogClickListener(this, updateInfo))
                .setNegativeButton(R.string.auto_update_dialog_button_later,
                        new IgnoreUpdateClickListener(this, ignoreUpdate, updateInfo))
                .show();

        // Attached after show() because the listener needs the dialog instance that show()
        // returns.
        ignoreUpdate.setOnCheckedChangeListener(new AutoUpdateCheckListener(this, dialog));
    }

    /**
     * top is the current scroll offset. Above maxScrollY the header is hidden and the overlay is
     * shown, offset by 0.6·max − 0.24·(max − top). For example, with max 200 and top 100 the
     * offset is 120 − 24 = 96, and the background scrolls by −40, which is 0.4 of the scroll.
     * Clamping top keeps the background from moving past −0.4·max.
     */
    private void updateHeaderOnScroll(int top) {
        boolean overlayShown = top < maxScrollY;
        if (overlayShown) {
            header.setVisibility(View.INVISIBLE);
        } else {
            header.setVisibility(View.VISIBLE);
        }
        headerBackground.setOverlayVisible(overlayShown);
        top = Math.min(top, maxScrollY);
        if (top < maxScrollY) {
            headerBackground.setOverlayOffset((int) (maxScrollY * 0.6f
                    + (maxScrollY - top) * (-0.24000001F)));
        }
        headerBackground.scrollTo(0, (int) (top * (-0.39999998F)));
        headerBackground.invalidate();
        invalidate();
    }

    /**
     * The distance the header background extends below the header, clamped at zero. For example, a
     * 500 px background with a 120 px header gives 380; onLayout uses the result as maxScrollY.
     */
    private int computeMaxHeaderOffset() {
        int offset = headerBackground.getMeasuredHeight()
                - header.getMeasuredHeight();
        if (offset < 0) {
            offset = 0;
        }
        return offset;
    }

    /**
     * Called from onFinishInflate, when the children looked up here already exist.
     */
    private void initScrollView() {
        if (DEBUG) {
            Log.d("HomeView", "init()");
        }
        scrollView = (HomeScrollView) findViewById(R.id.main_view);
        setScrollView(scrollView);
        initHeader();
    }

    private void initHeader() {
        headerBackground = (HomeHeaderBackground) findViewById(R.id.home_header_background);

        header = findViewById(R.id.home_header);
        headerBackground.setOverlayView(header);
        headerLogo = (ImageSwitcher) header.findViewById(R.id.home_header_logo);
        // An ImageSwitcher needs its factory before HeaderBackgroundManager2 can show images in
        // it.
        headerLogo.setFactory(new ImageSwitcherViewFactory(this));
        headerController = new HeaderBackgroundManager2(headerBackground,
                headerLogo);
        headerController.showCurrentHeader();

        HomeHeaderClickListener listener = new HomeHeaderClickListener(this);
        // The voice button and the search box share one listener.
        header.findViewById(R.id.float_voice_search).setOnClickListener(listener);
        header.findViewById(R.id.home_header_searchbox).setOnClickListener(listener);
    }

    /**
     * Captures the current screen without the cache and shows it under the search bar. The cancel
     * and voice buttons stay disabled while the overlay animates. The travel distances are read in
     * MSG_ANIMATE_IN, on a later turn of the message loop, instead of inline here.
     */
    final void showInputBox() {
        if (inputShown) {
            return;
        }

        inputShown = true;
        Bitmap current = captureBitmap(getWidth(), getHeight(), false);

        SearchItemHolder holder = ensureInputBox();
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setClickable(true);
        holder.itemView.invalidate();
        holder.screenshotView.setImageBitmap(current);
        holder.screenshotView.setVisibility(View.VISIBLE);
        holder.searchBoxView.setVisibility(View.VISIBLE);
        holder.searchOrCancelView.setVisibility(View.VISIBLE);
        holder.searchOrCancelView.setText(R.string.search_cancel);
        holder.searchOrCancelView.setEnabled(false);
        holder.voiceSearchView.setVisibility(View.VISIBLE);
        holder.voiceSearchView.setEnabled(false);
        handler.obtainMessage(MSG_ANIMATE_IN).sendToTarget();
    }

    /**
     * Inflates the ViewStub the first time only, because a stub's id no longer resolves once it
     * has been inflated. Later calls return the cached holder, and the handler is created together
     * with it.
     */
    private SearchItemHolder ensureInputBox() {
        SearchItemHolder holder = inputBox;
        if (holder == null) {
            holder = new SearchItemHolder(this);
            holder.itemView = ((ViewStub) findViewById(R.id.home_inputbox)).inflate();
            holder.screenshotView = (ImageView) holder.itemView
                    .findViewById(R.id.home_aim_screenshot);
            holder.searchBoxView = holder.itemView.findViewById(R.id.home_aim_searchbox);
            holder.searchOrCancelView = (TextView) holder.searchBoxView
                    .findViewById(R.id.float_search_or_cancel);
            holder.voiceSearchView = holder.searchBoxView.findViewById(R.id.float_voice_search);
            // Animation timings in ms. Each phase totals 300 ms.
            holder.fadeDuration = 150;
            holder.slideDuration = 150;
            inputBox = holder;
            handler = new Handler(this);
        }
        return holder;
    }

    /**
     * Makes the overlay visible and waits 50 ms before MSG_ANIMATE_OUT captures the page and
     * measures the travel distances.
     */
    private void startCloseAnimation() {
        if (inputClosing) {
            return;
        }
        SearchItemHolder holder = ensureInputBox();

        inputClosing = true;
        holder.itemView.setVisibility(View.VISIBLE);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_ANIMATE_OUT), 50);
    }

    /**
     * REORDER_TO_FRONT brings an existing SearchActivity forward instead of stacking a new one.
     * The extra uses the same key that handleBackAnimationIntent looks for.
     */
    private void startSearchActivity() {
        Context context = getContext();
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA_START_BACK_ANIMATION", true);
        context.startActivity(intent);
    }

    /**
     * If a check is already running and its result is a non-forced update, that result goes
     * straight to the listener. Otherwise a new check starts with the installed version. If the
     * package lookup fails, versionCode stays 0 and the config gets no version.
     */
    private void checkUpdate() {
        if (UpdateManager.getInstance(getContext()).isChecking()) {
            if (UpdateManager.getInstance(getContext()).getUpdateInfo() != null &&
                    !UpdateManager.getInstance(getContext()).getUpdateInfo().isForceUpgrade()) {
                updateListener.onUpdateInfo(UpdateManager.getInstance(getContext()).getUpdateInfo());
            }
        } else {
            UpdateConfig config = new UpdateConfig();
            int versionCode = 0;
            try {
                PackageInfo pinfo = getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0);
                config.setVersionCode(pinfo.versionCode);
                config.setVersionName(pinfo.versionName);
                versionCode = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The stored "ignore" value defaults to the installed version, and the larger of the
            // two is used. With version 50 installed, a stored 48 gives 50 and a stored 52 gives
            // 52.
            int ignoreVersion = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(
                    "ignore", versionCode);
            if (ignoreVersion >= versionCode) {
                config.setIgnoreVersionCode(ignoreVersion);
            } else {
                config.setIgnoreVersionCode(versionCode);
            }
            config.setForceUpdate(true);
            config.setListener(updateListener);
            UpdateManager.getInstance(getContext()).startUpdate(config);
        }
    }

    // Damps the drag the further the view is scrolled away from maxScrollY.
    @Override
    protected float adjustDrag(float drag) {
        // The factor is (8 − 7r³)/8, with r the fraction of maxScrollY still left to scroll. At
        // scrollY = max, r = 0 and the drag passes unchanged; at scrollY = 0 it is scaled by
        // 0.125; halfway it is about 0.89. A zero maxScrollY skips the division.
        if (maxScrollY != 0) {
            float responsiveness = (maxScrollY - getScrollY())
                    / (float) maxScrollY;
            float s = 0.125f * (8.0f - responsiveness * 7.0f * responsiveness
                    * responsiveness);
            return drag * s;
        } else {
            return drag;
        }
    }

    /**
     * width and height give the output size. The capture is scaled to fit the view's width, and
     * any failure returns null.
     */
    public Bitmap captureBitmap(int width, int height, boolean cache) {
        Bitmap capture = null;
        // A cached bitmap is returned whatever width and height were asked for.
        if (cache && cachedBitmap != null && !cachedBitmap.isRecycled()) {
            return cachedBitmap;
        } else if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }

        try {
            long begin = SearchBox.MULTIWINDOW_DEBUG ? SystemClock.uptimeMillis() : 0;
            // RGB_565 has no alpha, so the bitmap is erased to white first and any uncovered area
            // comes out white.
            capture = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            capture.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(capture);
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            int count = canvas.save();

            // For example, a 1080 px wide view captured at 540 px gives scale 0.5, so the clip
            // height height/scale is in view coordinates.
            float scale = capture.getWidth() / (float) getWidth();
            canvas.scale(scale, scale);

            canvas.clipRect(0, 0, getWidth(), (int) (height / scale));

            // Undoing the scroll makes the capture show the visible region, not the top of the
            // content.
            canvas.translate(-scrollX, -scrollY);
            draw(canvas);

            canvas.restoreToCount(count);
            if (SearchBox.MULTIWINDOW_DEBUG) {
                long end = SystemClock.uptimeMillis();
                Log.i("Multiwindow", "time:" + (end - begin) + "|w:" + width + "|h:" + height);
            }
            if (cache) {
                cachedBitmap = capture;
            }
        } catch (Exception e) {
            capture = null;
        }
        return capture;
    }

    @Override
    public void onDrawerScroll(int delta, int scrollY) {
        super.onDrawerScroll(delta, scrollY);
        // While scrollY is below the header height, the background stays visible at −0.4·max plus
        // the non-negative scroll. For example, max 200 and scrollY 50 put it at −80 + 50 = −30.
        // Past the header height it is hidden.
        if (scrollY < header.getHeight()) {
            headerBackground.setVisibility(View.VISIBLE);
            int backgroundY = (int) (maxScrollY * -0.39999998F + Math.max(0, scrollY));
            headerBackground.scrollTo(0, backgroundY);
        } else if (scrollY >= header.getHeight()) {
            headerBackground.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Clears the extra before starting the close, so the same intent cannot replay the animation.
     * The method returns false in every case.
     */
    public boolean handleBackAnimationIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra(
                              "EXTRA_START_BACK_ANIMATION", false)) {
            intent.putExtra("EXTRA_START_BACK_ANIMATION", false);

            startCloseAnimation();
        }
        return false;
    }

    /**
     * Needs scrollView and headerController, which onFinishInflate sets up. It runs only once, and
     * the cards are built by HomeTaskManager inside the home_content layout.
     */
    public void initCards() {
        if (initialized == false) {
            cardManager = new HomeTaskManager(getContext(), (LinearLayout) scrollView.findViewById(R.id.home_content));
            cardManager.addTask(new EntranceElement());
            cardManager.addTask(new CardElement(getContext()));
            cardManager.addTask(new NeighbourhoodFragment(getContext()));
            cardManager.addTask(new HotspotCard(getContext()));
            cardManager.addTask(new PopularizeElement());
            cardManager.addTask(new HomeTailElement());
            cardManager.addTask(new HeaderBackgroundElement(headerController));
            cardManager.start();
            initialized = true;
        }
    }

    /**
     * Only drops the reference without calling recycle(), so the next cached capture draws a new
     * bitmap.
     */
    public void recycleCachedBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap = null;
        }
    }

    public void onResumeHome() {
        if (initialized == false) {
            return;
        }

        if (DEBUG) {
            Log.d("HomeView", "onResume()");
        }

        // An open animation cut off by a pause leaves inputShown true. On return, the overlay is
        // kept and search opens directly; if no close is running, the overlay is hidden.
        if (inputShown) {
            inputShown = false;
            inputBox.itemView.setVisibility(View.VISIBLE);
            startSearchActivity();
        } else if (!inputClosing && inputBox != null) {
            inputBox.itemView.setVisibility(View.GONE);
        }

        if (resumeHandled == false) {
            resumeHandled = true;

            if (cardManager != null) {
                cardManager.startPendingTasks();
            }

            if (!updateChecked) {
                if (DEBUG) {
                    Log.d("HomeView", "Check client upgrade in Home onResume()");
                }
                checkUpdate();
            }
            String dingId = null;
            // This requires the view's context to be an Activity.
            Intent intent = ((Activity) getContext()).getIntent();
            if (intent != null && intent.getData() != null) {
                String command = intent.getData().getScheme() + "://";
                if (command.equals("widgetid://")) {
                    dingId = intent.getStringExtra("KEY_WIDGET_DING_ID");
                }
            }

            if (!TextUtils.isEmpty(dingId)) {
                intent.putExtra("KEY_WIDGET_DING_ID", "");
            }
            StatisticsLogger.logEvent(getContext(), "020102");
        }
    }

    /**
     * When an animation is on screen, all six animation message types are removed and the overlay
     * is hidden. The handler is non-null here because inputShown and inputClosing are only set
     * alongside ensureInputBox.
     */
    public void onPauseHome() {
        if (DEBUG) {
            Log.d("HomeView", "onPause()");
        }
        resumeHandled = false;
        if (inputShown || inputClosing) {
            inputClosing = false;
            handler.removeMessages(MSG_ANIMATE_IN);
            handler.removeMessages(MSG_PRE_ANIMATE_IN);
            handler.removeMessages(MSG_ANIMATE_IN_END);
            handler.removeMessages(MSG_ANIMATE_OUT);
            handler.removeMessages(MSG_PRE_ANIMATE_OUT);
            handler.removeMessages(MSG_ANIMATE_OUT_END);
            inputBox.itemView.setVisibility(View.GONE);
            inputBox.screenshotView.setImageDrawable(null);
        }
    }

    public void onDestroyHome() {
        if (cardManager != null) {
            cardManager.destroy();
        }
        ViewRegistry.unregister();
    }

    /**
     * The scroll position is read once for both measuring steps. Messages are only sent after
     * ensureInputBox, so holder is set whenever one arrives.
     */
    @Override
    public boolean handleMessage(Message message) {
        boolean handled = true;
        SearchItemHolder holder = inputBox;
        int currentY = scrollView.getScrollY();
        switch (message.what) {
            // Restores the screenshot view to full height and frees its bitmap before leaving for
            // the search activity.
            case MSG_ANIMATE_IN_END:
                inputShown = false;
                holder.screenshotView.clearAnimation();
                holder.searchBoxView.clearAnimation();
                holder.voiceSearchView.clearAnimation();
                holder.searchOrCancelView.clearAnimation();
                holder.screenshotView.setImageDrawable(null);
                holder.screenshotView.getLayoutParams().height = getHeight();
                startSearchActivity();
                break;
            case MSG_PRE_ANIMATE_IN:
                // The screenshot fades out over fadeDuration. Then, after fadeDuration, the search
                // bar slides vertically by verticalTravel, and the title and hint slide horizontally
                // by horizontalTravel over slideDuration.
                AlphaAnimation aaIn = new AlphaAnimation(1.0f, 0.0f);
                aaIn.setDuration(holder.fadeDuration);
                aaIn.setAnimationListener(new InputAnimationListener(this, holder));

                // The search bar starts verticalTravel away and settles at zero, so it appears to
                // move from the header search box into the panel.
                TranslateAnimation taIn1 = new TranslateAnimation(0, 0, holder.verticalTravel, 0);
                taIn1.setStartOffset(holder.fadeDuration);
                taIn1.setDuration(holder.slideDuration);
                taIn1.setInterpolator(new DecelerateInterpolator());

                AnimationSet asIn = new AnimationSet(false);
                asIn.addAnimation(taIn1);
                asIn.setFillAfter(true);

                TranslateAnimation taIn2 = new TranslateAnimation(holder.horizontalTravel, 0, 0, 0);
                taIn2.setInterpolator(new DecelerateInterpolator());
                taIn2.setStartOffset(holder.fadeDuration);
                taIn2.setDuration(holder.slideDuration);
                taIn2.setFillAfter(true);

                // The voice button and the title share one animation instance, so they move in
                // step.
                holder.screenshotView.startAnimation(aaIn);
                holder.searchBoxView.startAnimation(asIn);
                holder.voiceSearchView.startAnimation(taIn2);
                holder.searchOrCancelView.startAnimation(taIn2);
                // Fires at fadeDuration + slideDuration, after both phases have finished.
                handler.sendMessageDelayed(
                        handler.obtainMessage(MSG_ANIMATE_IN_END),
                        holder.fadeDuration + holder.slideDuration);
                break;
            case MSG_ANIMATE_IN:
                // The horizontal travel is the title's width, and the vertical travel runs from the
                // panel to the header search box, adjusted for the current scroll.
                holder.horizontalTravel = holder.searchOrCancelView.getMeasuredWidth();
                // For example, with the header search box at 300, the panel at 40 and 100 px of
                // scroll, the travel is −100 + 300 − 40 = 160.
                holder.verticalTravel = -currentY + findViewById(R.id.home_header_searchbox).getTop()
                        - holder.searchBoxView.findViewById(R.id.float_SearchPanel).getTop();
                handler.obtainMessage(MSG_PRE_ANIMATE_IN).sendToTarget();
                break;
            case MSG_ANIMATE_OUT_END:
                inputClosing = false;
                holder.screenshotView.clearAnimation();
                holder.searchBoxView.clearAnimation();
                holder.voiceSearchView.clearAnimation();
                holder.searchOrCancelView.clearAnimation();
                holder.itemView.setVisibility(View.GONE);
                holder.screenshotView.setImageDrawable(null);
                holder.screenshotView.getLayoutParams().height = getHeight();
                break;
            case MSG_PRE_ANIMATE_OUT:
                // The reverse of the open: the slides run first over slideDuration, then the
                // screenshot fades in starting at slideDuration.
                AlphaAnimation aaOut = new AlphaAnimation(0.0f, 1.0f);
                aaOut.setStartOffset(holder.slideDuration);
                aaOut.setDuration(holder.fadeDuration);
                aaOut.setAnimationListener(new HomeAnimationListener(this, holder));
                TranslateAnimation taOut1 = new TranslateAnimation(0, 0, 0, holder.verticalTravel);
                taOut1.setDuration(holder.slideDuration);
                taOut1.setInterpolator(new AccelerateInterpolator());
                AnimationSet asOut = new AnimationSet(false);
                asOut.addAnimation(taOut1);
                asOut.setFillAfter(true);

                TranslateAnimation taOut2 = new TranslateAnimation(0, holder.horizontalTravel, 0, 0);
                taOut2.setInterpolator(new AccelerateInterpolator());
                taOut2.setDuration(holder.slideDuration);
                taOut2.setFillAfter(true);

                holder.screenshotView.startAnimation(aaOut);
                holder.searchBoxView.startAnimation(asOut);
                holder.voiceSearchView.startAnimation(taOut2);
                holder.searchOrCancelView.startAnimation(taOut2);
                // Fires after both phases, at slideDuration + fadeDuration.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_ANIMATE_OUT_END), holder.fadeDuration + holder.slideDuration);
                break;
            case MSG_ANIMATE_OUT:
                // The overlay is hidden while the capture is taken, so the screenshot shows only
                // the home content.
                holder.itemView.setVisibility(View.INVISIBLE);
                Bitmap current = captureBitmap(getWidth(), getHeight(), false);

                holder.itemView.setVisibility(View.VISIBLE);
                holder.itemView.setClickable(true);
                holder.itemView.invalidate();
                holder.screenshotView.setImageBitmap(current);
                holder.screenshotView.setVisibility(View.INVISIBLE);
                holder.horizontalTravel = holder.searchOrCancelView.getMeasuredWidth();
                holder.verticalTravel = -currentY + findViewById(R.id.home_header_searchbox).getTop()
                    - holder.searchBoxView.findViewById(R.id.float_SearchPanel).getTop();
                handler.obtainMessage(MSG_PRE_ANIMATE_OUT).sendToTarget();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the children are inflated, so the lookups in initScrollView and initHeader
        // find their views.
        initScrollView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // maxScrollY is recomputed on every layout before anything is placed. The scroll view and
        // the overlay both start maxScrollY below the top.
        setMaxScrollY(computeMaxHeaderOffset());
        headerBackground.layout(left, top, left + headerBackground.getMeasuredWidth(),
                top + headerBackground.getMeasuredHeight());

        scrollView.layout(left, top + maxScrollY, left + scrollView.getMeasuredWidth(),
                top + maxScrollY + scrollView.getMeasuredHeight());

        if (inputBox != null) {
            inputBox.itemView.layout(left, maxScrollY, right, maxScrollY + inputBox.itemView.getMeasuredHeight());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Each scroll change updates the header parallax through updateHeaderOnScroll.
        updateHeaderOnScroll(t);
    }
}
