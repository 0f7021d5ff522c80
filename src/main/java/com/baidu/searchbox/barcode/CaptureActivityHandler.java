/*
 * Drives the scan loop on the scanner's thread as a small state machine. The constructor starts
 * the decode thread and the camera preview in PAUSE. restart_preview moves to PREVIEW and asks the
 * camera for one frame, which goes to the decode thread's handler. decode_failed requests another
 * frame unless paused, and decode_succeeded ends the round in SUCCESS and hands the result to the
 * scanner. Other messages return a result Intent or open a URL, and quitSynchronously tears the
 * loop down.
 */
package com.baidu.searchbox.barcode;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.BarcodeScanner;
import com.baidu.searchbox.barcode.camera.CameraManager;
import com.baidu.searchbox_zte.R;

public final class CaptureActivityHandler extends Handler {
    private enum State {
        PREVIEW, SUCCESS, DONE, PAUSE
    }

    private static final boolean DEBUG = CameraManager.DEBUG;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private final BarcodeScanner scanner;
    /**
     * Only SUCCESS or PAUSE lets restartPreview begin a new round. PAUSE stops decode_failed from
     * requesting another frame.
     */
    private State state;

    public CaptureActivityHandler(BarcodeScanner scanner, CameraManager cameraManager) {
        this.scanner = scanner;
        // The thread starts here; its handler becomes available only after its looper is prepared,
        // and getHandler waits for that.
        this.decodeThread = new DecodeThread(scanner);
        this.decodeThread.start();
        // Starting in PAUSE means no frame is requested until a restart_preview message arrives.
        this.state = State.PAUSE;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();
    }

    private void restartPreview() {
        // A restart while already in PREVIEW is ignored, so a second frame request is not issued
        // on top of a pending one.
        if (this.state == State.SUCCESS || this.state == State.PAUSE) {
            this.state = State.PREVIEW;
            Handler handler = this.decodeThread.getHandler();
            this.cameraManager.requestPreviewFrame(handler, R.id.decode);
            this.scanner.stopViewfinder();
        }
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.return_scan_result:
                if (DEBUG) {
                    Log.d("CameraManager", "Got return scan result message");
                }
                // message.obj must be an Intent. It becomes the activity result before the scanner
                // finishes.
                this.scanner.setResult(Activity.RESULT_OK, (Intent) message.obj);
                this.scanner.finish();
                return;
            case R.id.restart_preview:
                if (DEBUG) {
                    Log.d("CameraManager", "Got restart preview message");
                }
                restartPreview();
                return;
            case R.id.decode_succeeded:
                if (DEBUG) {
                    Log.d("CameraManager", "Got decode succeeded message");
                }
                // SUCCESS stops the loop: no frame is requested again until restart_preview.
                this.state = State.SUCCESS;
                Bitmap bitmap = null;
                Bundle bundle = message.getData();
                if (bundle != null) {
                    // The bitmap is optional and stays null when the message has no bundle or no
                    // "barcode_bitmap" entry.
                    bitmap = (Bitmap) bundle.getParcelable("barcode_bitmap");
                }
                this.scanner.handleBarcodeResult((DecodeResult) message.obj, bitmap);
                return;
            case R.id.decode_failed:
                // Each failed frame leads to exactly one new request, so one frame at a time is in
                // flight while previewing.
                if (State.PAUSE != this.state) {
                    this.state = State.PREVIEW;
                    this.cameraManager.requestPreviewFrame(this.decodeThread.getHandler(), R.id.decode);
                    return;
                }
                return;
            case R.id.pause:
                this.state = State.PAUSE;
                return;
            case R.id.launch_product_query:
                if (DEBUG) {
                    Log.d("CameraManager", "Got product query message");
                }
                // message.obj must be the URL string.
                String url = (String) message.obj;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setData(Uri.parse(url));
                ResolveInfo resolveInfo = this.scanner.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String browserPackageName = null;
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    browserPackageName = resolveInfo.activityInfo.packageName;
                    if (DEBUG) {
                        Log.d("CameraManager", "Using browser in package " + browserPackageName);
                    }
                }
                // Only when the default VIEW handler is one of these two browsers is the intent
                // pinned to it, started as a new task and tagged with that package as its
                // application id.
                if ("com.android.browser".equals(browserPackageName) || "com.android.chrome".equals(browserPackageName)) {
                    intent.setPackage(browserPackageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.android.browser.application_id", browserPackageName);
                }
                try {
                    this.scanner.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    if (DEBUG) {
                        Log.w("CameraManager", "Can't find anything to handle VIEW of URI " + url);
                        return;
                    }
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Sets DONE, stops the preview and asks the decode thread to quit its looper. It waits at most
     * 500 ms for that thread, then removes any queued decode results so none reach the scanner
     * after shutdown.
     */
    public void quitSynchronously() {
        this.state = State.DONE;
        this.cameraManager.stopPreview();
        Message quit = Message.obtain(this.decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            this.decodeThread.join(500);
        } catch (InterruptedException e) {
            if (DEBUG) {
                Log.w("CameraManager", "mDecodeThread.join()", e);
            }
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
