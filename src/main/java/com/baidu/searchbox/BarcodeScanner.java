/*
 * Runs a camera preview that scans barcodes and routes each decoded result. onResume builds a
 * fresh CameraManager and opens the camera through initCamera2, either at once when the preview
 * surface still exists or later from surfaceCreated; hasSurface and isResumed decide which path
 * runs and keep a paused activity from opening the camera. initCamera2 creates the
 * CaptureActivityHandler that drives preview and decoding, and on the very first scan shows a help
 * overlay that pauses it. handleBarcodeResult stops the preview and either acts on the result
 * directly through handleResult or opens BarcodeResult; onPause quits the handler and closes the
 * camera.
 */
package com.baidu.searchbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.barcode.CaptureActivityHandler;
import com.baidu.searchbox.barcode.CaptureCancelListener;
import com.baidu.searchbox.barcode.DecodeResult;
import com.baidu.searchbox.barcode.ViewfinderView;
import com.baidu.searchbox.barcode.camera.CameraManager;
import com.baidu.searchbox.barcode.result.EmailIntentSender;
import com.baidu.searchbox.barcode.result.EmailParsedResult;
import com.baidu.searchbox.barcode.result.ParsedResult;
import com.baidu.searchbox.barcode.result.TextParsedResult;
import com.baidu.searchbox.barcode.result.UriParsedResult;
import com.baidu.searchbox.database.OemConfiguration;
import com.baidu.searchbox.pcmessage.BarcodeScanHandler;
import com.baidu.searchbox.statistics.StatisticsLogger;
import com.baidu.searchbox.ui.BaseWebView;
import com.baidu.searchbox.ui.ImageLoadException;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox.util.SoundPlayer;
import com.baidu.searchbox_zte.R;

import java.io.IOException;

public class BarcodeScanner extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Every log line in this class is written under the "CameraManager" tag and only when this
     * flag is set.
     */
    private static final boolean DEBUG = CameraManager.DEBUG;



    /**
     * Null from onPause until initCamera2 succeeds again; showHelp and hideHelp send to it without
     * a null check, so they rely on it being set.
     */
    private CaptureActivityHandler captureHandler;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;

    private ViewfinderView viewfinderView;

    private View helpView;

    private View scannerRootView;

    private CameraManager cameraManager;

    /**
     * Result kept while no handler exists; sendDecodeResult posts it once one does.
     */
    private DecodeResult lastResult;
    private boolean isResumed = false;

    /**
     * Without a handler the argument is stored, even null, replacing any pending result. With a
     * handler, a non-null argument replaces the pending one, the pending one (if any) is posted as
     * decode_succeeded, and the slot is cleared; initCamera2 calls this with nulls only to flush
     * an earlier result.
     */
    private void sendDecodeResult(Bitmap barcode, DecodeResult barcodeResult) {
        if (captureHandler == null) {
            lastResult = barcodeResult;
        } else {
            if (barcodeResult != null) {
                lastResult = barcodeResult;
            }
            if (lastResult != null) {
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded,
                        lastResult);
                captureHandler.sendMessage(message);
            }
            lastResult = null;
        }
    }

    private void initCamera2(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Both onResume and surfaceCreated can reach this, so an already open camera makes the
        // second call a no-op.
        if (cameraManager.isOpen()) {
            if (DEBUG) {
                Log.w("CameraManager",
                        "initCamera() while already open -- late SurfaceView callback?");
            }
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // A null handler means this is the first open since the last pause, so a new handler
            // is built around the freshly opened driver.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
                SharedPreferences mPreferences = getPreferences(Context.MODE_PRIVATE);

                // The flag defaults to true in this activity's private preferences, so only the
                // first scan ever shows help (which pauses decoding instead of restarting the
                // preview); commit writes it synchronously before the optional shortcut is
                // created.
                if (mPreferences.getBoolean("first_time_scan", true)) {
                    showHelp();
                    SharedPreferences.Editor ed = mPreferences.edit();
                    ed.putBoolean("first_time_scan", false);
                    ed.commit();

                    OemConfiguration oemConfiguration = OemConfiguration.getInstance(this);

                    if (oemConfiguration.isCreateBarcodeShortcut()) {
                        // create shortcut
                        IoUtils.createShortcut(this, R.string.barcode_name, R.drawable.icon_barcode,
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }

                } else {
                    captureHandler.sendEmptyMessage(R.id.restart_preview);
                }
            } else {
                captureHandler.sendEmptyMessage(R.id.restart_preview);
            }

            // Flushes a result stored while no handler existed.
            sendDecodeResult(null, null);
        } catch (IOException ioe) {
            if (DEBUG) {
                Log.w("CameraManager", ioe.toString());
            }
            // Both I/O and runtime failures while opening the camera end in the same error dialog,
            // whose button and cancel both go to CaptureCancelListener.
            showCameraError();
        } catch (RuntimeException e) {
            if (DEBUG) {
                Log.w("CameraManager", "Unexpected error initializing camera", e);
            }
            showCameraError();
        }
    }

    /**
     * Returns true when the result was acted on directly, so handleBarcodeResult skips the
     * BarcodeResult screen. Email: a valid address sends an email intent, an invalid one returns
     * false. Address book: always false, so the result screen shows. URI: BarcodeScanHandler gets
     * first chance and, if it takes it, the scanner finishes; otherwise, like text and every other
     * type, it goes to BaseWebView.handleSpecialScheme. The casts rely on getType matching the
     * result subclass. An ImageLoadException yields false.
     */
    private boolean handleResult(ParsedResult rst) {
        try {
            switch (rst.getType()) {
            case EMAIL_ADDRESS:
                EmailParsedResult emailRst = (EmailParsedResult) rst;
                if (emailRst.isValid()) {
                    EmailIntentSender intentSender = new EmailIntentSender(this, null);
                    return intentSender.send(emailRst.getEmailAddress(), emailRst.getSubject(),
                            emailRst.getBody());
                }
                return false;
            case ADDRESSBOOK:
                return false;

            case TEXT:
                TextParsedResult textRst =
                (TextParsedResult) rst;
                return BaseWebView.handleSpecialScheme(this,
                        textRst.getText());

            case URI:
                UriParsedResult uriResult = (UriParsedResult) rst;

                if (BarcodeScanHandler.handleScanResult(BarcodeScanner.this,
                        uriResult.getUri())) {
                    finish();

                    return true;
                }
                return BaseWebView.handleSpecialScheme(this,
                        uriResult.getUri());
            default:
                return BaseWebView.handleSpecialScheme(this, rst.getDisplayResult());
            }
        } catch (ImageLoadException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Inflates the ViewStub only on the first call and afterwards just shows the stored view;
     * INVISIBLE keeps the scanner layout's size while hidden, and the pause message stops decoding
     * under the overlay.
     */
    private void showHelp() {

        if (helpView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.help_root);
            helpView = viewStub.inflate();
            helpView.findViewById(R.id.confirm).setOnClickListener(new ScannerClickListener(BarcodeScanner.this));
        } else {
            helpView.setVisibility(View.VISIBLE);
        }
        scannerRootView.setVisibility(View.INVISIBLE);

        captureHandler.sendEmptyMessage(R.id.pause);

    }

    /**
     * Reverses showHelp and restarts the preview through the handler.
     */
    final void hideHelp() {
        helpView.setVisibility(View.GONE);
        scannerRootView.setVisibility(View.VISIBLE);
        captureHandler.sendEmptyMessage(R.id.restart_preview);
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.button_ok, new CaptureCancelListener(this));
        builder.setOnCancelListener(new CaptureCancelListener(this));
        builder.show();
    }

    private void showViewfinderView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    /**
     * A launch with ACTION_MAIN logs one event id; any other action, including a null one, logs
     * the other.
     */
    private void logEntry() {
        if (TextUtils.equals(Intent.ACTION_MAIN, getIntent().getAction())) {
            StatisticsLogger.logEvent(getApplicationContext(), "012503");
        } else {
            StatisticsLogger.logEvent(getApplicationContext(), "012502");
        }

    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    /**
     * Ignored while help is showing. Otherwise the preview is stopped before the result is
     * handled; nothing in this method restarts it. The parsed type is logged with the event.
     */
    public void handleBarcodeResult(DecodeResult barcodeResult, Bitmap barcode) {

        if (DEBUG) {
            Log.d("CameraManager", barcodeResult.toString().replace('\n', '\t'));
        }
        if (helpView != null && helpView.getVisibility() == View.VISIBLE) {
            return;
        }
        cameraManager.stopPreview();
        SoundPlayer.play(this, R.raw.shutter);
        StatisticsLogger.logEvent(getApplicationContext(), "012501",
                String.valueOf(barcodeResult.getParsedResult().getType()));

        if (!handleResult(barcodeResult.getParsedResult())) {
            Intent intent = new Intent(this, BarcodeResult.class);
            // Same "result" extra that BarcodeResult reads in getResultFromIntent.
            intent.putExtra("result", barcodeResult);
            startActivity(intent);
        }

    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void stopViewfinder() {
        viewfinderView.drawViewfinder();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.help:
            showHelp();
            break;
        case R.id.close:
            finish();
            break;
        default:
            break;
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle icicle) {
        // The custom open and close animations are registered only on Ice Cream Sandwich and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setExitTransition(R.anim.activity_open_enter, 0, 0, R.anim.activity_close_exit);
        }

        super.onCreate(icicle);
        setContentView(R.layout.barcode_scanner);

        scannerRootView = findViewById(R.id.scanner_root);

        findViewById(R.id.help).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        // Locks to landscape when CameraManager does not report portrait mode.
        if (!CameraManager.isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (DEBUG) {
            Log.d("CameraManager", "onCreate()");
        }

        // Cleared here so the first onResume installs the surface callback instead of opening the
        // camera directly.
        hasSurface = false;
        logEntry();
    }

    @Override
    protected void onDestroy() {
        if (DEBUG) {
            Log.d("CameraManager", "onDestroy()");
        }
        super.onDestroy();

    }

    /**
     * Back while help is showing (scanner root not visible) closes help instead of leaving; the
     * focus and camera keys are consumed and never reach super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        default:
            return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_BACK:
            if (scannerRootView.getVisibility() != View.VISIBLE) {
                hideHelp();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        case KeyEvent.KEYCODE_FOCUS:
        case KeyEvent.KEYCODE_CAMERA:
            return true;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (DEBUG) {
            Log.i("CameraManager", "onNewIntent:" + intent.toString());
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        if (DEBUG) {
            Log.d("CameraManager", "onPause()");
        }
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
            if (DEBUG) {
                Log.d("CameraManager", "onPause().quitSynchronously()");
            }
        }
        cameraManager.closeDriver();
        // Without a surface the callback was added in onResume; it is removed here because
        // onResume adds it again on the next resume.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
            if (DEBUG) {
                Log.d("CameraManager", "onPause().removeCallback(this)");
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (DEBUG) {
            Log.d("CameraManager", "onResume()");
        }
        // A camera still open means no pause happened since the last setup, so nothing is rebuilt.
        if (cameraManager != null && cameraManager.isOpen()) {
            return;
        }
        // Each resume gets a new CameraManager; the viewfinder is rebound to it and the handler
        // cleared so initCamera2 builds a new one.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        captureHandler = null;

        showViewfinderView();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            if (DEBUG) {
                Log.d("CameraManager", "onResume().initCamera()");
            }
            initCamera2(surfaceHolder);

        } else {
            // install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces are required for camera preview on older platform versions and
            // ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            if (DEBUG) {
                Log.d("CameraManager", "onResume().surfaceHolder.addCallback(this)");
            }
        }
        cameraManager.setFramingOffset(0, 0);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (DEBUG) {
            Log.d("CameraManager", "onStart()");
        }
    }

    @Override
    protected void onStop() {
        if (DEBUG) {
            Log.d("CameraManager", "onStop()");
        }
        super.onStop();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (DEBUG) {
            Log.d("CameraManager", "surfaceChanged()");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (DEBUG) {
            Log.d("CameraManager", "surfaceCreated()");
        }

        if (holder == null && DEBUG) {
            Log.e("CameraManager",
                    "*** WARNING *** surfaceCreated() gave us a null surface!");
        }

        // Only the first creation opens the camera, and only while resumed; hasSurface is still
        // set when paused, so the next onResume opens the camera directly.
        if (!hasSurface) {
            hasSurface = true;

            if (DEBUG) {
                Log.d("CameraManager", "surfaceCreated().initCamera()");
            }
            if (isResumed) {
            initCamera2(holder);
            }

        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (DEBUG) {
            Log.d("CameraManager", "surfaceDestroyed()");
        }
        // Cleared so the next onResume waits for surfaceCreated instead of opening the camera on a
        // surface that no longer exists.
        hasSurface = false;

    }

}
