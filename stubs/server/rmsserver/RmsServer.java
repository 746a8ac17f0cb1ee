// Stand-in for the RMS HR server the app reaches at AppInfo.PRE_URL (default http://localhost:8090/):
// an HTTP server on com.sun.net.httpserver that takes GET and POST, merges query and form
// parameters, folds doubled slashes, and answers every request with HTTP 200 (JSON, errors inside).
// HttpServer cannot route a request line like "POST //jqx_getattendance1.php" (it reads "//x" as a
// host name and answers 404), which the app sends, so a small front door on the public port folds
// the slashes of each request line and relays the connection to the HttpServer on a loopback port.
package rmsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RmsServer {
    static final String SEED = "stubs/server/seed.txt";

    /** One request: merged parameters (absent = "") and the base URL the app used, ending with "/". */
    static final class Req {
        final Map<String, String> p;
        final String base;

        Req(Map<String, String> p, String base) {
            this.p = p;
            this.base = base;
        }

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }
    }

    /** A non-JSON answer (picture, report download). */
    static final class Raw {
        final byte[] body;
        final String type;

        Raw(byte[] body, String type) {
            this.body = body;
            this.type = type;
        }

        Raw(String body, String type) {
            this(body.getBytes(StandardCharsets.UTF_8), type);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final ServerSocket front;
    private final ExecutorService relay = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rmsserver-relay");
        t.setDaemon(true);
        return t;
    });
    private final Ops ops;
    private final Store store;

    private RmsServer(int port, Store store) throws IOException {
        this.store = store;
        ops = new Ops(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        front = new ServerSocket(port);
    }

    /** Starts on the port (0 = any free one) with the seed read from stubs/server/seed.txt. */
    public static RmsServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            RmsServer server = new RmsServer(port, Store.load(Path.of(SEED)));
            server.http.start();
            server.relay.execute(server::accept);
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return front.getLocalPort();
    }

    /** Publishes another latest app version (the seed's config version) to latest_version requests. */
    public void latestVersion(String version) {
        synchronized (ops) {
            store.config.put("version", version);
        }
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
        relay.shutdownNow();
    }

    // ---- front door: fold "//" in request lines, relay everything else unchanged ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                relay.execute(() -> connect(client));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void connect(Socket client) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            relay.execute(() -> requests(client, back));
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException e) {
            // connection dropped by either side
        }
    }

    private static void requests(Socket client, Socket back) {
        try {
            InputStream in = new BufferedInputStream(client.getInputStream());
            OutputStream out = back.getOutputStream();
            String head;
            while ((head = head(in)) != null) {
                int eol = head.indexOf("\r\n");
                String[] line = head.substring(0, eol).split(" ", 3);
                if (line.length == 3) line[1] = line[1].replaceAll("/{2,}", "/");
                out.write((String.join(" ", line) + head.substring(eol)).getBytes(StandardCharsets.ISO_8859_1));
                String lower = head.toLowerCase(java.util.Locale.ROOT);
                if (lower.contains("\r\ntransfer-encoding:")) {
                    in.transferTo(out); // chunked body: relay the rest of the connection as it is
                    break;
                }
                int at = lower.indexOf("\r\ncontent-length:");
                long left = at < 0 ? 0 : Long.parseLong(lower.substring(at + 17, lower.indexOf("\r\n", at + 2)).trim());
                byte[] buf = new byte[8192];
                for (int n; left > 0 && (n = in.read(buf, 0, (int) Math.min(buf.length, left))) > 0; left -= n)
                    out.write(buf, 0, n);
                out.flush();
            }
            back.shutdownOutput();
        } catch (IOException | RuntimeException e) {
            // connection dropped by either side
        }
    }

    /** Request line and headers up to the blank line (ISO-8859-1), or null at end of stream. */
    private static String head(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, match = 0;
        while (match < 4 && (c = in.read()) >= 0) {
            b.write(c);
            match = (c == (match % 2 == 0 ? '\r' : '\n')) ? match + 1 : (c == '\r' ? 1 : 0);
        }
        return match == 4 ? b.toString(StandardCharsets.ISO_8859_1) : null;
    }

    public static void main(String[] args) {
        RmsServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("RMS server stand-in listening on http://localhost:" + server.port() + "/");
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(k, v);
            }
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Raw answer;
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/", ""); // slashes folded by the front door
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim(), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            Req q = new Req(p, "http://" + (host == null ? "localhost:" + port() : host) + "/");
            Object out;
            synchronized (ops) {
                out = ops.handle(path, q);
            }
            answer = out instanceof Raw ? (Raw) out : json(out);
        } catch (RuntimeException e) {
            answer = json(Ops.error("Server error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", answer.type);
        ex.sendResponseHeaders(200, answer.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(answer.body);
        }
    }

    private static Raw json(Object value) {
        return new Raw(Json.write(value), "application/json; charset=utf-8");
    }
}
