/*
 * Fetches query suggestions over the network and turns the server's JSON into SearchDataItem
 * objects held in a shared results list. setQuery runs the base, then onQuery, then
 * fetchSuggestions. For an empty query, no connection or a failure while building or starting the
 * request, fetchSuggestions clears results and notifies completion at once; otherwise it starts a
 * QueryWorker on the URL from the subclass's buildUrl. parseStream reads either a typed response
 * (errno plus data) or a plain 's' string array. setTask and isCurrentTask share one lock to track
 * which worker is current.
 */
package com.baidu.searchbox.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.database.DatabaseEntry;
import com.baidu.searchbox.database.SearchDataItem;
import com.baidu.searchbox.database.TextEntry;
import com.baidu.searchbox.util.IoUtils;
import com.baidu.searchbox_zte.R;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base to perform the networking to the SUG server, query the result and return
 * the result to search-box.
 */
public abstract class SuggestionBase extends SearchableBase {
    private static final boolean DEBUG = SearchBox.DEBUG;
    private static final String TAG = "SugSupportedSearchable";

    /**
     * Only the most recent worker is kept; setTask interrupts the previous one before replacing
     * it.
     */
    private QueryWorker task; // task for query the network and retrieve results
    /**
     * Cleared and refilled by the parsers and returned as-is by getSuggestions, so callers hold
     * the live list and see later changes.
     */
    ArrayList results = new ArrayList();

    public SuggestionBase(Context context) {
        super(context);
    }

    /**
     * wap_url becomes the value and www_url the default value. The description is set to wap_url
     * only when it is non-empty. A missing key throws JSONException, which ends the whole data
     * array parse; items added earlier stay.
     */
    private void fillUrls(TextEntry aEntry, JSONObject jsonObject) throws JSONException {
        aEntry.setValue(jsonObject.getString("wap_url"));
        aEntry.setDefaultValue(jsonObject.getString("www_url"));
        String value = aEntry.getValue();
        if (!TextUtils.isEmpty(value)) {
            aEntry.setDescription(value);
        }
    }

    /**
     * Every key is required, and a missing one throws JSONException. The description joins "v"
     * plus the version name, the formatted size and the download count with four spaces between
     * them, followed by a localized postfix. For example, versionname 2.1 and downloadnum 500 give
     * "v2.1    <size>    500<postfix>".
     */
    private void fillAppFields(DatabaseEntry appEntry, JSONObject object) throws JSONException {
        appEntry.setPackageName(object.getString("packagename"));
        appEntry.setVersionName(object.getString("versionname"));
        appEntry.setVersionCode(object.getString("versioncode"));
        appEntry.setDownloadUrl(object.getString("downloadurl"));
        appEntry.setIconUrl(object.getString("icon"));
        appEntry.setSignMd5(object.getString("signmd5"));
        appEntry.setStatisticId(object.getString("statisticid"));
        int size = object.getInt("size");
        appEntry.setSize(size);

        String downloadNum = object.getString("downloadnum");
        appEntry.setDownloadNum(downloadNum);
        String description = "v" + object.getString("versionname");
        String postfix = this.context.getResources().getString(R.string.app_download_description_postfix);
        description += "    " + IoUtils.formatFileSize(size) + "    " + downloadNum + postfix;
        appEntry.setDescription(description);
    }

    /**
     * Parses a response and fills the result list.
     */
    void parseStream(InputStream rawStream) {
        // Results are cleared before any parsing, so after a JSON error the list holds only items
        // added before the failure.
        String content = IoUtils.readString(rawStream);
        this.results.clear();
        if (DEBUG) {
            Log.d(TAG, "parseSuggestion, jsonStr: " + content);
        }

        String jsonStr = content;
        String prefix = "window.baidu.sug(";
        // A response wrapped in the callback call has the prefix removed; unwrapped JSON is parsed
        // as it is.
        if (content.startsWith(prefix)) {
            jsonStr = jsonStr.substring(prefix.length());
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A 'type' key selects the structured format handled by parseResponse. Otherwise the
            // object must carry an 's' array, and each string becomes an untyped item with source
            // "web".
            boolean hasType = jsonObject.has("type");
            if (hasType) {
                parseResponse(jsonObject);
            } else {
                JSONArray array = jsonObject.getJSONArray("s");
                if (array != null && array.length() > 0) {
                    int length = array.length();
                    for (int i = 0; i != length; i++) {
                        SearchDataItem item = new SearchDataItem();
                        String value = array.getString(i);
                        item.setTitle(value);
                        item.setSourceName("web");
                        this.results.add(item);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseResponse(JSONObject jsonObject) {
        try {
            String errno = jsonObject.getString("errno");
            // An empty errno means success. Any non-empty errno, even "0", is treated as a failure
            // and only logged, which leaves results empty.
            if (TextUtils.isEmpty(errno)) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                parseWebSuggestions(dataArray);
            } else {
                //failed to get the data
                String msgStr = jsonObject.getString("msg");
                Log.d(TAG, "parseSuggestion, errno: " + errno + ", msg: " + msgStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchSuggestions(String query) {
        // Each early exit clears results and calls notifyFinished, so the listener learns the
        // fetch is over without any worker being started.
        if (TextUtils.isEmpty(query)) {
            this.results.clear();
            notifyFinished();
            return;
        }

        boolean isConnected = IoUtils.isNetworkConnected(this.context);
        if (!isConnected) {
            Log.e(TAG, "Not connected to network.");
            this.results.clear();
            notifyFinished();
            return;
        }

        try {
            // The query is URL-encoded before buildUrl sees it; for example, "a b" becomes "a+b".
            String token = URLEncoder.encode(query, "UTF-8");
            String url = this.buildUrl(token);
            if (DEBUG && url != null) {
                Log.d(TAG, "suggestion url: QALog-" + url);
            }
            QueryWorker worker = new QueryWorker(this, url);
            // Any worker still running for an older query is interrupted before this one starts.
            setTask(worker);
            worker.start();
        } catch (Exception e) {
            this.results.clear();
            notifyFinished();
            Log.d(TAG, "query failed.");
        }
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onPrepare() {
    }

    /**
     * The URL from where the results should be queried.
     *
     * @param query the string to be queried
     * @return the URL to query.
     */
    protected abstract String buildUrl(String query);

    @Override
    public void cancel() {
        // Completion is notified first, then the current worker is interrupted and dropped.
        // results is left untouched.
        notifyFinished();
        setTask(null);
    }

    /**
     * Replaces the current query worker, interrupting the previous one.
     */
    public synchronized void setTask(QueryWorker worker) {
        if (this.task != null) {
            this.task.interrupt();
        }
        this.task = worker;
    }

    @Override
    public void setQuery(String query) {
        // Order matters: the base stores the query, onQuery runs subclass hooks, and only then
        // does the fetch start.
        super.setQuery(query);
        onQuery(query);
        fetchSuggestions(query);
    }

    protected void onQuery(String query) {
    }

    @Override
    public List getSuggestions() {
        return this.results;
    }

    /**
     * Parse the json array returned from the Web suggestion server.
     */
    public void parseWebSuggestions(JSONArray dataArray) throws JSONException {
        SearchDataItem item;
        int length = dataArray.length();

        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = dataArray.getJSONObject(i);

            // getString throws if 'word' is missing, which ends the loop. An empty word skips only
            // that element.
            String word = jsonObject.getString("word");
            if (TextUtils.isEmpty(word)) {
                Log.e(TAG, "parseWebSuggestion, server give an empty suggest.");
                continue;
            }

            // optInt gives 0 when type is absent. Type 1 builds a TextEntry with URLs and type 2 a
            // DatabaseEntry with app fields. Any other value, for example 5, is reset to 0 and
            // gives a plain item.
            int type = jsonObject.optInt("type", 0);
            switch (type) {
                case 1: {
                    item = new TextEntry();
                    fillUrls((TextEntry) item, jsonObject);
                    break;
                }
                case 2: {
                    item = new DatabaseEntry();
                    fillAppFields((DatabaseEntry) item, jsonObject);
                    break;
                }
                default: {
                    type = 0;
                    item = new SearchDataItem();
                    break;
                }
            }

            if (item != null) {
                item.setSourceName("web");
                item.setTitle(word);
                item.setType(type);
                this.results.add(item);
            }
        }
    }

    @Override
    public void clearSuggestions() {
        this.results.clear();
    }

    public synchronized boolean isCurrentTask(QueryWorker worker) {
        // Reference comparison under the same lock as setTask. After cancel has called
        // setTask(null), no worker matches.
        return this.task == worker;
    }
}
