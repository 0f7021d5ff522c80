/*
 * Declares a single no-argument onReady callback for implementers.
 */
package com.baidu.searchbox.net;

public interface ReadyListener {

	public void onReady();
}
