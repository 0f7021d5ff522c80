/*
 * ImageView that shows a placeholder resource, then asks the shared ImageLoader for a URL without
 * blocking, passing the URL itself as the tag. The url field records the latest request, so
 * ImageViewHandler can drop results for URLs the view no longer shows.
 */
package com.baidu.android.common.loader;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.baidu.android.common.logging.Log;
import com.baidu.searchbox.SearchBox;

public class WebImageView extends ImageView {
    public static final boolean DEBUG = (SearchBox.GLOBAL_DEBUG & false);
    private ImageCallback callback = new ViewImageCallback(this);
    Handler handler = new ImageViewHandler(this);
    String url;

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void loadImage(String url, int defaultResId) {
        if (DEBUG) {
            Log.d("WebImageView", url);
        }
        // Recorded before loading, so a result for an earlier URL that arrives late through the
        // handler is ignored.
        this.url = url;
        setImageResource(defaultResId);
        ImageLoader.getInstance(getContext()).load(url, this.callback, url, false);
    }
}
