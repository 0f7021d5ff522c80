package com.baidu.searchbox.headerbackground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.searchbox.HomeCardsFixture;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The header background and logo of the home screen, preset or daily. The clock of these
 * packages is the test's (SystemClock), so that the header can be seen at a chosen time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.baidu.searchbox.headerbackground", "com.baidu.searchbox.home"})
public class HeaderBackgroundTest {

    private HomeCardsFixture home;

    @Before
    public void setUp() throws Exception {
        home = new HomeCardsFixture();
    }

    @After
    public void tearDown() {
        home.stop();
    }

    /** The drawables the switcher holds, by resource name. */
    private static List<String> images(MainActivity activity, int switcher) {
        ViewGroup group = (ViewGroup) activity.findViewById(switcher);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            Drawable drawable = ((ImageView) group.getChildAt(i)).getDrawable();
            if (drawable != null) {
                names.add(activity.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId()));
            }
        }
        return names;
    }

    @Test
    public void presetHeaderShowsInItsTimeRange() {
        // preset/header_bg_logo.json: version 1 from 1801929600 to 1802534399 (seconds).
        SystemClock.setCurrentTimeMillis((1801929600L + 3600) * 1000);
        MainActivity activity = home.launchHome();

        assertTrue(images(activity, R.id.home_header_logo).contains("home_header_logo_festival"));
        assertTrue(images(activity, R.id.home_header_background).contains("home_header_background_festival"));
    }

    @Test
    public void dailyHeaderFollowsTheTimeOfDay() {
        Calendar morning = Calendar.getInstance();
        morning.set(2026, Calendar.MARCH, 2, 7, 30);
        SystemClock.setCurrentTimeMillis(morning.getTimeInMillis());
        MainActivity activity = home.launchHome();

        assertEquals("[home_header_logo]", images(activity, R.id.home_header_logo).toString());
        assertEquals("[home_header_background_moring]", images(activity, R.id.home_header_background).toString());
    }
}
