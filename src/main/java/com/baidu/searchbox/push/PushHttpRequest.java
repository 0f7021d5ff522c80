/*
 * Sends one HTTP POST of a prebuilt form body to a fixed URL and returns the response text. The
 * constructor captures the context, URL and entity. Each sendRequest call builds a new client and
 * post and returns the body only for status 200. Any other status or any exception gives null,
 * which lets callers retry by checking for null.
 */
package com.baidu.searchbox.push;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class PushHttpRequest {

    private Context mContext;
    private String mUrl;
    private UrlEncodedFormEntity mEntity;
    
    private static final String TAG = PushHttpRequest.class.getSimpleName();
    private static final boolean DEBUG = false;
    
    public PushHttpRequest(Context ctx, String url, UrlEncodedFormEntity entity){
        
        mContext = ctx;
        mUrl = url;
        mEntity = entity;
    }
    


    /**
     * A new client is created and closed on every call, so repeated calls share no connection
     * state. The same form entity is sent each time, which works because a UrlEncodedFormEntity
     * keeps its content in memory and can be written more than once.
     */
    public String sendRequest(){

        HttpPost httppost = null;
        HttpResponse httpResponse = null;
        SearchHttpClient httpclient = null;

        String encodedUrl = mUrl;
        String result = null;
        
        if (DEBUG){
            Log.d(TAG, "serverCommandUrl: QALog-" + encodedUrl);
        }
        
        try {
            httppost = new HttpPost(encodedUrl);
            
            httppost.setEntity(mEntity);
            
            httpclient = IoUtils.createHttpClient(mContext);     
            httpResponse = httpclient.execute(httppost);
            
            // Only status 200 sets a result; any other code is logged and leaves result null.
            if (httpResponse.getStatusLine().getStatusCode()
                    == HttpStatus.SC_OK) {
                String value = com.baidu.searchbox.util.IoUtils.streamToString(
                        httpResponse.getEntity().getContent());
                
                result = value;
            } else  {
                Log.d(TAG, "request failed  " + String.valueOf(httpResponse.getStatusLine()));
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (httpclient != null){
                httpclient.close();
            }
        }
        
        return result;
    }
}
