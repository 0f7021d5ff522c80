/*
 * Builds suggestion request URLs for the suggestion type given at construction.
 */
package com.baidu.searchbox.intelligentcard;

import android.content.Context;

import com.baidu.searchbox.search.SuggestionBase;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SuggestionUrlFetcher extends SuggestionBase {
    
    String type = null;

    public SuggestionUrlFetcher(Context context, String type) {
        super(context);
        this.type = type;
    }

    /**
     * The type is URL-encoded, but the query is inserted as given. If encoding throws, the method
     * returns null.
     */
    @Override
    protected String buildUrl(String query) {
        String suggestUrl = null;
        try {
            suggestUrl = "http://m.baidu.com/sug?v=1&type=" + URLEncoder.encode(this.type,"UTF-8") + "&query=" + query + "&product=dingsug";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return suggestUrl;
    }

}
