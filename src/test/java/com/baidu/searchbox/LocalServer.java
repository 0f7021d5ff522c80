package com.baidu.searchbox;

import android.os.Environment;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's servers for tests: a server on 127.0.0.1 that the app's own QA config
 * (SEARCH_BOX_HOST in searchbox_config.ini) points every server URL at. A reply is chosen by the
 * first key that the request's path and query contain; others get 404.
 */
public class LocalServer {
    private final HttpServer server;
    private final Map<String, byte[]> replies = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void reply(String key, String body) {
        try {
            replies.put(key, body.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Writes the QA config and reads it as the app does at start, synchronously. */
    public void pointApp(String... moreLines) throws IOException {
        StringBuilder config = new StringBuilder("SEARCH_BOX_HOST=" + url() + "\r\nWEB_SEARCH_URL=" + url());
        for (String line : moreLines) {
            config.append("\r\n").append(line);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "searchbox_config.ini");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(config.toString().getBytes("UTF-8"));
        }
        new ConfigLoader().run();
    }

    /** The index of the last request that contains key, or -1 (an earlier test's background work may ask too). */
    public int lastIndexOf(String key) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).contains(key)) {
                return i;
            }
        }
        return -1;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String uri = exchange.getRequestURI().toString();
        requests.add(uri);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        bodies.add(body.toString("UTF-8"));
        byte[] reply = null;
        synchronized (replies) {
            for (Map.Entry<String, byte[]> entry : replies.entrySet()) {
                if (uri.contains(entry.getKey())) {
                    reply = entry.getValue();
                    break;
                }
            }
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
        exchange.close();
    }
}
