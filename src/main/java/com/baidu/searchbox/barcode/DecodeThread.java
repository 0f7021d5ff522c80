/*
 * A background thread with its own Looper that DecodeHandler runs on. run creates the handler on
 * this thread and then releases the latch. getHandler blocks callers until that happens, so they
 * only see null if they are interrupted while waiting.
 */
package com.baidu.searchbox.barcode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.searchbox.BarcodeScanner;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {
    private Handler handler;
    private final CountDownLatch handlerReady;
    private final BarcodeScanner scanner;

    DecodeThread(BarcodeScanner scanner) {
        this.setName("barcode decode thread");
        this.scanner = scanner;
        this.handlerReady = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            this.handlerReady.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.handler;
    }

    public void run() {
        Looper.prepare();
        this.handler = new DecodeHandler(this.scanner);
        this.handlerReady.countDown();
        Looper.loop();
    }
}
