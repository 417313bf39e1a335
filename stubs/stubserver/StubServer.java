/*
 * Stand-in for the app's backend, image host, upload (OSS) host and update host, which cannot be
 * had here. One port serves everything the app calls:
 *   GET|POST /index.php?r=<route>   the API (query and form parameters both accepted)
 *   GET  /img/<key>[@30p]            uploaded pictures (and placeholder pictures of seed entries)
 *   GET  /media/<key>                uploaded videos
 *   PUT  /<bucket>/<key>             OSS path-style uploads, checked against issued STS tokens
 *   GET  /version/version.android    the update check's version file (ApkBean JSON)
 *   GET  /download/App.apk           the published apk
 *   GET  /news/<id>                  the page a news item or banner links to
 * State lives in memory while it runs. Start it with `java stubserver.StubServer [port]`, or from
 * a test with StubServer.start(0) / StubServer.shared(), and point the app at it with the system
 * property calbevel.host (see com.calbevel.constance.Constance).
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    private static StubServer shared;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Api api = new Api();
    private final Gson gson = new Gson();

    private StubServer(int port) throws IOException {
        UserApi.register(api);
        FeedApi.register(api);
        BoardApi.register(api);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on " + s.getBaseUrl());
        System.out.println("run the app with -Dcalbevel.host=" + s.getBaseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    /**
     * One server for the whole run, started on first use, with calbevel.host pointing at it.
     * Call it before the app's Constance class is first touched: its addresses are read once.
     */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("calbevel.host", shared.getBaseUrl());
        }
        return shared;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Publishes a release: the version file then names it, and /download/App.apk serves the apk. */
    public void setRelease(String version, String des, boolean forceUpdate, byte[] apk) {
        synchronized (store) {
            store.releaseVersion = version;
            store.releaseDes = des;
            store.releaseForce = forceUpdate ? "Y" : "N";
            store.releaseApk = apk;
        }
    }

    /** Certifies an account as an organisation's, as the backend's staff do: its posts carry the org name. */
    public void setOrg(String uid, String org) {
        synchronized (store) {
            store.users.get(uid).org = org;
        }
    }

    /** The last SMS code sent to a phone for a purpose ("1" register, "2" reset, "3" bind), or null. */
    public String lastSmsCode(String phone, String type) {
        synchronized (store) {
            Store.Sms s = store.sms.get(phone + "|" + type);
            return s == null ? null : s.code;
        }
    }

    /** An uploaded object (or null), as it would be served back. */
    public byte[] uploaded(String key) {
        synchronized (store) {
            return store.files.get(key);
        }
    }

    // ------------------------------------------------------------------------------------ http

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.equals("/index.php")) {
                Map<String, String> params = new LinkedHashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                    parseForm(new String(body, "UTF-8"), params);
                }
                String route = params.get("r");
                Map<String, Object> reply;
                synchronized (store) {
                    reply = api.call(route == null ? "" : route, new Api.Req(params, store, "http://" + ex.getRequestHeaders().getFirst("Host")));
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes("UTF-8"));
            } else if (method.equals("PUT")) {
                upload(ex, decode(path));
            } else if (path.startsWith("/img/") || path.startsWith("/media/")) {
                String key = decode(path.substring(path.indexOf('/', 1) + 1));
                if (key.endsWith("@30p")) key = key.substring(0, key.length() - 4);
                byte[] data;
                synchronized (store) {
                    data = store.files.get(key);
                    if (data == null && key.startsWith("seed/")) data = Util.placeholderPng(key);
                }
                if (data == null) send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
                else send(ex, 200, Util.contentType(key), data);
            } else if (path.equals("/version/version.android")) {
                Map<String, Object> apk;
                synchronized (store) {
                    apk = Util.obj("version", store.releaseVersion, "os", "android",
                            "url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/download/App.apk",
                            "des", store.releaseDes, "forceUpdate", store.releaseForce, "inner", "0");
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(apk).getBytes("UTF-8"));
            } else if (path.equals("/download/App.apk")) {
                byte[] apk;
                synchronized (store) {
                    apk = store.releaseApk;
                }
                if (apk == null) send(ex, 404, "text/plain", "no release published".getBytes("UTF-8"));
                else send(ex, 200, Util.contentType(path), apk);
            } else if (path.startsWith("/news/")) {
                newsPage(ex, decode(path.substring(6)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    /**
     * OSS PutObject, path style: /<bucket>/<key>. The request must carry a security token this
     * server issued (upload/ststoken) and not yet expired, signed (V1 "OSS id:sig" or V4
     * "Credential=id/...") with the access key id issued with it.
     */
    private void upload(HttpExchange ex, String path) throws IOException {
        int slash = path.indexOf('/', 1);
        String token = ex.getRequestHeaders().getFirst("x-oss-security-token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        byte[] body = readAll(ex.getRequestBody());
        boolean ok;
        synchronized (store) {
            Store.Sts sts = token == null ? null : store.sts.get(token);
            ok = slash > 0 && slash < path.length() - 1 && sts != null && sts.expires > System.currentTimeMillis()
                    && auth != null && (auth.startsWith("OSS " + sts.keyId + ":") || auth.contains("Credential=" + sts.keyId + "/"));
            if (ok) store.files.put(path.substring(slash + 1), body);
        }
        if (!ok) {
            send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                    + "<Message>invalid or expired security token</Message></Error>").getBytes("UTF-8"));
            return;
        }
        String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)).toUpperCase() + "\"";
        putExact(ex.getResponseHeaders(), "ETag", etag);
        ex.getResponseHeaders().add("x-oss-request-id", Util.random(24));
        ex.sendResponseHeaders(200, -1);
    }

    /**
     * HttpServer's Headers rewrite every name to "Xxxx" form, so "ETag" would go out as "Etag";
     * the OSS SDK looks the header up as "ETag" (or "etag") only. This puts the name as given
     * into the map the headers are written from; if that cannot be reached, the normal form is
     * sent.
     */
    private static void putExact(Headers headers, String name, String value) {
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            long offset = (Long) unsafeClass.getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Headers.class.getDeclaredField("map"));
            @SuppressWarnings("unchecked")
            Map<String, List<String>> map = (Map<String, List<String>>) unsafeClass
                    .getMethod("getObject", Object.class, long.class).invoke(unsafe, headers, offset);
            map.put(name, new ArrayList<>(Collections.singletonList(value)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            headers.add(name, value);
        }
    }

    private void newsPage(HttpExchange ex, String id) throws IOException {
        Store.News found = null;
        synchronized (store) {
            for (Store.News n : store.news) if (n.id.equals(id)) found = n;
            for (Store.News n : store.banners) if (n.id.equals(id)) found = n;
            if (found != null) found.readNum++;
        }
        if (found == null) {
            send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + found.title + "</title></head><body><h3>"
                + found.title + "</h3><p>" + found.body + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String decode(String rawPath) throws UnsupportedEncodingException {
        return URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
    }
}
