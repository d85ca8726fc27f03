// Local stand-in for the app's API, config and static servers (test/dev use only, never deployed).
// One loopback HTTP server answers every host the app names:
//   /api/v1/...            the API (Api.java), JSON {"code":200,"error_code":0,"msg":..,"data":..}
//   /m/config, /p/config   the config host (Config.java), AES-encoded JSON
//   /uploads/...           pictures uploaded with community posts (kept in memory)
//   anything else          a file under DATA/static/ at the same path (e.g. /app43/video/use.mp4)
// In served JSON/HTML text, {base} becomes url() and {md5:/path} the MD5 of DATA/static/path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static final Map<String, String> TYPES = Map.of("mp3", "audio/mpeg", "png", "image/png",
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "mp4", "video/mp4", "json", "application/json; charset=utf-8",
            "html", "text/html; charset=utf-8", "apk", "application/vnd.android.package-archive");
    private static final Pattern MD5 = Pattern.compile("\\{md5:(/[^}]+)}");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path staticDir;
    private final Api api = new Api(this::url);
    private final Config config;
    private volatile boolean log;

    private StubServer(int port, Path dataDir) throws IOException {
        staticDir = dataDir.resolve("static").toAbsolutePath().normalize();
        config = new Config(dataDir.resolve("config"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port, Path dataDir) {
        try { return new StubServer(port, dataDir); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Print one line per request to stderr. */
    public StubServer logRequests(boolean on) { log = on; return this; }

    /** Recorded pay orders (all stay "unpaid"). */
    public List<Map<String, Object>> orders() { synchronized (api) { return List.copyOf(api.orders); } }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8866;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer s = start(port, data).logRequests(true);
        System.out.println(s.url());
    }

    private void serve(HttpExchange ex) throws IOException {
        int status;
        try {
            Http r = new Http(ex);
            String p = r.path;
            if (p.startsWith("/api/")) status = api(ex, r);
            else if (p.equals("/m/config") || p.equals("/p/config"))
                status = send(ex, 200, "application/octet-stream", Config.encrypt(fill(config.answer(r))));
            else if (p.startsWith("/uploads/")) {
                Http.Part f = api.upload(p);
                status = f == null ? notFound(ex) : sendFile(ex, type(p, f.contentType()), f.data());
            } else status = staticFile(ex, p);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = send(ex, 500, "text/plain", bytes(String.valueOf(e)));
        }
        if (log) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    private int api(HttpExchange ex, Http r) throws IOException {
        try {
            Object data = api.handle(r);
            return send(ex, 200, TYPES.get("json"), bytes(Json.write(Json.obj("code", 200, "error_code", 0, "msg", "ok", "data", data))));
        } catch (Api.ApiError e) {
            return send(ex, e.status, TYPES.get("json"),
                    bytes(Json.write(Json.obj("code", e.code, "error_code", e.code, "msg", e.getMessage(), "data", null))));
        }
    }

    private int staticFile(HttpExchange ex, String path) throws IOException {
        Path f = staticDir.resolve(path.substring(1)).normalize();
        if (!f.startsWith(staticDir)) return notFound(ex);
        if (!Files.isRegularFile(f) && Files.isRegularFile(Path.of(f + ".html"))) f = Path.of(f + ".html");
        if (!Files.isRegularFile(f)) return notFound(ex);
        String type = type(f.toString(), null);
        byte[] body = Files.readAllBytes(f);
        if (type.contains("json") || type.startsWith("text/")) body = bytes(fill(new String(body, StandardCharsets.UTF_8)));
        return sendFile(ex, type, body);
    }

    /** Replaces {base} and {md5:/path} placeholders. */
    private String fill(String text) throws IOException {
        text = text.replace("{base}", url());
        Matcher m = MD5.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            Path f = staticDir.resolve(m.group(1).substring(1)).normalize();
            String md5 = "";
            try {
                if (f.startsWith(staticDir) && Files.isRegularFile(f))
                    md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f)));
            } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
            m.appendReplacement(out, md5);
        }
        return m.appendTail(out).toString();
    }

    /** Sends a file, honouring HEAD and a single "Range: bytes=a-b" (downloaders probe with it). */
    private int sendFile(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
        // Only one range is parsed: a multi-range header such as bytes=0-1,4-5 fails this match
        // and gets the whole body with status 200, which HTTP allows because a server may ignore
        // Range.
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            int n = body.length, from, to;
            if (m.group(1).isEmpty()) { from = Math.max(0, n - Integer.parseInt(m.group(2))); to = n - 1; }
            else { from = Integer.parseInt(m.group(1)); to = m.group(2).isEmpty() ? n - 1 : Math.min(n - 1, Integer.parseInt(m.group(2))); }
            if (from >= n || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + n);
                return send(ex, 416, type, new byte[0]);
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + n);
            return send(ex, 206, type, java.util.Arrays.copyOfRange(body, from, to + 1));
        }
        return send(ex, 200, type, body);
    }

    private int notFound(HttpExchange ex) throws IOException {
        return send(ex, 404, "text/plain", bytes("not found"));
    }

    private static int send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        ex.close();
        return status;
    }

    private static String type(String name, String given) {
        if (given != null && !given.isEmpty() && !given.startsWith("multipart/")) return given;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        return TYPES.getOrDefault(ext, "application/octet-stream");
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
