/*
 * Runnable that calls finish on the given window wrapper, so finishing can be posted to run later.
 */
package com.baidu.browser.framework;

class WindowWrapperTask implements Runnable {

    final BdWindowWrapper wrapper;

    WindowWrapperTask(final BdWindowWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        this.wrapper.finish();
    }
}
