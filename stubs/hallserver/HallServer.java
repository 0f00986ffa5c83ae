// Stand-in for the maker's hall back end: a plain HTTP server on 127.0.0.1 (free port) answering each
// request path from a JSON file of a data folder ("/api/AppV2/GetGameLibrary" -> "<data>/api/AppV2/GetGameLibrary.json",
// duplicate slashes collapsed, query ignored, 404 where there is none; "${hall.server.url}" in a JSON file reads as
// its URL). A path naming a data file itself ("/game/a.zip" -> "<data>/game/a.zip") answers that file's bytes, a
// "Range: bytes=a-b" part of it with 206, as a download host does. It records every request for tests
// and sets the system property "hall.server.url" (read by HallRequestUtils for all base URLs) to its URL.
package hallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HallServer {
    public static final String URL_PROPERTY = "hall.server.url";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** One received request: method, path (as sent), raw query (null when none) and body ("" when none). */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Request> requests = new ArrayList<Request>();
    private final String url;

    private HallServer(File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "HallServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server answering from dataDir and points "hall.server.url" at it. */
    public static HallServer start(File dataDir) throws IOException {
        HallServer hallServer = new HallServer(dataDir);
        hallServer.server.start();
        System.setProperty(URL_PROPERTY, hallServer.url);
        return hallServer;
    }

    /** "http://127.0.0.1:<port>/" */
    public String url() {
        return url;
    }

    /** The requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (url.equals(System.getProperty(URL_PROPERTY))) {
            System.clearProperty(URL_PROPERTY);
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            // Split the request target by hand: a path starting with "//" would read as a host in a URI.
            URI uri = exchange.getRequestURI();
            String target = uri.getScheme() != null ? uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                    : uri.toString();
            int queryStart = target.indexOf('?');
            String path = decodePath(queryStart < 0 ? target : target.substring(0, queryStart));
            String query = queryStart < 0 ? null : target.substring(queryStart + 1);
            String body = new String(readAll(exchange.getRequestBody()), UTF_8);
            synchronized (requests) {
                requests.add(new Request(exchange.getRequestMethod(), path, query, body));
            }
            File file = dataFile(path);
            File raw = file == null ? rawFile(path) : null;
            if (raw != null) {
                sendFile(exchange, raw);
            } else if (file == null) {
                send(exchange, 404, "{\"error\":\"no data for " + path.replace("\"", "") + "\"}");
            } else {
                send(exchange, 200, new String(Files.readAllBytes(file.toPath()), UTF_8).replace("${" + URL_PROPERTY + "}", url));
            }
        } finally {
            exchange.close();
        }
    }

    private static String decodePath(String rawPath) {
        try {
            return new URI("http://localhost" + (rawPath.startsWith("/") ? "" : "/") + rawPath).getPath();
        } catch (URISyntaxException e) {
            return rawPath;
        }
    }

    /** The JSON file answering path, or null when the data folder has none. */
    private File dataFile(String path) throws IOException {
        String clean = path == null ? "" : path.replaceAll("/+", "/");
        while (clean.endsWith("/")) {
            clean = clean.substring(0, clean.length() - 1);
        }
        if (clean.isEmpty()) {
            return null;
        }
        File file = new File(dataDir, clean + ".json").getCanonicalFile();
        if (!file.getPath().startsWith(dataDir.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    /** The data file the path names itself (not a JSON answer), or null. */
    private File rawFile(String path) throws IOException {
        String clean = path == null ? "" : path.replaceAll("/+", "/");
        if (clean.isEmpty() || clean.endsWith("/") || clean.endsWith(".json")) {
            return null;
        }
        File file = new File(dataDir, clean).getCanonicalFile();
        return file.getPath().startsWith(dataDir.getPath() + File.separator) && file.isFile() ? file : null;
    }

    /** Sends the file, or the part a "Range: bytes=from-[to]" header asks for (206 with Content-Range). */
    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        int from = 0;
        int to = bytes.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && bytes.length > 0) {
            String[] ends = range.substring(6).split("-", -1);
            from = Integer.parseInt(ends[0].trim());
            if (ends.length > 1 && !ends[1].trim().isEmpty()) {
                to = Math.min(to, Integer.parseInt(ends[1].trim()));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                exchange.sendResponseHeaders(416, -1);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, to - from + 1);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes, from, to - from + 1);
        out.close();
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
