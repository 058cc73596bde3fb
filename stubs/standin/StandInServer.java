// Stand-in servers' base (no product class): an HTTP server of the JDK on a free port of 127.0.0.1 with a
// request log that tests read and a switch that makes a path answer an error status. ProviderStandIn and
// ApiStandIn build on it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class StandInServer implements AutoCloseable {
    /** One request as the server saw it, with the status it answered. Header names are lower case. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers;
        public final String body;
        public final int status;

        Request(String method, String path, Map<String, String> params, Map<String, String> headers, String body, int status) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
            this.body = body;
            this.status = status;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        @Override
        public String toString() {
            return method + " " + path + (params.isEmpty() ? "" : " " + params) + " -> " + status;
        }
    }

    /** A failure rule: the path (or, when it ends in "/", every path below it) answers {@code status}. */
    private static final class Failure {
        final String path;
        final int status;
        int remaining; // -1: until cleared

        Failure(String path, int status, int remaining) {
            this.path = path;
            this.status = status;
            this.remaining = remaining;
        }

        boolean matches(String requestPath) {
            return requestPath.equals(path) || (path.endsWith("/") && requestPath.startsWith(path));
        }
    }

    private final String name;
    private final List<Request> log = Collections.synchronizedList(new ArrayList<>());
    private final List<Failure> failures = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;

    protected StandInServer(String name) {
        this.name = name;
    }

    /** Binds a free port of 127.0.0.1 and starts serving. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        AtomicInteger threads = new AtomicInteger();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-" + name + "-" + threads.incrementAndGet());
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 16);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    @Override
    public void close() {
        stop();
    }

    public synchronized int port() {
        if (server == null) {
            throw new IllegalStateException(name + " stand-in is not running");
        }
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", without a trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    // ---- switches -------------------------------------------------------------------------

    /** The path (a full URL is accepted too) answers {@code status} until {@link #clearFailures()}. */
    public void failPath(String path, int status) {
        failPath(path, status, -1);
    }

    /** The next {@code times} requests of the path answer {@code status}; then it answers normally again. */
    public void failPath(String path, int status, int times) {
        String p = path.startsWith("http://") || path.startsWith("https://") ? URI.create(path).getRawPath() : path;
        synchronized (failures) {
            failures.add(new Failure(p, status, times));
        }
    }

    public void clearFailures() {
        synchronized (failures) {
            failures.clear();
        }
    }

    // ---- request log ----------------------------------------------------------------------

    public List<Request> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Requests whose path equals {@code path}, or starts with it when it ends in "/". */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests()) {
            if (r.path.equals(path) || (path.endsWith("/") && r.path.startsWith(path))) {
                out.add(r);
            }
        }
        return out;
    }

    public int count(String path) {
        return requests(path).size();
    }

    public void clearLog() {
        log.clear();
    }

    // ---- serving --------------------------------------------------------------------------

    /** Answers one request through {@link Exchange}'s send methods. */
    protected abstract void serve(Exchange ex) throws IOException;

    private void handle(HttpExchange http) throws IOException {
        Exchange ex = new Exchange(http);
        try {
            Failure hit = null;
            synchronized (failures) {
                for (Failure f : failures) {
                    if (f.remaining != 0 && f.matches(ex.path)) {
                        hit = f;
                        if (f.remaining > 0) {
                            f.remaining--;
                        }
                        break;
                    }
                }
            }
            if (hit != null) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("ok", false);
                body.put("error", "stand-in failure switch");
                body.put("status", hit.status);
                ex.sendJson(hit.status, body);
            } else {
                serve(ex);
            }
        } catch (RuntimeException | IOException e) {
            if (!ex.sent) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("ok", false);
                body.put("error", String.valueOf(e));
                ex.sendJson(500, body);
            }
        } finally {
            http.close();
        }
    }

    /** One request: decoded query parameters, the body, and the ways to answer it. */
    public final class Exchange {
        public final HttpExchange http;
        public final String method;
        /** The raw (still percent-encoded) path. */
        public final String path;
        /** Query parameters, decoded ('+' and %XX); the first of a repeated name wins. */
        public final Map<String, String> params;
        public final byte[] body;
        boolean sent;

        Exchange(HttpExchange http) throws IOException {
            this.http = http;
            this.method = http.getRequestMethod().toUpperCase(Locale.ROOT);
            this.path = http.getRequestURI().getRawPath();
            this.params = parseQuery(http.getRequestURI().getRawQuery());
            try (InputStream in = http.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        public String header(String headerName) {
            return http.getRequestHeaders().getFirst(headerName);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public void sendJson(int status, Object value) throws IOException {
            send(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8), null);
        }

        /** Sends {@code data}; extra headers may be null. A 304/204 or a HEAD sends no body. */
        public void send(int status, String contentType, byte[] data, Map<String, String> extraHeaders) throws IOException {
            record(status);
            if (contentType != null) {
                http.getResponseHeaders().set("Content-Type", contentType);
            }
            if (extraHeaders != null) {
                extraHeaders.forEach((k, v) -> http.getResponseHeaders().set(k, v));
            }
            boolean noBody = status == 304 || status == 204 || method.equals("HEAD") || data == null;
            if (noBody) {
                if (method.equals("HEAD") && data != null) {
                    http.getResponseHeaders().set("Content-Length", String.valueOf(data.length));
                }
                http.sendResponseHeaders(status, -1);
                return;
            }
            http.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = http.getResponseBody()) {
                out.write(data);
            }
        }

        /** Sends a media file; honours a single "Range: bytes=a-b" with 206, or answers 416. */
        public void sendFile(byte[] data, String contentType) throws IOException {
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Accept-Ranges", "bytes");
            String range = header("Range");
            if (range == null || !range.trim().startsWith("bytes=") || range.contains(",")) {
                send(200, contentType, data, headers);
                return;
            }
            String spec = range.trim().substring(6).trim();
            int dash = spec.indexOf('-');
            long length = data.length;
            long start;
            long end;
            try {
                if (dash < 0) {
                    throw new NumberFormatException(spec);
                } else if (dash == 0) { // suffix: the last N bytes
                    long n = Long.parseLong(spec.substring(1));
                    start = Math.max(0, length - n);
                    end = length - 1;
                } else {
                    start = Long.parseLong(spec.substring(0, dash));
                    end = dash == spec.length() - 1 ? length - 1 : Math.min(length - 1, Long.parseLong(spec.substring(dash + 1)));
                }
            } catch (NumberFormatException e) {
                send(200, contentType, data, headers);
                return;
            }
            if (start >= length || end < start) {
                headers.put("Content-Range", "bytes */" + length);
                send(416, null, null, headers);
                return;
            }
            headers.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
            byte[] part = new byte[(int) (end - start + 1)];
            System.arraycopy(data, (int) start, part, 0, part.length);
            send(206, contentType, part, headers);
        }

        private void record(int status) {
            sent = true;
            Map<String, String> headers = new TreeMap<>();
            http.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), String.join(", ", v)));
            log.add(new Request(method, path, params, headers, bodyText(), status));
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> out = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return out;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    /** Decodes one path segment (%XX only; a '+' stays a '+'). */
    static String decodeSegment(String segment) {
        return URLDecoder.decode(segment.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    // ---- data files -----------------------------------------------------------------------

    /**
     * The folder of the data files (catalog.json, app-config.json, media/): the system property
     * {@code standin.dir}, else {@code stubs/standin} found from the working folder upwards, else the copy of
     * stubs/ that the build makes beside its classes ({@code <build>/src-main/standin}).
     */
    public static Path dataDir() {
        String prop = System.getProperty("standin.dir");
        if (prop != null && !prop.isBlank()) {
            return Paths.get(prop);
        }
        for (Path p = Paths.get(System.getProperty("user.dir")).toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs").resolve("standin");
            if (Files.isRegularFile(candidate.resolve("catalog.json"))) {
                return candidate;
            }
        }
        try {
            Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path candidate = classes.getParent().resolve("src-main").resolve("standin");
            if (Files.isRegularFile(candidate.resolve("catalog.json"))) {
                return candidate;
            }
        } catch (Exception ignored) {
            // no code source: fall through
        }
        throw new IllegalStateException("stand-in data folder not found (set -Dstandin.dir=.../stubs/standin)");
    }

    static byte[] readData(String relative) {
        try {
            return Files.readAllBytes(dataDir().resolve(relative));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read stand-in data " + relative, e);
        }
    }
}
