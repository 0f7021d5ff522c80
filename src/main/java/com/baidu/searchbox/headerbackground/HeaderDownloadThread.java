/*
 * Background thread that downloads and stores one version's batch of headers. For each HeaderInfo
 * it fetches the background image and keeps it only if it decodes to a bitmap with positive size.
 * It then writes the background, the logo decoded with Base642, and the header's JSON under a
 * cache key built from the version and the entry's index. A failed download or save unmarks the
 * version on the owner and ends the run without saving any version list. After full success, the
 * new cache keys are placed before the previously stored version tags, the joined list is saved,
 * and the version is recorded under "home_logo_version".
 */
package com.baidu.searchbox.headerbackground;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.baidu.android.common.logging.Log;
import com.baidu.android.common.net.ProxyHttpClient;
import com.baidu.searchbox.net.HandlerCommandRequest;
import com.baidu.searchbox.util.Base642;
import com.baidu.searchbox.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.ByteArrayBuffer;

final class HeaderDownloadThread extends Thread {
    final HeaderBackgroundManager owner;
    /**
     * HeaderInfo entries to fetch; each entry's index in this list forms part of its cache key.
     */
    private ArrayList headers;
    private String version;

    HeaderDownloadThread(HeaderBackgroundManager owner, ArrayList headers,
            String version) {
        // The version is part of the thread name, so each batch's downloader has its own name.
        super(IoUtils.buildThreadName(new StringBuilder().append("HeaderDownloader_")
                .append(version).toString()));
        this.owner = owner;
        this.headers = headers;
        this.version = version;
    }

    /**
     * Writes the background bytes if any, then the logo when the info has an icon, then the JSON.
     * It stops at the first failed write and returns false, leaving files written earlier on disk.
     * A null background writes no background file, which parseDownloadedHeader then replaces with
     * the default background.
     */
    private boolean saveHeader(HeaderInfo info, byte[] background,
            String cacheKey) {
        boolean success = true;
        if (background != null) {
            File file = HeaderUtils.getBackgroundFile(owner.context, cacheKey);
            success = writeFile(background, file);
            if (!success) {
                success = false;
                return success;
            }
        }
        String iconUrl = info.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            String iconString = IoUtils.getBase64Content(iconUrl);
            byte[] iconBytes = Base642.decode(iconString, 0);
            File file = HeaderUtils.getLogoFile(owner.context, cacheKey);
            success = writeFile(iconBytes, file);
            if (!success) {
                success = false;
                return success;
            }
        }
        File file = HeaderUtils.getJsonFile(owner.context, cacheKey);
        // toJson stores only the times, name and url; the images are kept as separate files next
        // to it.
        String infoString = info.toJson().toString();
        success = writeFile(infoString.getBytes(), file);
        return success;
    }

    /**
     * Returns false when the file cannot be opened or written. The stream is closed whenever it
     * was opened, and a failure while closing is only logged.
     */
    private boolean writeFile(byte[] data, File destFile) {
        BufferedOutputStream out = null;
        boolean result = true;
        try {
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            out.write(data);
            out.flush();
        } catch (FileNotFoundException e) {
            result = false;
            if (HeaderBackgroundManager.DEBUG) {
                Log.e("HomeHeader", e);
            }
        } catch (IOException e) {
            if (HeaderBackgroundManager.DEBUG) {
                Log.e("HomeHeader", e);
            }
            result = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    if (HeaderBackgroundManager.DEBUG) {
                        Log.e("HomeHeader", e);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the whole response body into memory in 1024-byte chunks, then checks that it decodes
     * to a bitmap with width and height above 0. Returns the raw bytes on success, or null on any
     * exception or undecodable data.
     */
    private byte[] downloadBitmap(String url) {
        byte[] result = null;
        boolean success = false;
        ProxyHttpClient client = IoUtils.createHttpClient(owner.context);
        HttpGet get = new HttpGet(url);
        InputStream content = null;
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            content = entity.getContent();
            ByteArrayBuffer buffer = new ByteArrayBuffer(1024);
            byte[] bytes = new byte[1024];
            int bytesRead = 0;
            while (true) {
                try {
                    bytesRead = content.read(bytes, 0,
                            bytes.length);
                } catch (IOException e) {
                    Log.e("HomeHeader", e);
                    // Rethrown so the outer IOException handler ends the download while result is
                    // still null.
                    throw e;
                }
                if (bytesRead == -1) {
                    break;
                }
                buffer.append(bytes, 0, bytesRead);
            }
            result = buffer.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0,
                    result.length);
            if ((bitmap != null) && (bitmap.getWidth() > 0)
                    && (bitmap.getHeight() > 0)) {
                success = true;
            }
        } catch (ClientProtocolException e) {
            if (HeaderBackgroundManager.DEBUG) {
                Log.e("HomeHeader", e);
            }
        } catch (IOException e) {
            if (HeaderBackgroundManager.DEBUG) {
                Log.e("HomeHeader", e);
            }
        } catch (Exception e) {
            if (HeaderBackgroundManager.DEBUG) {
                Log.e("HomeHeader", e);
            }
        } finally {
            // The client and body stream are closed in finally, whether or not the request
            // succeeded.
            if (client != null) {
                client.close();
            }
            if (content != null) {
                try {
                    content.close();
                } catch (IOException e) {
                    if (HeaderBackgroundManager.DEBUG) {
                        Log.e("HomeHeader", e);
                    }
                }
            }
        }
        // Bytes that arrived but did not decode as a bitmap are discarded here.
        if ((!success) || (result == null)) {
            result = null;
        }
        return result;
    }

    @Override
    public void run() {
        // The background priority keeps the download from competing with the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        int count = headers.size();
        boolean downloadSuccess = true;
        ArrayList versionTags = new ArrayList();
        // With an empty list nothing is downloaded, yet the previous tags are saved again and the
        // version is still recorded.
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                HeaderInfo info = (HeaderInfo) headers.get(i);
                String backUrl = info.getBackground();
                // headers.indexOf(info) equals i unless the same entry appears twice, in which
                // case both entries get the first index.
                String cacheKey = HeaderUtils.buildCacheKey(version,
                        headers.indexOf(info));
                byte[] background = null;
                // An empty background URL is allowed: the header is saved without a background
                // file.
                if (!TextUtils.isEmpty(backUrl)) {
                    background = downloadBitmap(backUrl);
                    downloadSuccess = background != null;
                    if (!downloadSuccess) {
                        if (HeaderBackgroundManager.DEBUG) {
                            Log.i("HomeHeader", new StringBuilder()
                                    .append("donwloaded header:")
                                    .append(cacheKey).append(" background fail")
                                    .toString());
                            Log.i("HomeHeader", new StringBuilder()
                                    .append("failed url is:").append(backUrl)
                                    .toString());
                        }
                        // The version is unmarked before returning, so no version list is saved
                        // for a partial batch. Files from entries saved earlier remain on disk.
                        owner.unmarkDownloading(version);
                        return;
                    }
                }
                downloadSuccess = saveHeader(info, background, cacheKey);
                if (downloadSuccess) {
                    versionTags.add(cacheKey);
                    if (HeaderBackgroundManager.DEBUG) {
                        Log.i("HomeHeader", new StringBuilder()
                                .append("donwloaded header success:")
                                .append(info.toString()).toString());
                    }
                } else {
                    owner.unmarkDownloading(version);
                    if (HeaderBackgroundManager.DEBUG) {
                        Log.i("HomeHeader", new StringBuilder()
                                .append("save header fail:").append(info.toString())
                                .toString());
                    }
                    return;
                }
            }
        }
        if (HeaderBackgroundManager.DEBUG) {
            Log.i("HomeHeader", new StringBuilder()
                    .append("All Headers Donwload Success:").append(version)
                    .toString());
        }
        // New tags come first, followed by the previously stored ones. Example: new keys [k0, k1]
        // and stored [old] are saved as k0, k1, old.
        String[] previous = HeaderUtils.getDownloadVersions(owner.context);
        if (previous != null) {
            for (String tag : previous) {
                versionTags.add(tag);
            }
        }
        String text = HeaderUtils.joinDownloadVersions(versionTags);
        HeaderUtils.saveDownloadVersions(owner.context, text);
        // The version is stored only after all files and the version list have been written.
        HandlerCommandRequest.putString(owner.context,
                "home_logo_version", version);
    }
}
