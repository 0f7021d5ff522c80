/*
 * Background thread that fetches one query's suggestions over HTTP and hands the response body to
 * its owner for parsing. The owner can start newer workers, so each step that touches shared state
 * first checks isCurrentTask. Only the current worker clears results, parses, and fires the
 * complete and prepare callbacks. Every worker reports finished and closes its client.
 */
package com.baidu.searchbox.search;

import android.util.Log;

import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.ActiveManager;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * The QueryWorker fetches suggestions by querying a web service and parses the
 * result.
 */
class QueryWorker extends Thread {

    final SuggestionBase owner;

    private CharSequence query;

    public QueryWorker(SuggestionBase suggestionBase, CharSequence query) {
        super();
        this.owner = suggestionBase;
        setName("WebSearchable-QueryWorker");
        this.query = query;
    }

    @Override
    public void run() {
        SearchHttpClient httpClient = new SearchHttpClient(owner.context);
        try {
            String querystr = query.toString();
            String uri = ActiveManager.getInstance(owner.context).buildSuggestUrl(querystr);
            HttpGet request = new HttpGet(uri);

            HttpResponse response = httpClient.execute(request);

            // Results are cleared as soon as a response arrives, whatever its status, so a non-OK
            // reply leaves an empty list.
            if (owner.isCurrentTask(this)) {
                owner.results.clear();
            }

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // An interrupted or superseded worker skips parsing and leaves the results alone.
                if (!isInterrupted() && owner.isCurrentTask(this)) {
                    InputStream stream = response.getEntity().getContent();
                    owner.parseStream(stream);
                }
            } else {
                Log.d("SugSupportedSearchable", "request failed  " + response.getStatusLine());
            }
        } catch (final Exception e) {
            // Any failure of the current worker, including a null query, ends with empty results.
            if (owner.isCurrentTask(this)) {
                owner.results.clear();
            }
            e.printStackTrace();
            Log.w("SugSupportedSearchable", e);
        } finally {
            // notifyFinished also runs for superseded workers. The client is closed last, after
            // parsing has read the response stream that came from it.
            owner.notifyFinished();
            if (owner.isCurrentTask(this)) {
                owner.notifyComplete();
                owner.onPrepare();
            }

            httpClient.close();
        }
    }
}
