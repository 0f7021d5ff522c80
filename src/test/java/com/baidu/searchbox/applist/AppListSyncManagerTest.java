package com.baidu.searchbox.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.Singletons;
import com.baidu.searchbox.applist.cache.AppCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppListSyncManagerTest {

    private LocalServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Singletons.clearServices();
        server = new LocalServer();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String lastPost() {
        String last = null;
        synchronized (server.requests) {
            for (String request : server.requests) {
                last = request.contains("needsmeet") ? request : last;
            }
        }
        return last;
    }

    private int posts() {
        int posts = 0;
        synchronized (server.requests) {
            for (String request : server.requests) {
                posts += request.contains("needsmeet") ? 1 : 0;
            }
        }
        return posts;
    }

    @Test
    public void appsAreKeptOnlyOnceTheServerTookThem() throws Exception {
        AppListSyncManager manager = AppListSyncManager.getInstance(app);
        // refused: nothing is kept, so the next check posts the apps again
        manager.syncCheck();
        assertEquals(1, posts());
        assertTrue(AppCacheManager.getInstance(app).getAllApps().isEmpty());

        server.reply("needsmeet", "");
        manager.syncCheck();
        assertEquals(2, posts());
        assertTrue(server.bodies.get(server.requests.lastIndexOf(lastPost())).contains(app.getPackageName()));
        for (int i = 0; i < 50 && AppCacheManager.getInstance(app).getAllApps().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(!AppCacheManager.getInstance(app).getAllApps().isEmpty());

        // nothing changed since: nothing is posted
        manager.syncCheck();
        assertEquals(2, posts());
    }
}
