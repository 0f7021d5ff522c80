package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<MainActivity>> controllers = new ArrayList<ActivityController<MainActivity>>();

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @After
    public void destroy() {
        // The home view is held statically until its activity is destroyed.
        for (ActivityController<MainActivity> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    MainActivity launchHome() {
        MainActivity activity = launch();
        View start = findText(activity.getWindow().getDecorView(), "立即体验");
        if (start != null) {
            start.performClick();
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void firstLaunchShowsIntroductionThenHome() {
        MainActivity activity = launch();
        boolean heartBeat = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            heartBeat |= wrapper.getIntentFilter().hasAction("com.baidu.searchbox.action.HEART_BEAT");
        }
        assertTrue("the application set itself up in its own process", heartBeat);
        ViewGroup workspace = (ViewGroup) activity.findViewById(R.id.workspace);
        assertEquals(4, workspace.getChildCount());
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.dots_layout)).getChildCount());
        assertNull(activity.findViewById(R.id.home_header_searchbox));

        findText(activity.getWindow().getDecorView(), "立即体验").performClick();
        ShadowLooper.idleMainLooper();

        assertNull(activity.findViewById(R.id.workspace));
        assertTrue(activity.findViewById(R.id.home_header_searchbox).isShown());
        assertTrue(activity.findViewById(R.id.qrcode_scanner).isShown());
        assertTrue(activity.findViewById(R.id.website_colletion).isShown());
        assertTrue(activity.findViewById(R.id.phonenumber_collection).isShown());
    }

    @Test
    public void secondLaunchShowsHomeAtOnce() {
        launchHome();
        destroy();
        controllers.clear();
        MainActivity activity = launch();
        assertNull(activity.findViewById(R.id.workspace));
        assertTrue(activity.findViewById(R.id.home_header_searchbox).isShown());
    }

    @Test
    public void homeSearchBoxOpensSearch() {
        MainActivity activity = launchHome();
        activity.findViewById(R.id.home_header_searchbox).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
    }

    static void pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = launchHome();
        pressBack(activity);
        assertEquals(activity.getString(R.string.exit_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }
}
