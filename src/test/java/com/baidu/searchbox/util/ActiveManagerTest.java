package com.baidu.searchbox.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActiveManagerTest {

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

    @Test
    public void activatesOnceTheServerGivesATime() {
        ActiveManager manager = ActiveManager.getInstance(app);
        server.reply("action=active", "0");
        manager.activate(app);
        assertFalse(manager.isActivated());
        int sent = server.lastIndexOf("action=active");
        assertTrue(server.requests.get(sent).contains("uuid=" + IoUtils.getUuid(app)));
        assertTrue(server.bodies.get(sent).contains("cuid=" + manager.getCuid()));

        server.reply("action=active", "1700000000");
        manager.activate(app);
        assertTrue(manager.isActivated());
        assertEquals("1700000000", manager.getTimeParam());
        assertTrue(manager.getActiveTime() > 0);
        sent = server.lastIndexOf("action=active");

        manager.activate(app);
        assertEquals(sent, server.lastIndexOf("action=active"));
    }
}
