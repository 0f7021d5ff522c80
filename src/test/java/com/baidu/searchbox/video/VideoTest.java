package com.baidu.searchbox.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.browser.framework.BdWindow;
import com.baidu.searchbox.LocalServer;
import com.baidu.searchbox.MainActivity;
import com.baidu.searchbox.downloads.DownloadService;
import com.baidu.searchbox.video.cache.CacheManager2;
import com.baidu.searchbox.video.cache.SqliteCache;
import com.baidu.searchbox.video.parse.sites.PageContext;
import com.baidu.searchbox.video.sniff.SniffManager;
import com.baidu.searchbox.video.unp2p.Unp2pSites;
import com.baidu.searchbox_zte.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;
    private ActivityController<VideoPlayerActivity> player;
    private Application app;
    private VideoConfig config;

    @Before
    public void setUp() throws Exception {
        // Each test is a new process: the video singletons start empty.
        ReflectionHelpers.setStaticField(VideoConfig.class, "sInstance", null);
        ReflectionHelpers.setStaticField(VideoTrigger.class, "sPrepareState", PrepareState.UNPREPARED);
        ReflectionHelpers.setStaticField(SniffManager.class, "instance", null);
        ReflectionHelpers.setStaticField(CacheManager2.class, "cache", null);
        ReflectionHelpers.setStaticField(Unp2pSites.class, "sSites", null);
        ReflectionHelpers.setStaticField(VideoCoreDownloader.class, "sRequested", false);
        server = new LocalServer();
        server.pointApp();
        app = RuntimeEnvironment.getApplication();
        config = VideoConfig.getInstance(app);
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        server.stop();
    }

    /** The device's CPU, as VideoConfig keeps it once read from /proc/cpuinfo. */
    private void setCpu(CPU_TYPE type) {
        ReflectionHelpers.setField(config, "cpuType", type);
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

    /** Opens the page in the app's browser; the page view starts it and keeps it as its WebView would. */
    private BdWindow browse(String url) {
        Intent intent = new Intent("com.baidu.searchbox.action.VIEW", Uri.parse(url));
        intent.setClass(app, MainActivity.class);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        BdWindow window = findWindow(main.get().getWindow().getDecorView());
        WebView webView = window.getExploreView().getWebView();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).pushEntryToHistory(url);
        return window;
    }

    private VideoPlayerActivity play(Intent intent) throws InterruptedException {
        player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        final VideoPlayerActivity activity = player.get();
        waitFor(() -> activity.mCurrentState == 4 || activity.isFinishing());
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void videoPageOffersPlayAndThePlayerResumesWhereItStopped() throws Exception {
        setCpu(CPU_TYPE.ARMV7_NEON);
        config.setUnp2pList(new String[] {"127.0.0.1"});
        server.reply("/movie.html", "<html><body><video src=\"/clip.mp4\"></video></body></html>");
        String page = server.url() + "/movie.html";
        BdWindow window = browse(page);
        waitFor(() -> window.findViewById(R.id.video_explore_floatbar_play) != null);

        window.findViewById(R.id.video_explore_floatbar_play).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra(VideoPlayerActivity.SRC_URL_NAME));
        assertEquals(server.url() + "/clip.mp4", intent.getStringExtra(VideoPlayerActivity.DEST_URL_NAME));

        ShadowMediaMetadataRetriever.addMetadata(server.url() + "/clip.mp4",
                MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        VideoPlayerActivity activity = play(intent);
        View root = activity.getWindow().getDecorView();
        // The help shows on the first launch and holds the video until it is closed.
        assertTrue(root.findViewById(R.id.video_play_help_exit).isShown());
        assertFalse(activity.mPlayerController.isPlaying());
        root.findViewById(R.id.video_play_help_exit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.mPlayerController.isPlaying());
        assertTrue(root.findViewById(R.id.video_bottomControllerLinearLayout).isShown());
        assertEquals("02:05", text(root, R.id.video_time));
        assertEquals(125, activity.mSeekBar.getMax());

        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        player.pause();
        // The player writes the position on its own thread, which it ends when destroyed.
        SqliteCache positions = (SqliteCache) new CacheManager2().getCache(app);
        waitFor(() -> positions.getPosition(page) >= 31);
        player.stop().destroy();

        activity = play(intent);
        root = activity.getWindow().getDecorView();
        assertNull(root.findViewById(R.id.video_play_help_exit));
        assertTrue(activity.mPlayerController.isPlaying());
        assertTrue(activity.mPlayerController.getCurrentPosition() >= 31);
    }

    @Test
    public void severalEpisodesAreListedAndTheChosenOnePlays() throws Exception {
        setCpu(CPU_TYPE.ARMV7_NEON);
        config.setP2pSniffAddr(server.url() + "/vsniffer?version=%s&pccode=%d&url=%s");
        server.reply("/vsniffer", "{\"bdhd\":\"\",\"ref_url\":\"\",\"play_urls\":["
                + "{\"bdhd\":\"bdhd://100|AB|Episode 1\",\"url\":\"http://site/1\"},"
                + "{\"bdhd\":\"bdhd://200|CD|Episode 2\",\"url\":\"http://site/2\"}]}");
        String page = server.url() + "/series.html";
        BdWindow window = browse(page);
        // The server's answer is shown a second later.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return window.findViewById(R.id.video_explore_floatbar_play) != null;
        });
        assertTrue(server.requests.contains("/vsniffer?version=1.0&pccode=1&url=" + Uri.encode(page)));
        assertEquals("2", text(window, R.id.video_explorer_floatbar_icon));

        window.findViewById(R.id.video_explore_floatbar_play).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoEpisodeSelectorActivity.class.getName(), intent.getComponent().getClassName());
        VideoEpisodeSelectorActivity selector = Robolectric.buildActivity(VideoEpisodeSelectorActivity.class, intent)
                .setup().get();
        ListView list = (ListView) selector.findViewById(R.id.video_episode_list);
        assertEquals(2, list.getChildCount());
        assertEquals("Episode 2", text(list.getChildAt(1), R.id.video_episode_item_text));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent chosen = shadowOf(selector).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("http://site/2", chosen.getStringExtra(VideoPlayerActivity.SRC_URL_NAME));
        assertEquals("bdhd://200|CD|Episode 2", chosen.getStringExtra(VideoPlayerActivity.DEST_URL_NAME));

        // The bar's exit button takes it away.
        window.findViewById(R.id.video_explore_floatbar_exit).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(window.findViewById(R.id.video_explore_floatbar_play));
    }

    @Test
    public void aSniffReplyWithoutTopKeysOrWithABadEntryStillOffersTheOthers() throws Exception {
        setCpu(CPU_TYPE.ARMV7_NEON);
        config.setP2pSniffAddr(server.url() + "/vsniffer?version=%s&pccode=%d&url=%s");
        server.reply("/vsniffer", "{\"play_urls\":["
                + "{\"bdhd\":\"bdhd://100|AB|Episode 1\"},"
                + "{\"bdhd\":\"bdhd://200|CD|Episode 2\",\"url\":\"http://site/2\"},"
                + "{\"bdhd\":\"bdhd://300|EF|Episode 3\",\"url\":\"http://site/3\"}]}");
        BdWindow window = browse(server.url() + "/series.html");
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return window.findViewById(R.id.video_explore_floatbar_play) != null;
        });
        assertEquals("2", text(window, R.id.video_explorer_floatbar_icon));
    }

    @Test
    public void thePageHtmlIsParsedForItsPlaylistEpisode() throws Exception {
        setCpu(CPU_TYPE.ARMV7_NEON);
        config.setP2pSniffAddr(server.url() + "/vsniffer?version=%s&pccode=%d&url=%s");
        server.reply("/playdata/12.js", "var list = ['bdhd://111|AA|First.rmvb', 'bdhd://222|BB|Second.rmvb'];");
        String page = server.url() + "/show/movie-1.html";
        BdWindow window = browse(page);
        WebView webView = window.getExploreView().getWebView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.local_obj.showSource("));
        // The injected script hands the page's HTML back.
        ((InJavaScriptLocalObj) shadowOf(webView).getJavascriptInterface("local_obj"))
                .showSource("<html><head><script src=\"/playdata/12.js\"></script></head></html>");
        waitFor(() -> window.findViewById(R.id.video_explore_floatbar_play) != null);

        window.findViewById(R.id.video_explore_floatbar_play).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(page, intent.getStringExtra(VideoPlayerActivity.SRC_URL_NAME));
        assertEquals("bdhd://222|BB|Second.rmvb", intent.getStringExtra(VideoPlayerActivity.DEST_URL_NAME));
        assertEquals(2, intent.getIntExtra("com.baidu.searchbox.video.VideoPlayerActivity.video_type", 0));
    }

    @Test
    public void scriptVariablesWithSpacesAroundTheEqualsSignMakeThePlaydataAddress() throws Exception {
        server.reply("/playdata/12.js?v=1", "var list = ['bdhd://111|AA|First.rmvb'];");
        String src = "<script>var id = \"12\"; var path = \"/playdata/\" + id + \".js?v=1\"</script>";
        assertEquals("bdhd://111|AA|First.rmvb",
                new PageContext().parse(server.url() + "/show/a.html", src));
    }

    private static void touch(VideoPlayerActivity activity, long down, long at, int action, float x, float y) {
        android.view.MotionEvent event = android.view.MotionEvent.obtain(down, at, action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTapTogglesTheControlsAndADragAcrossSeeks() throws Exception {
        String clip = server.url() + "/long.mp4";
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "600000");
        Intent intent = new Intent(app, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.SRC_URL_NAME, server.url() + "/long.html");
        intent.putExtra(VideoPlayerActivity.DEST_URL_NAME, clip);
        VideoPlayerActivity activity = play(intent);
        activity.findViewById(R.id.video_play_help_exit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View controls = activity.findViewById(R.id.video_bottomControllerLinearLayout);
        assertTrue(controls.isShown());

        long t = android.os.SystemClock.uptimeMillis();
        touch(activity, t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100);
        touch(activity, t, t + 50, android.view.MotionEvent.ACTION_UP, 100, 100);
        assertFalse(controls.isShown());

        // A drag across half the screen moves 30 seconds on.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int before = activity.mPlayerController.getCurrentPosition();
        touch(activity, t + 100, t + 100, android.view.MotionEvent.ACTION_DOWN, 10, 100);
        touch(activity, t + 100, t + 150, android.view.MotionEvent.ACTION_MOVE, 10 + width / 4f, 100);
        touch(activity, t + 100, t + 200, android.view.MotionEvent.ACTION_MOVE, 10 + width / 2f, 100);
        touch(activity, t + 100, t + 250, android.view.MotionEvent.ACTION_UP, 10 + width / 2f, 100);
        ShadowLooper.idleMainLooper();
        assertEquals(before + 30, activity.mPlayerController.getCurrentPosition(), 1);
    }

    @Test
    public void aVideoThePageWouldDownloadIsPlayedInstead() throws Exception {
        String page = server.url() + "/links.html";
        BdWindow window = browse(page);
        WebView webView = window.getExploreView().getWebView();
        shadowOf(webView).getDownloadListener().onDownloadStart(server.url() + "/talk.mp4", "UA", null, "video/mp4", 1000);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(page, intent.getStringExtra(VideoPlayerActivity.SRC_URL_NAME));
        assertEquals(server.url() + "/talk.mp4", intent.getStringExtra(VideoPlayerActivity.DEST_URL_NAME));
    }

    private static byte[] coreZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"libcyberplayer.so", "libffmpeg.so"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The next service the app started whose intent matches. */
    private Intent nextService(java.util.function.Predicate<Intent> matches) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null && !matches.test(intent)) {
        }
        return intent;
    }

    @Test
    public void aCpuWithoutItsCoreDownloadsTheCoreAndUnzipsIt() throws Exception {
        final byte[] zip = coreZip();
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/core.zip", exchange -> {
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        files.start();
        try {
            setCpu(CPU_TYPE.ARMV7_VFP);
            config.setArmv7VfpAddr("http://127.0.0.1:" + files.getAddress().getPort() + "/core.zip");
            shadowOf(app).clearStartedServices();
            BdWindow window = browse(server.url() + "/movie.html");
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Without its core this CPU can't play, so nothing is offered; the core is fetched.
            assertNull(window.findViewById(R.id.video_explore_floatbar_play));
            assertFalse(config.isCoreInstalled());

            Intent download = nextService(i -> i.getComponent() != null
                    && DownloadService.class.getName().equals(i.getComponent().getClassName()));
            assertNotNull(download);
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            Intent unzip = null;
            for (int i = 0; i < 250 && unzip == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                unzip = nextService(s -> "com.baidu.searchbox.action.common.UNZIP_FILE".equals(s.getAction()));
            }
            assertNotNull(unzip);
            Robolectric.buildService(UnzipService.class, unzip).create().startCommand(0, 1);
            waitFor(() -> config.isCoreInstalled());
            assertTrue(new File(config.getCoreDir(), "libffmpeg.so").isFile());
        } finally {
            files.stop(0);
        }
    }

    @Test
    public void unreadableSourceShowsTheErrorAndCloses() throws Exception {
        Intent intent = new Intent(app, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.SRC_URL_NAME, server.url() + "/page.html");
        intent.putExtra(VideoPlayerActivity.DEST_URL_NAME, server.url() + "/broken.mp4");
        VideoPlayerActivity activity = play(intent);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controlsPauseAndSetTheVolume() throws Exception {
        String clip = server.url() + "/short.mp4";
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Intent intent = new Intent(app, VideoPlayerActivity.class);
        intent.putExtra(VideoPlayerActivity.SRC_URL_NAME, server.url() + "/short.html");
        intent.putExtra(VideoPlayerActivity.DEST_URL_NAME, clip);
        VideoPlayerActivity activity = play(intent);
        activity.findViewById(R.id.video_play_help_exit).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.video_pause).performClick();
        assertFalse(activity.mPlayerController.isPlaying());
        assertTrue(activity.findViewById(R.id.video_turnInfoTextView).isShown());
        activity.findViewById(R.id.video_pause).performClick();
        assertTrue(activity.mPlayerController.isPlaying());

        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        ShadowLooper.idleMainLooper();
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Left alone, the controls hide after some seconds; playing to the end closes the player.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(activity.findViewById(R.id.video_bottomControllerLinearLayout).isShown());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
    }
    private static final String ALPHABET = "_01234ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz56789-";

    /** The nsrc form: the marker and the URL, RC4 with the token, in the decoder's base64. */
    private static String nsrc(String url, String token) throws Exception {
        byte[] plain = ("\u0010baidu\u0010" + java.net.URLEncoder.encode(url, "UTF-8")).getBytes("UTF-8");
        byte[] cipher = new com.baidu.searchbox.util.Rc4Cipher(token).encrypt(plain);
        StringBuilder out = new StringBuilder();
        for (int bit = 0; bit < cipher.length * 8; bit += 6) {
            int v = 0;
            for (int k = 0; k < 6; k++) {
                int b = bit + k;
                v = v << 1 | (b < cipher.length * 8 ? cipher[b / 8] >> (7 - b % 8) & 1 : 0);
            }
            out.append(ALPHABET.charAt(v));
        }
        return out.toString();
    }

    @Test
    public void anEncodedPageIsDecodedAndItsVideoOffered() throws Exception {
        setCpu(CPU_TYPE.ARMV7_NEON);
        config.setUnp2pList(new String[] {"127.0.0.1"});
        server.reply("/movie.html", "<html><body><a href=\"/clip.m3u8\">play</a></body></html>");
        String page = server.url() + "/transcoded?nsrc=" + nsrc(server.url() + "/movie.html", config.getNsrcToken());
        BdWindow window = browse(page);
        waitFor(() -> window.findViewById(R.id.video_explore_floatbar_play) != null);
        window.findViewById(R.id.video_explore_floatbar_play).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(page, intent.getStringExtra(VideoPlayerActivity.SRC_URL_NAME));
        assertEquals(server.url() + "/clip.m3u8", intent.getStringExtra(VideoPlayerActivity.DEST_URL_NAME));
    }

    @Test
    public void nsrcInHexIsDecodedTooAndAnythingElseIsNot() throws Exception {
        byte[] cipher = new com.baidu.searchbox.util.Rc4Cipher("key").encrypt("\u0010baidu\u0010http%3A%2F%2Fv%2Fa".getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("http://v/a", SrcUrlDecoder.decodeSrcUrl("http://p/?nsrc=" + hex, "key"));
        assertNull(SrcUrlDecoder.decodeSrcUrl("http://p/?nsrc=" + hex, "other key"));
        assertNull(SrcUrlDecoder.decodeSrcUrl("http://p/?src=" + hex, "key"));
    }
}
