/*
 * Posts a form to a server URL, reads the possibly gzip-compressed reply, hands it to a parser and
 * passes the parsed command list on. Subclasses supply the pieces through hooks that
 * requestCommand calls in a fixed order: createEntity, then createParser and its parse, then
 * onCommandsParsed, and last onClose. The request runs synchronously on the calling thread. The
 * context given to the constructor is used both for URL processing and for building the HTTP
 * client.
 */
package com.baidu.searchbox.net;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseCommandRequest {
    /**
     * Combining with true leaves SearchBox.DEBUG unchanged, and the result gates the debug logging
     * here.
     */
    private static final boolean debug = SearchBox.DEBUG & true;

    private static final String tag = BaseCommandRequest.class.getSimpleName();
    protected Context context;


    public BaseCommandRequest(Context context) {
        this.context = context;
    }

    /**
     * Blocks the calling thread. Every failure is caught and printed, so callers get no error
     * signal. onClose runs in all cases from finally.
     */
    protected void requestCommand(final String url) {
        // The raw url goes through ActiveManager before use, so the posted address may differ from
        // the argument.
        String commandUrl = ActiveManager.getInstance(this.context).processUrl(url);

        if (debug) {
            Log.d(tag, "CommandUrl: QALog-" + commandUrl);
        }

        HttpPost post = new HttpPost(commandUrl);
        post.setHeader("Accept-Encoding", "gzip");

        // The entity is built before the try block, so anything thrown while building it leaves
        // this method without onClose being called.
        final UrlEncodedFormEntity entity = createEntity();
        post.setEntity(entity);

        SearchHttpClient httpClient = null;
        try {
            httpClient = IoUtils.createHttpClient(this.context);

            HttpResponse response = httpClient.execute(post);
            final HttpEntity responseEntity = response.getEntity();
            InputStream content = IoUtils.getUngzippedContent(responseEntity);
            // A null from the ungzip helper means the reply was not decoded there, so the raw
            // entity stream is read instead.
            if (content == null) {
                content = responseEntity.getContent();
            }

            try {
                CommandParser parser = createParser();
                if (parser != null) {
                    parser.parse(content);

                    // getCommands is read only after parse returns normally; a parse error skips
                    // onCommandsParsed but still reaches onClose.
                    onCommandsParsed(parser.getCommands());
                } else {
                    Log.e(tag, "getCommandParser return null.");
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // This also catches runtime exceptions thrown by the parser or by the handlers run
            // from onCommandsParsed.
            e.printStackTrace();
        } finally {
            httpClient.close();
            onClose();
        }
    }

    protected abstract UrlEncodedFormEntity createEntity();

    protected abstract CommandParser createParser();

    protected abstract void onCommandsParsed(final ArrayList commands);

    /**
     * The default hook only logs. Subclasses override it to react to the end of every request,
     * whether it succeeded or not.
     */
    protected void onClose() {
        if (debug) {
            Log.d(tag, "onClose()");
        }
    }

}
