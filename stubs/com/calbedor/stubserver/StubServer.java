/*
 * Stand-in for the car-service backend that cannot be had: the API host the app's
 * HttpRequestBuilder calls (paths under /atmtapi/api/), the violation lookup host and the picture
 * hosts named in its data. A JDK HttpServer on 127.0.0.1. The app reaches it through the JVM's
 * own proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so every request arrives
 * with the whole URL in getRequestURI() and is routed by path (and host for the violation
 * service). The answers are worked out by StubBackend from stubs/stubserver-data.json and from
 * what earlier requests changed. It is also the stats host of the app's analytics agent
 * (com.calbedor.ums), which ignores the proxy settings and is pointed here by its own base URL
 * (UmsAgent.setBaseURL("http://127.0.0.1:<port>/")); it keeps what the agent posts (umsReceived).
 *
 * Start: StubServer.start(0) in a test (returns the port), or from the command line:
 *   mvn -q compile exec:java -Dexec.mainClass=com.calbedor.stubserver.StubServer -Dexec.args="8089"
 */
package com.calbedor.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class StubServer {

    /** Data file used when the system property stubserver.data names none. */
    public static final String DEFAULT_DATA_FILE = "stubs/stubserver-data.json";

    private static HttpServer server;
    private static StubBackend backend;
    private static final Map<String, HttpHandler> extraHandlers = new LinkedHashMap<String, HttpHandler>();

    /** The analytics agent's (com.calbedor.ums) paths on its stats host, with what each has received. */
    private static final String[] UMS_PATHS = { "/pv_clientdata.php", "/pv_event.php", "/pv_activity.php",
            "/pv_upload.php", "/pv_error.php" };
    private static final List<String[]> umsReceived = new ArrayList<String[]>();

    /**
     * Starts the server on 127.0.0.1 (port 0 picks a free port) and returns the port. If it is
     * already running, the running server's port is returned.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        backend = new StubBackend(new File(System.getProperty("stubserver.data", DEFAULT_DATA_FILE)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    dispatch(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain; charset=utf-8", "stub server error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        int actual = server.getAddress().getPort();
        System.out.println("[StubServer] listening on 127.0.0.1:" + actual);
        return actual;
    }

    /** The last SMS code the server "sent" to this mobile, or null if none was sent. */
    public static synchronized String smsCode(String mobile) {
        return backend.lastSmsCode(mobile);
    }

    /** The feedback the server received (content, mobile, userId, createTime), oldest first. */
    public static synchronized List<JsonObject> feedbacks() {
        return backend.feedbacks();
    }

    /** The device registered for pushes under this client id, or null. */
    public static synchronized JsonObject pushRegistration(String clientId) {
        return backend.pushRegistration(clientId);
    }

    /** The JSON records the analytics agent posted to this path (e.g. "/pv_event.php"), oldest first. */
    public static synchronized List<JsonObject> umsReceived(String path) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (String[] record : umsReceived) {
            if (record[0].equals(path)) {
                list.add(com.google.gson.JsonParser.parseString(record[1]).getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * Serves every request whose path starts with pathPrefix with the given handler, before the
     * built-in routes. The handler writes its own response.
     */
    public static synchronized void addHandler(String pathPrefix, HttpHandler handler) {
        extraHandlers.put(pathPrefix, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        HttpHandler extra = null;
        synchronized (StubServer.class) {
            for (Map.Entry<String, HttpHandler> entry : extraHandlers.entrySet()) {
                if (path.startsWith(entry.getKey())) {
                    extra = entry.getValue();
                    break;
                }
            }
        }
        if (extra != null) {
            extra.handle(exchange);
            return;
        }
        if (Arrays.asList(UMS_PATHS).contains(path)) {
            // The agent posts the form field content=<JSON> with the JSON not URL-encoded.
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (StubServer.class) {
                umsReceived.add(new String[] { path, body.startsWith("content=") ? body.substring(8) : body });
            }
            send(exchange, 200, "application/json; charset=utf-8", "{\"flag\":1}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/stubimg/")) {
            send(exchange, 200, "image/png", placeholderPng(path));
            return;
        }
        StubBackend.Req req = new StubBackend.Req();
        req.method = exchange.getRequestMethod();
        req.host = host(exchange);
        req.path = path;
        parseForm(uri.getRawQuery(), req.params);
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            parseBody(new String(body, StandardCharsets.UTF_8), req.params);
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String header : cookieHeaders) {
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
        }
        JsonObject answer = backend.handle(req);
        if (answer == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
        }
        return host == null ? "" : host;
    }

    /** A POST body is a flat JSON object (keys URL-encoded by the app) or a form. */
    private static void parseBody(String body, Map<String, String> params) {
        String text = body.trim();
        if (text.startsWith("{")) {
            JsonObject obj = com.google.gson.JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> entry : obj.entrySet()) {
                if (entry.getValue().isJsonNull()) {
                    continue;
                }
                String value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString()
                        : entry.getValue().toString();
                params.put(decode(entry.getKey()), value);
            }
        } else {
            parseForm(text, params);
        }
    }

    private static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.length() == 0) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(decode(pair), "");
            } else {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.flush();
    }

    /** A plain 64x64 PNG in one colour taken from the path, so each picture URL looks different. */
    static byte[] placeholderPng(String path) throws IOException {
        int size = 64;
        int hash = path.hashCode();
        byte r = (byte) (0x60 + ((hash >> 16) & 0x7f));
        byte g = (byte) (0x60 + ((hash >> 8) & 0x7f));
        byte b = (byte) (0x60 + (hash & 0x7f));
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
        byte[] ihdr = new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 };
        chunk(png, "IHDR", ihdr);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** Args: [port] (default 0, a free port). The data file comes from -Dstubserver.data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int actual = start(port);
        System.out.println("[StubServer] run the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + actual);
    }
}
