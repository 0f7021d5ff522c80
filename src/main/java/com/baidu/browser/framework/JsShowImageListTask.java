package com.baidu.browser.framework;

import android.content.Intent;

import com.baidu.searchbox.gallery.ImageViewActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Opens the image viewer on the images a page's script listed, at the picked one. The WebView
 * caches each image under its URL, so the URLs are also the cache keys.
 */
class JsShowImageListTask implements Runnable {
    final BdWindow.JavaScriptInterface jsInterface;
    final String images;
    final int index;

    JsShowImageListTask(final BdWindow.JavaScriptInterface jsInterface, final String images, final int index) {
        this.jsInterface = jsInterface;
        this.images = images;
        this.index = index;
    }

    @Override
    public void run() {
        ArrayList<String> urls = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(images);
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            return;
        }
        Intent intent = new Intent(jsInterface.window.getContext(), ImageViewActivity.class);
        intent.putStringArrayListExtra(ImageViewActivity.EXTRA_PATHS, urls);
        intent.putStringArrayListExtra(ImageViewActivity.EXTRA_CACHE_PATHS, urls);
        intent.putExtra(ImageViewActivity.EXTRA_INDEX, index);
        jsInterface.window.getContext().startActivity(intent);
    }
}
