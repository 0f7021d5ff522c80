/*
 * Keeps speed test results in a private app file as one JSON array of records, base64-encoded and
 * then gzip-compressed. saveNetTestData reads and decodes the current array, rewrites the whole
 * file with the new record appended, and on success calls the listener, which starts the upload.
 * hasCache, openCacheStream and deleteCache let the uploader check the file, read its raw stored
 * bytes and clear it afterwards.
 */
package com.baidu.searchbox.net.nettest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.searchbox.SearchBox;
import com.baidu.searchbox.util.Base64InputStream;
import com.baidu.searchbox.util.Base64OutputStream;
import com.baidu.searchbox.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测速数据本地存储类.
 */
public class NetInfoCache {
    
    private static final boolean DEBUG = SearchBox.GLOBAL_DEBUG;

    private static final String TAG = NetInfoCache.class.getSimpleName();

    private final static String LOCAL_FILE_NAME = "netinfo"; 
    
    private Context context;
    
    private SpeedTestTrigger listener;
    
    public NetInfoCache(Context context) {
        this.context = context;
    }
    
    /**
     * 首次缓存.
     * @param out
     * @param data
     * @throws IOException
     * @throws JSONException
     */
    private void writeNewCache(OutputStream out, String data)
            throws IOException, JSONException {
        // data must parse as a JSON object, or JSONException is thrown before anything is written.
        // The record becomes the only element, so {"a":1} is stored as [{"a":1}].
        JSONObject record = new JSONObject(data);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(record);
        out.write(jsonArray.toString().getBytes());
        out.flush();   
        
        if (DEBUG) Log.d(TAG, "first save success.");
    }
    
    /**
     * 将测试结果追加到缓存数据中并写入缓存文件.
     */
    private void appendCache(OutputStream out, String cacheData, String data) {
        if (out == null || TextUtils.isEmpty(data)) {
            if (DEBUG) Log.d(TAG, "appendNetTestDataToCache, param error");
            return;
        }
        if (DEBUG) Log.d(TAG, "appendNetTestDataToCache, jsonCache: " + cacheData);
        
        // 是否需要上传数据的处理标识。
        boolean needUpload = false; 

        // gOut starts as out so that the finally can still close the file if wrapping fails. Bytes
        // written are base64-encoded first and then compressed, the reverse of the read chain in
        // saveNetTestData.
        OutputStream gOut = out;
        try {
            gOut = new GZIPOutputStream(out);
            gOut = new Base64OutputStream(gOut, 0);
            if (TextUtils.isEmpty(cacheData)) {
                writeNewCache(gOut, data);
            } else {
                // The cached text must be a JSON array and the new data a JSON object; e.g. cache
                // [{"a":1}] plus {"b":2} is written as [{"a":1},{"b":2}].
                JSONArray jsonArray = new JSONArray(cacheData);
                JSONObject jsonData = new JSONObject(data);
                jsonArray.put(jsonData);
                gOut.write(jsonArray.toString().getBytes());
                gOut.flush();
            }
            
            if (DEBUG) Log.d(TAG, "append data to local cache suc.");
            needUpload = true;
        } catch (JSONException e) {
            e.printStackTrace();
            needUpload = false;
        } catch (IOException e) {
            e.printStackTrace();
            needUpload = false;
        } finally {
            if (gOut != null) {
                try {
                    gOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        // The wrappers are closed before this point, so writing has ended before the upload
        // starts. The upload runs on this thread while saveNetTestData still holds this instance's
        // lock.
        if (needUpload && listener != null) {
            listener.execute();
        }
    }
    
    void setListener(SpeedTestTrigger listener) {
        this.listener = listener;
    }
    
    /**
     * 保存测速结果到本地,根据本地JSON文件解析的结果,将其添加到相应的位置.
     * @param data
     */
    public synchronized void saveNetTestData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        
        InputStream in = null;
        OutputStream out = null;
        try {
            in = openCacheStream();
            String cacheData = null;
            // A missing or empty file leaves cacheData null, which makes appendCache start a new
            // one-record array.
            if (in != null && in.available() > 0) {
                in = new Base64InputStream(new GZIPInputStream(in), 0);
                cacheData = IoUtils.readText(in);
            }
            
            if (DEBUG) Log.d(TAG, "saveNetTestDataToLocal, cacheData: " + cacheData);
            
            // Opening the output with MODE_PRIVATE truncates the file, so the existing contents
            // must be read above first.
            out = context.openFileOutput(LOCAL_FILE_NAME, Context.MODE_PRIVATE);
            appendCache(out, cacheData, data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    public boolean hasCache() {
        File localFile = context.getFileStreamPath(LOCAL_FILE_NAME);
        // True only for an existing, non-empty file; File.length returns 0 when the file is
        // absent.
        return localFile != null && localFile.length() > 0;
    }
    
    public void deleteCache() {
        File localFile = context.getFileStreamPath(LOCAL_FILE_NAME);
        if (localFile != null && localFile.exists()) {
            boolean deleted = localFile.delete(); 
            if (DEBUG) Log.d(TAG, "deletedCacheFile: " + deleted);
        }
    }
    
    /**
     * Returns the raw stored bytes, still compressed, or null when the file does not exist; the
     * caller must close the stream.
     */
    public InputStream openCacheStream() {
        InputStream in = null;
        try {
            in = context.openFileInput(LOCAL_FILE_NAME);
        } catch (FileNotFoundException e) {
            if (DEBUG) Log.d(TAG, "getLocalNetTestData, this is the first, file not exist.");
        }
        return in;
    }
}
