package com.baidu.browser.explore;

import com.baidu.browser.webpool.BdWebPoolViewClient;

/**
 * Receives a browser window's page events after the window has handled them.
 */
public class BdExploreListener extends BdWebPoolViewClient {
}
