package com.baidu.searchbox.bookmark;

import java.io.Serializable;

/**
 * A web page handed between screens (e.g. the page being shown, as intent extra "website_info").
 */
public class WebsiteInfo extends BookmarkItem implements Serializable {

    private static final long serialVersionUID = 1L;
}
