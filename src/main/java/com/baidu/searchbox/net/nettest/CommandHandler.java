package com.baidu.searchbox.net.nettest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

/**
 * 执行测速指令: collects the network info, times each target testTimes times (DNS, connect,
 * first packet, total, length, response code) and hands the JSON of the run to the save listener.
 */
class CommandHandler {

    private static final int TIMEOUT = 15000;

    private final Context context;
    private SpeedTestUrlCallback saveListener;

    CommandHandler(Context context) {
        this.context = context;
    }

    void setSaveListener(SpeedTestUrlCallback listener) {
        this.saveListener = listener;
    }

    void handle(SpeedTestCommand command) {
        NetInfo info = collectNetInfo();
        ArrayList results = new ArrayList();
        ArrayList targets = command.getTargetInfos();
        if (targets != null) {
            for (int t = 0; t < command.getTestTimes(); t++) {
                for (Object target : targets) {
                    results.add(test((TargetInfo) target));
                }
            }
        }
        if (saveListener != null) {
            saveListener.accept(toJson(info, results));
        }
    }

    private NetInfo collectNetInfo() {
        NetInfo info = new NetInfo();
        info.time = System.currentTimeMillis();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        info.netType = network == null ? "" : network.getTypeName();
        info.location = "";
        info.dns = "";
        try {
            info.ip = InetAddress.getLocalHost().getHostAddress();
        } catch (Exception e) {
            info.ip = "";
        }
        return info;
    }

    private TestResult test(TargetInfo target) {
        TestResult result = new TestResult();
        result.url = target.url;
        result.headHost = target.host;
        result.headUserAgent = target.ua;
        long start = System.currentTimeMillis();
        try {
            URL url = new URL(target.url);
            InetAddress address = InetAddress.getByName(url.getHost());
            long dnsDone = System.currentTimeMillis();
            result.dnsSpend = (short) (dnsDone - start);
            result.conIp = address.getHostAddress();

            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT);
            } finally {
                socket.close();
            }
            long connectDone = System.currentTimeMillis();
            result.buildConSpend = (short) (connectDone - dnsDone);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (!TextUtils.isEmpty(target.host)) {
                connection.setRequestProperty("Host", target.host);
            }
            if (!TextUtils.isEmpty(target.ua)) {
                connection.setRequestProperty("User-Agent", target.ua);
            }
            long requestStart = System.currentTimeMillis();
            InputStream in = null;
            try {
                result.returnCode = (short) connection.getResponseCode();
                in = result.returnCode >= 400 ? connection.getErrorStream()
                        : connection.getInputStream();
                byte[] buffer = new byte[4096];
                int length = 0;
                if (in != null) {
                    int n = in.read(buffer);
                    result.firstPacketSpend = (short) (System.currentTimeMillis() - requestStart);
                    while (n != -1) {
                        length += n;
                        n = in.read(buffer);
                    }
                }
                result.length = length;
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        } catch (Exception e) {
            if (NetTestManager.DEBUG) Log.d(NetTestManager.TAG, "test failed: " + target, e);
        }
        result.spendTime = System.currentTimeMillis() - start;
        if (NetTestManager.DEBUG) Log.d(NetTestManager.TAG, result.toString());
        return result;
    }

    private String toJson(NetInfo info, ArrayList results) {
        try {
            JSONObject json = new JSONObject();
            json.put("time", info.time);
            json.put("net_type", info.netType);
            json.put("location", info.location);
            json.put("ip", info.ip);
            json.put("dns", info.dns);
            JSONArray array = new JSONArray();
            for (Object o : results) {
                TestResult r = (TestResult) o;
                JSONObject item = new JSONObject();
                item.put("url", r.url);
                item.put("dns_spend", r.dnsSpend);
                item.put("con_spend", r.buildConSpend);
                item.put("first_packet_spend", r.firstPacketSpend);
                item.put("len", r.length);
                item.put("spend_time", r.spendTime);
                item.put("code", r.returnCode);
                item.put("host", r.headHost);
                item.put("ua", r.headUserAgent);
                item.put("con_ip", r.conIp);
                array.put(item);
            }
            json.put("results", array);
            return json.toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
