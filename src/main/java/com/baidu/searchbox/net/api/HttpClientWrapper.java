/*
 * Sends numbered requests as HTTP POSTs and hands the response text to a parser and a callback. A
 * RequestProvider maps each request id to a URL and a method byte. postForResult builds the form
 * body, runs the post with gzip allowed, and returns the body text or null. sendAsync runs that on
 * a new RequestThread, whose result reaches a ResponseHandler by message; sendSync runs it on the
 * caller's thread and calls the same handler directly.
 */
package com.baidu.searchbox.net.api;

import android.content.Context;
import android.os.Message;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class HttpClientWrapper {
    public static final boolean DEBUG = SearchBox.GLOBAL_DEBUG & false; 
    
    protected Context context;
    
    protected RequestProvider provider;
    
    public HttpClientWrapper(Context context, RequestProvider provider) {
        this.provider = provider;
        this.context = context;
    }
    
    /**
     * Only method value 2 (POST) is handled, and any other value throws RuntimeException. A
     * protocol or I/O error during the post is logged and leaves the result null, so callers see
     * failure as a null string.
     */
    final String postForResult(int requestId, List params) { 
        String result = null; 
        switch (provider.getMethod(requestId)) { 
        // HTTP POST
        case 2:
            HttpPost httpPost = new HttpPost(provider.getUrl(requestId));
            httpPost.setHeader("Accept-Encoding", "gzip");
             
            UrlEncodedFormEntity entity = null;
            // Null or empty params, or an encoding failure, leave the entity null, so the post
            // goes out with no body.
            if (params != null && !params.isEmpty()) {
                try {
                    entity = new UrlEncodedFormEntity(params, "utf-8");
                    entity.setContentType("application/x-www-form-urlencoded");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            httpPost.setEntity(entity);
             
            SearchHttpClient httpClient = IoUtils.createHttpClient(context);
            try {
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity responseEntity = httpResponse.getEntity();
                // The body is gunzipped only when the server marks it as gzip; otherwise the raw
                // content stream is read.
                InputStream fin = openGzipStream(responseEntity);
                if(fin == null) {
                    fin = responseEntity.getContent();
                }
                if (fin != null) {
                    result = IoUtils.readString(fin);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The body has already been read fully into the string inside the try before the
                // client is closed here.
                httpClient.close();
            }
            
            break;
        default:
           throw new RuntimeException(
                   "Only support the HTTP_POST type request now.");
        } 
        
        return result; 
    } 
    
    /**
     * Returns a gzip-decoding stream when the Content-Encoding value contains gzip in any case,
     * e.g. "GZIP" or "x-gzip". Returns null when the header is missing or names another coding.
     */
    protected InputStream openGzipStream(HttpEntity entity) throws IOException {
        InputStream input = null;
        Header contentEncoding = entity.getContentEncoding();
        if (contentEncoding != null) {
            String encoding = contentEncoding.getValue();
            if (encoding.toLowerCase().indexOf("gzip") != -1) {
                input = new GZIPInputStream(entity.getContent());
            }
        }
        return input;
    }
    
    public void sendAsync(int requestId, List params, ResultParser parser, ResultCallback callback) {
        // The no-argument Handler constructor binds to the calling thread's Looper, so sendAsync
        // must run on a Looper thread, and the callback runs back on that thread.
        ResponseHandler responseHandler = new ResponseHandler(this, requestId, parser, callback);
        RequestThread requestThread = new RequestThread(this, "HttpClientWrapper: " + provider.getUrl(requestId), 
                requestId, params, responseHandler);
        requestThread.start();
    }
    
    public void sendSync(int requestId, List params, ResultParser parser, ResultCallback callback) {
        ResponseHandler responseHandler = new ResponseHandler(this, requestId, parser, callback);
        // postForResult blocks the caller here, and the handler is called directly instead of
        // through its queue, so the callback has run before sendSync returns.
        responseHandler.handleMessage(
                Message.obtain(responseHandler, 0, postForResult(requestId, params)));
    }
}
