/*
 * Click listener that hides the barcode scanner's help, whichever view was clicked.
 */
package com.baidu.searchbox;

import android.view.View;

class ScannerClickListener implements View.OnClickListener {
  ScannerClickListener(BarcodeScanner scanner) {
    this.scanner = scanner;
  }

  public void onClick(View v) {
    scanner.hideHelp();
  }

  final BarcodeScanner scanner;
}
