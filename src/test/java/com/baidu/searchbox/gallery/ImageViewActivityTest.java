package com.baidu.searchbox.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.ImageView;

import com.baidu.browser.framework.BdWindow;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox_zte.R;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    private LocalServer server;
    private HttpServer images;
    private ActivityController<MainActivity> main;
    private ActivityController<ImageViewActivity> viewer;
    private Application app;

    private static byte[] png(int width, int height, int rgb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    private void serve(String path, final byte[] body) {
        images.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        // A new process: the image cache is made again, and its folder exists.
        ReflectionHelpers.setStaticField(ImageCacheManager.class, "instance", null);
        ((File) ReflectionHelpers.getStaticField(ImageCacheManager.class, "cacheDir")).mkdirs();
        server = new LocalServer();
        server.pointApp();
        images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.start();
        serve("/a.png", png(400, 300, 0xFF0000));
        serve("/b.png", png(200, 600, 0x0000FF));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (viewer != null) {
            viewer.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        images.stop(0);
        server.stop();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    static BdWindow findWindow(View view) {
        if (view instanceof BdWindow) {
            return (BdWindow) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BdWindow found = findWindow(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String image(String name) {
        return "http://127.0.0.1:" + images.getAddress().getPort() + name;
    }

    /** A page's image-list script hands its images to the browser window; the viewer opens. */
    private ImageViewActivity openFromPage(int index) throws Exception {
        String page = server.url() + "/thread.html";
        Intent intent = new Intent("com.baidu.searchbox.action.VIEW", Uri.parse(page));
        intent.setClass(app, MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        WebView webView = findWindow(main.get().getWindow().getDecorView()).getExploreView().getWebView();
        BdWindow.JavaScriptInterface bridge = (BdWindow.JavaScriptInterface) shadowOf(webView)
                .getJavascriptInterface("bd_browser");
        bridge.showImageList("[\"" + image("/a.png") + "\",\"" + image("/b.png") + "\"]", index);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());
        viewer = Robolectric.buildActivity(ImageViewActivity.class, started).setup();
        final ImageViewActivity activity = viewer.get();
        waitFor(() -> shownBitmapWidth(activity) > 0);
        return activity;
    }

    private static int shownBitmapWidth(ImageViewActivity activity) {
        ImageView page = (ImageView) activity.imageGallery.getCurrentView();
        return page == null || page.getDrawable() == null ? 0 : page.getDrawable().getIntrinsicWidth();
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        touch(view, t, t, MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 4; i++) {
            touch(view, t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y);
        }
        touch(view, t, t + 50, MotionEvent.ACTION_UP, toX, y);
    }

    private static void tap(View view, long at) {
        touch(view, at, at, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, at, at + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A mounted SD card with this much room. */
    private static void setFreeSpace(long bytes) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), (int) (bytes / 4096) * 2,
                (int) (bytes / 4096), (int) (bytes / 4096));
    }

    @Test
    public void pageThroughZoomAndSaveTheImages() throws Exception {
        setFreeSpace(64L << 20);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        ImageViewActivity activity = openFromPage(1);
        ViewSwitcher gallery = activity.imageGallery;
        assertEquals(1, gallery.getCurrentPage());
        assertEquals(200, shownBitmapWidth(activity));

        swipe(gallery, 50, gallery.getWidth() - 50);
        assertEquals(0, gallery.getCurrentPage());
        waitFor(() -> shownBitmapWidth(activity) == 400);

        // A double tap zooms in; while zoomed the pages don't move.
        View page = gallery.getCurrentView();
        long t = SystemClock.uptimeMillis();
        tap(page, t);
        tap(page, t + 150);
        assertEquals(3f, ((ImageViewTouch) page).getScale(), 0.01f);
        swipe(gallery, gallery.getWidth() - 50, 50);
        assertEquals(0, gallery.getCurrentPage());
        tap(page, t + 300);
        tap(page, t + 450);
        assertEquals(1f, ((ImageViewTouch) page).getScale(), 0.01f);

        // A single tap shows the bar; save copies the image to baidu/image on the SD card.
        tap(page, SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View bar = activity.findViewById(R.id.image_control_bar);
        assertTrue(bar.isShown());
        activity.findViewById(R.id.image_save).performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "baidu/image/"
                + String.format("%tY%<tm%<td-1.png", new java.util.Date()));
        assertTrue(saved.isFile());
        assertEquals(activity.getString(R.string.image_saved, saved.getPath()), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageWithoutContentTypeStillShows() throws Exception {
        final byte[] body = png(400, 300, 0xFF0000);
        images.removeContext("/a.png");
        images.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        ImageViewActivity activity = openFromPage(0);
        assertEquals(400, shownBitmapWidth(activity));
    }

    @Test
    public void aJumpOrANewAdapterKeepsEachPageOnItsChild() {
        ViewSwitcher gallery = new ViewSwitcher(app);
        gallery.setLoadModeAndPage(1, 0);
        ItemViewProvider pages = new ItemViewProvider() {
            public int getCount() {
                return 5;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView != null ? convertView : new View(app);
            }
        };
        gallery.setAdapter(pages);
        gallery.setCurrentPage(2, false);
        assertEquals(Integer.valueOf(2), gallery.getCurrentView().getTag());
        gallery.setAdapter(pages);
        assertEquals(1, gallery.getChildCount());
        assertEquals(Integer.valueOf(2), gallery.getCurrentView().getTag());
    }

    @Test
    public void saveWithoutSpaceSaysSoAndWritesNothing() throws Exception {
        setFreeSpace(1L << 20);
        ImageViewActivity activity = openFromPage(0);
        activity.findViewById(R.id.image_save).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.image_low_storage), ShadowToast.getTextOfLatestToast());
        assertNull(new File(Environment.getExternalStorageDirectory(), "baidu/image").list());
    }
}
