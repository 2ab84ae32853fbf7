/*
 * Stand-in for the app's back end (the real one can't be had): a small HTTP server on 127.0.0.1
 * that the app reaches through the JVM's http.proxyHost/http.proxyPort. It answers the REST calls
 * the app makes on any host (routed on the path after /AppServer), the web pages its screens load
 * (messages, level points, disclaimer, user protocol, special explanation), the SMS codes of the
 * cn.smssdk stand-in (sms.app.example), UpYun's form upload (v0.api.upyun.com) and the images
 * uploaded there (img.app.example). The data and logic are in Store.
 */
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Start with {@link #start(int)}: it binds 127.0.0.1, loads the seed and points the JVM's HTTP
 * proxy at itself, so the clients' placeholder hosts all reach it. {@link #main} runs it alone.
 */
public final class BackendServer {

    /** One request as received. */
    public static final class Request {
        public final String method;
        /** The path, without /AppServer. */
        public final String path;
        /** Query and form fields (multipart text fields too), merged. */
        public final Map<String, String> params;
        /** Header names in lower case, first value each. */
        public final Map<String, String> headers;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = Collections.unmodifiableMap(params);
            this.headers = Collections.unmodifiableMap(headers);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    private static final String PREFIX = "/AppServer";

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final ObjectMapper json = new ObjectMapper();
    private final List<Request> requests = new ArrayList<Request>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(pool);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /** Starts on the port (0: a free one) and sets http.proxyHost and http.proxyPort to it. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(s.port()));
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("back-end stand-in can't listen on port " + port, e);
        }
    }

    /** Stops serving; the proxy settings are dropped if they still point here. */
    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed: accounts, records, codes, uploads and the request list are dropped. */
    public void reset() {
        store.reset();
        synchronized (requests) {
            requests.clear();
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The last SMS code issued for the phone (the outbox), or null. */
    public String smsCode(String phone) {
        return store.smsCode(phone);
    }

    /** Every request received, in order. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String method = ex.getRequestMethod();
            String path = decode(uri.getRawPath() == null ? "/" : uri.getRawPath(), false, StandardCharsets.UTF_8);
            Map<String, String> headers = new LinkedHashMap<String, String>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            parseFields(uri.getRawQuery(), false, StandardCharsets.UTF_8, params);
            String type = headers.containsKey("content-type") ? headers.get("content-type") : "";
            byte[] body = readAll(ex.getRequestBody());
            byte[] file = null;
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                file = parseMultipart(body, parameter(type, "boundary"), params);
            } else if (type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                String cs = parameter(type, "charset");
                Charset charset = cs == null ? StandardCharsets.UTF_8 : Charset.forName(cs);
                parseFields(new String(body, charset), true, charset, params);
            }
            String page = "GET".equals(method) ? store.page(path) : null;
            byte[] image = "GET".equals(method) ? store.image(path) : null;
            boolean rest = path.startsWith(PREFIX + "/");
            if (rest) {
                path = path.substring(PREFIX.length());
            }
            synchronized (requests) {
                requests.add(new Request(method, path, params, headers));
            }
            if (page != null) {
                byte[] html = page.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
                ex.sendResponseHeaders(200, html.length);
                ex.getResponseBody().write(html);
            } else if (rest) {
                Map<String, Object> answer = store.call(path, params);
                if (answer == null) {
                    Map<String, Object> status = new LinkedHashMap<String, Object>();
                    status.put("code", Store.ERROR);
                    status.put("message", "接口不存在");
                    send(ex, 404, Collections.singletonMap("status", status));
                } else {
                    send(ex, 200, answer);
                }
            } else if ("/sms/send".equals(path)) {
                send(ex, 200, store.sendSms(params.get("zone"), params.get("phone")));
            } else if ("POST".equals(method) && file != null) {
                String bucket = path.replaceAll("^/+", "").replaceAll("/.*$", "");
                Map<String, Object> answer = store.upload(bucket, params.get("policy"), params.get("signature"), file);
                send(ex, (Integer) answer.get("code"), answer);
            } else if (image != null) {
                String lower = path.toLowerCase(Locale.ROOT);
                ex.getResponseHeaders().set("Content-Type", lower.endsWith(".png") ? "image/png"
                        : lower.endsWith(".gif") ? "image/gif" : "image/jpeg");
                ex.sendResponseHeaders(200, image.length);
                ex.getResponseBody().write(image);
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int code, Object answer) throws IOException {
        byte[] out = json.writeValueAsBytes(answer);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
    }

    /** Fields of a query (percent-encoded) or of a url-encoded form ('+' is a space there). */
    private static void parseFields(String s, boolean form, Charset charset, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), form, charset);
            if (!key.isEmpty()) {
                into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1), form, charset));
            }
        }
    }

    private static String decode(String s, boolean form, Charset charset) {
        try {
            return URLDecoder.decode(form ? s : s.replace("+", "%2B"), charset.name());
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** A parameter of a header value, e.g. boundary or charset of a Content-Type. */
    private static String parameter(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith(name + "=")) {
                return p.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    /** Puts the text fields of a multipart body into fields and returns the part named file. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
        if (boundary == null) {
            return null;
        }
        // ISO-8859-1 maps each byte to one char and back, so the file bytes survive.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String dash = "--" + boundary;
        byte[] file = null;
        int at = all.indexOf(dash);
        while (at >= 0) {
            int start = at + dash.length();
            int next = all.indexOf("\r\n" + dash, start);
            if (next < 0 || all.startsWith("--", start)) {
                break;
            }
            String part = all.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                String name = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                        name = parameter(line.replace(':', ';'), "name");
                    }
                }
                byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                if ("file".equals(name)) {
                    file = content;
                } else if (name != null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next + 2;
        }
        return file;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in alone: {@code java backend.BackendServer [port]} (default 8089). */
    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Back-end stand-in listening on http://127.0.0.1:" + s.port()
                + " (use it as the HTTP proxy; SMS codes are printed here)");
        Thread.currentThread().join();
    }
}
