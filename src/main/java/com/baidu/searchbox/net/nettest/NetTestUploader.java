/*
 * Posts the cached speed test data to the server and then deletes the local cache. buildUploadBody
 * reads the stored file through NetInfoCache into a byte entity. upload sends that entity to the
 * resolved profile URL, logs the status and clears the cache.
 */
package com.baidu.searchbox.net.nettest;

import android.content.Context;
import android.util.Log;

import com.baidu.searchbox.ConfigLoader;
import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.net.SearchHttpClient;
import com.baidu.searchbox.util.ActiveManager;
import com.baidu.searchbox.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;

/**
 * 从本地文件读取数据，由此向服务端发送Post请求，上传数据.
 *
 */
public class NetTestUploader {
    
    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG;
    
    private static final String TAG = NetTestUploader.class.getSimpleName();
    
    private Context context;
    
    private SearchHttpClient client;
    
    public NetTestUploader(Context context) {
        this.context = context;
        // Each uploader gets one client, which is closed at the end of upload, so each instance
        // serves a single upload; UploadTrigger builds a new one each time.
        client = IoUtils.createHttpClient(context);
    }

    /**
     * 根据本地保存的测速数据，构建待上传的HttpEntity
     * @return
     */
    private HttpEntity buildUploadBody() throws IOException {
        HttpEntity body = null;
        
        NetInfoCache cache = new NetInfoCache(context);
        if (cache.hasCache()) {
            InputStream fin = cache.openCacheStream();
            if (fin != null) {
                try {
                    // 跳过前2个字节
                    fin.skip(2);
                    ByteArrayBuffer baf = new ByteArrayBuffer(1024);
                    int current = 0;
                    byte[] buffer = new byte[1024];
                    // Reads in 1 KB chunks into a growable buffer until end of stream, so files of
                    // any length are collected whole.
                    while ((current = fin.read(buffer)) != -1) {
                        baf.append(buffer, 0, current);
                    }

                    body = new ByteArrayEntity(baf.toByteArray());
                } finally {
                    fin.close();
                }
            }
        }
        return body;
    }
    
    /**
     * 将测速结果上传。
     */
    public void upload() {
        // The configured profile URL is passed through ActiveManager.resolveUrl before posting.
        // Any exception is caught and logged. The cache is deleted after the try in every case,
        // whatever the status code.
        String url = ConfigLoader.zsProfileUrl;
        url = ActiveManager.getInstance(context).resolveUrl(url);
        if (DEBUG) Log.d(TAG, "netTestDataReceiveServer url: " + url);
        
        InputStream fin = null;
        try {
            HttpPost post = new HttpPost(url);
            HttpEntity body = buildUploadBody();
            // With no cache the post is still sent, just without a body.
            if (body != null) {
                post.setEntity(body);
                if (DEBUG) Log.d(TAG, "execute, post data.");
            }
            
            HttpResponse response = client.execute(post);
            // The status code only picks the log message; 200 and other codes are otherwise
            // handled the same.
            if (response.getStatusLine().getStatusCode() == 200) {
                if (DEBUG) Log.d(TAG, "uploader net test data success.");
            } else {
                if (DEBUG) Log.d(TAG, "uploader net test data fail.");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            client.close();
            
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // 删除本地缓存
        new NetInfoCache(context).deleteCache();
    }
}
