/*
 * Media-scanner client for a ScreenshotDialog. setScanTarget stores the connection and the file
 * path. Once connected, the client scans that file as a JPEG. When the scan completes it posts a
 * ScreenshotToastRunnable to the dialog's activity and disconnects.
 */
package com.baidu.searchbox.ui;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.baidu.android.common.logging.Log;

class ScreenshotScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
  private MediaScannerConnection scanner;
  private String imagePath;
  final ScreenshotDialog dialog;

  ScreenshotScannerClient(ScreenshotDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Call this before the connection is made, because both scanner callbacks dereference scanner
   * and imagePath.
   */
  public void setScanTarget(MediaScannerConnection targetScanner,
      String targetImagePath) {
    scanner = targetScanner;
    imagePath = targetImagePath;
  }

  @Override
  public void onMediaScannerConnected() {
    scanner.scanFile(imagePath, "image/jpeg");

    if (ScreenshotDialog.debug) {
      Log.d("ScreenshotDialog",
          "onMediaScannerConnected() -> scanFile("
              + imagePath + ")");
    }
  }

  @Override
  public void onScanCompleted(String path, Uri uri) {
    if (ScreenshotDialog.debug) {
      Log.d("ScreenshotDialog",
          "onScanCompleted() -> path=" + path
              + ", uri=" + uri.toString());
    }

    ((Activity) dialog.context)
        .runOnUiThread(new ScreenshotToastRunnable(this, dialog.context));
    // The toast is posted through runOnUiThread, so dialog.context must be an Activity or the cast
    // above fails. The scanner is disconnected once the toast has been queued.
    scanner.disconnect();
  }
}
