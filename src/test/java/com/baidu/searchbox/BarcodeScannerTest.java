package com.baidu.searchbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.baidu.searchbox.barcode.DecodeResult;
import com.baidu.searchbox_zte.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerTest {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();

    private LocalServer server;

    @Before
    public void pointAtLocalServer() throws Exception {
        server = new LocalServer();
        server.pointApp();
    }

    @After
    public void destroy() {
        for (ActivityController<? extends Activity> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return start(controllers, type, intent);
    }

    static <T extends Activity> T start(List<ActivityController<? extends Activity>> controllers, Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** A preview frame in NV21 whose luminance shows the QR code of text, white around it. */
    static byte[] frameOf(String text, int width, int height) throws Exception {
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xEB);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0x10;
                }
            }
        }
        return frame;
    }

    /** Opens the scanner as the user does: the preview surface comes, the help is confirmed. */
    BarcodeScanner openScanner() {
        return openScanner(controllers);
    }

    public static BarcodeScanner openScanner(List<ActivityController<? extends Activity>> controllers) {
        BarcodeScanner scanner = start(controllers, BarcodeScanner.class, new Intent(Intent.ACTION_MAIN));
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(preview))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        // the first scan shows the help over the scanner; the user confirms it
        assertTrue(scanner.findViewById(R.id.confirm).isShown());
        scanner.findViewById(R.id.confirm).performClick();
        ShadowLooper.idleMainLooper();
        return scanner;
    }

    /** Hands the camera's next preview frame and waits for the decode thread's answer. */
    public static void showToCamera(BarcodeScanner scanner, String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frameOf(text, size.width, size.height));
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            if (shadowOf(scanner).peekNextStartedActivity() != null || scanner.isFinishing()) {
                break;
            }
        }
    }

    @Test
    public void scannedUriShowsResultWithBrowse() throws Exception {
        BarcodeScanner scanner = openScanner();
        showToCamera(scanner, "http://example.com/a");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BarcodeResult.class.getName(), next.getComponent().getClassName());
        DecodeResult result = (DecodeResult) next.getSerializableExtra("result");
        assertEquals("http://example.com/a", result.getText());

        BarcodeResult screen = start(BarcodeResult.class, next);
        assertEquals(screen.getString(R.string.barcode_uri_result_title),
                ((android.widget.TextView) screen.findViewById(R.id.titlebar_mid_txt)).getText().toString());
        assertEquals("http://example.com/a", ((EditText) screen.findViewById(R.id.content)).getText().toString());
        screen.findViewById(R.id.browse).performClick();
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", browse.getAction());
        assertEquals("http://example.com/a", browse.getStringExtra("key_url"));
    }

    @Test
    public void scannedMailOpensComposerAtOnce() throws Exception {
        BarcodeScanner scanner = openScanner();
        showToCamera(scanner, "MATMSG:TO:a@example.com;SUB:Hi;BODY:Hello;;");
        Intent mail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:a@example.com", mail.getDataString());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void scannedCardShowsContactThatCanBeSaved() throws Exception {
        BarcodeScanner scanner = openScanner();
        showToCamera(scanner, "MECARD:N:张三;TEL:13800001111;EMAIL:z@example.com;;");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BarcodeResult.class.getName(), next.getComponent().getClassName());
        BarcodeResult screen = start(BarcodeResult.class, next);
        assertEquals(screen.getString(R.string.barcode_address_book_title),
                ((android.widget.TextView) screen.findViewById(R.id.titlebar_mid_txt)).getText().toString());
        screen.findViewById(R.id.save_contact).performClick();
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("张三", save.getStringExtra(android.provider.ContactsContract.Intents.Insert.NAME));
        assertEquals("13800001111", save.getStringExtra(android.provider.ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void scannedTextCanBeSearched() throws Exception {
        BarcodeScanner scanner = openScanner();
        showToCamera(scanner, "你好 world");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        BarcodeResult screen = start(BarcodeResult.class, next);
        assertEquals("你好 world", ((EditText) screen.findViewById(R.id.content)).getText().toString());
        screen.findViewById(R.id.search_zone).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.baidu.searchbox.action.BROWSER", search.getAction());
        assertTrue(search.getStringExtra("key_url"), search.getStringExtra("key_url").contains("app_box_barcode"));
    }

    @Test
    public void frameWithoutCodeAsksForTheNextFrame() throws Exception {
        BarcodeScanner scanner = openScanner();
        Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
        // the scan goes on: the next frame still decodes
        showToCamera(scanner, "http://example.com/b");
        DecodeResult result = (DecodeResult) shadowOf(scanner).getNextStartedActivity().getSerializableExtra("result");
        assertEquals("http://example.com/b", result.getText());
    }
}
