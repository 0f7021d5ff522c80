package com.baidu.searchbox.telephonesearch.ui;

import com.baidu.searchbox.MainActivityTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {

    static final String DIRECTORY = "{\"recent\":[{\"name\":\"工商银行\",\"numbers\":[\"95588\"]}],"
            + "\"categories\":[{\"title\":\"快递\",\"items\":[{\"name\":\"顺丰\",\"numbers\":[\"95338\",\"4008111111\"]}]}]}";

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
        // a new process: no directory request made yet
        ReflectionHelpers.setStaticField(PhoneNumbersMainActivity.class, "lastRequestTime", 0L);
    }

    @After
    public void destroy() {
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    static String reply(String name, String data) {
        return "<appcommand name=\"x\"><do><action>" + name + "</action><data_set version=\"7\"><data name=\""
                + name + "\">" + data + "</data></data_set></do></appcommand>";
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Waits for the request thread's answer to reach the main looper. */
    static void awaitReply(LocalServer server, int requests) throws InterruptedException {
        for (int i = 0; i < 100 && server.requests.size() < requests; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    String bodyOf(String request) {
        for (int i = 0; i < server.requests.size(); i++) {
            if (server.requests.get(i).contains(request)) {
                return server.bodies.get(i);
            }
        }
        return null;
    }

    static void layout(Activity activity) {
        View view = activity.getWindow().getDecorView();
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void homeEntranceShowsServedDirectoryAndDials() throws Exception {
        server.reply("type=gettelnumber", reply("gettelnumber", DIRECTORY));
        MainActivity home = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        View start = MainActivityTest.findText(home.getWindow().getDecorView(), "立即体验");
        if (start != null) {
            start.performClick();
            ShadowLooper.idleMainLooper();
        }
        home.findViewById(R.id.phonenumber_collection).performClick();
        Intent entrance = shadowOf(home).getNextStartedActivity();
        assertEquals(PhoneNumbersMainActivity.class.getName(), entrance.getComponent().getClassName());

        start(PhoneNumbersMainActivity.class, entrance);
        awaitReply(server, 1);
        String body = URLDecoder.decode(bodyOf("type=gettelnumber"), "UTF-8");
        assertTrue(body, body.contains("version={\"telnumber_version\":\"0\"}"));

        // the directory fetched now shows from the next visit on
        PhoneNumbersMainActivity directory = start(PhoneNumbersMainActivity.class, entrance);
        layout(directory);
        GridView grid = (GridView) directory.findViewById(R.id.freq_numbers);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(MainActivityTest.findText(grid, "工商银行").isShown());
        shadowOf(grid).performItemClick(0);
        Intent call = shadowOf(directory).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:95588", call.getDataString());
    }

    @Test
    public void categoryListsItsEntriesAndAsksWhichNumber() throws Exception {
        new com.baidu.searchbox.telephonesearch.PhoneNumberLoader(org.robolectric.RuntimeEnvironment.getApplication())
                .writeCache(DIRECTORY);
        PhoneNumbersMainActivity directory = start(PhoneNumbersMainActivity.class, new Intent());
        layout(directory);
        GridView grid = (GridView) directory.findViewById(R.id.freq_numbers);
        shadowOf(grid).performItemClick(1);
        ShadowLooper.idleMainLooper();
        layout(directory);
        assertEquals("快递", ((TextView) directory.findViewById(R.id.titlebar_mid_txt)).getText().toString());
        ListView entries = (ListView) directory.findViewById(android.R.id.list);
        assertEquals(1, entries.getAdapter().getCount());
        entries.getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView numbers = (ListView) dialog.findViewById(R.id.phone_list);
        assertEquals(2, numbers.getAdapter().getCount());
    }

    @Test
    public void searchAsksServerAndListsFoundNumbers() throws Exception {
        server.reply("type=telsearch", reply("telsearch", "[{\"name\":\"中国移动\",\"numbers\":[\"10086\"]}]"));
        PhoneNumbersSearchActivity search = start(PhoneNumbersSearchActivity.class, new Intent());
        search.queryInput.setText("移动");
        TextView action = (TextView) search.findViewById(R.id.float_search_or_cancel);
        action.performClick();
        awaitReply(server, 1);
        assertEquals("word=移动", URLDecoder.decode(bodyOf("type=telsearch"), "UTF-8"));
        layout(search);
        ListView list = (ListView) search.findViewById(R.id.entity_list);
        assertTrue(list.isShown());
        ((View) MainActivityTest.findText(list, "中国移动").getParent()).performClick();
        Intent call = shadowOf(search).getNextStartedActivity();
        assertEquals("tel:10086", call.getDataString());
    }
}
