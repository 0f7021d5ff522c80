package com.baidu.searchbox.location;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.webkit.CookieManager;

import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.MainActivityTest;
import com.baidu.searchbox.Singletons;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {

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
    public void fixOnResumeSetsTheCookieAndUploadsToPush() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager system =
                (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(system).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        server.reply("type=push", "");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        try {
            // past the introduction, the home screen comes up whole
            MainActivityTest.findText(controller.get().getWindow().getDecorView(), "立即体验").performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Location fix = new Location(android.location.LocationManager.NETWORK_PROVIDER);
            fix.setLongitude(116.3);
            fix.setLatitude(39.9);
            fix.setTime(System.currentTimeMillis());
            shadowOf(system).simulateLocation(fix);

            String upload = null;
            for (int i = 0; i < 100 && upload == null; i++) {
                ShadowLooper.idleMainLooper();
                synchronized (server.requests) {
                    for (int r = 0; r < server.requests.size(); r++) {
                        if (server.requests.get(r).contains("type=push") && server.bodies.get(r).contains("crd=")) {
                            upload = URLDecoder.decode(server.bodies.get(r), "UTF-8");
                        }
                    }
                }
                Thread.sleep(100);
            }
            assertNotNull(upload);
            assertTrue(upload, upload.contains("crd=116.300000_39.900000") && upload.contains("location_flag=1"));
            ShadowLooper.idleMainLooper();

            assertNotNull(LocationManager.getInstance(app).getLocationInfo());
            String cookie = CookieManager.getInstance().getCookie("www.searchportal.example");
            assertNotNull(cookie);
            String value = URLDecoder.decode(cookie.substring(cookie.indexOf("H_LOC_APP=") + 10), "UTF-8");
            assertTrue(value, value.contains("\"crd\":\"116.300000_39.900000"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
