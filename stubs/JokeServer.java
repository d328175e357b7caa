/*
 * Stand-in for the app's server (ConfigData.HOST), which can't be had here: a small HTTP server
 * on 127.0.0.1 that the app reaches through the JVM's http.proxyHost/http.proxyPort settings.
 * It answers the /index.php/servlet/... paths that JokesApi and ApkApi call: jokes kept in
 * memory (seeded from jokes.txt, one "title<TAB>content" a line, ids from 1), paged newest first
 * by id, votes counted, and the newest file of a folder served as the latest APK. A GET that
 * carries "OPENGZIP: ok" is answered gzipped, Base64'd and URL-encoded, with "OPENGZIP: true".
 * Alone: java stubs/JokeServer.java [port] [apk folder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.zip.GZIPOutputStream;

public class JokeServer {

    static final int PAGE_SIZE = 10;

    /** id -> {title, content, good, fuck} */
    private final TreeMap<Integer, Object[]> jokes = new TreeMap<>();
    private final File apkDir;
    private final HttpServer server;

    public JokeServer(int port, Path seed, File apkDir) throws IOException {
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            String[] parts = line.split("\t", 2);
            if (parts.length == 2) {
                addJoke(parts[0], parts[1]);
            }
        }
        this.apkDir = apkDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int addJoke(String title, String content) {
        int id = jokes.isEmpty() ? 1 : jokes.lastKey() + 1;
        jokes.put(id, new Object[] { title, content, 0, 0 });
        return id;
    }

    /** {good, fuck} of a joke */
    public synchronized int[] votes(int id) {
        Object[] joke = jokes.get(id);
        return new int[] { (Integer) joke[2], (Integer) joke[3] };
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        try {
            switch (path) {
            case "/index.php/servlet/JokesGetServlet":
                reply(exchange, "{\"msg\":null,\"data\":" + page(Integer.parseInt(query.get("lastId")),
                        Integer.parseInt(query.get("type"))) + "}");
                return;
            case "/index.php/servlet/JokeUpdateServlet":
                reply(exchange, "{\"msg\":null,\"data\":" + vote(Integer.parseInt(query.get("id")),
                        Integer.parseInt(query.get("type"))) + "}");
                return;
            case "/index.php/servlet/LastApkInfoGetServlet":
                File[] apks = apks();
                if (apks.length > 0) {
                    reply(exchange, "{\"id\":" + apks.length + ",\"name\":" + quote(apks[apks.length - 1].getName()) + "}");
                    return;
                }
                break;
            case "/index.php/servlet/DownloadApkServlet":
                int id = Integer.parseInt(query.get("id"));
                apks = apks();
                if (id >= 1 && id <= apks.length) {
                    send(exchange, Files.readAllBytes(apks[id - 1].toPath()));
                    return;
                }
                break;
            }
        } catch (NumberFormatException e) {
            reply(exchange, "{\"msg\":\"参数错误\",\"data\":null}");
            return;
        }
        exchange.sendResponseHeaders(404, -1);
        exchange.close();
    }

    /** lastId 0: the newest page; type 1: older than lastId; type 0: newer than lastId; newest first */
    private synchronized String page(int lastId, int type) {
        NavigableMap<Integer, Object[]> chosen = lastId == 0 ? jokes
                : type == 1 ? jokes.headMap(lastId, false) : jokes.tailMap(lastId, false);
        List<String> page = new ArrayList<>();
        for (Map.Entry<Integer, Object[]> e : chosen.descendingMap().entrySet()) {
            if (page.size() == PAGE_SIZE) {
                break;
            }
            Object[] j = e.getValue();
            page.add("{\"id\":" + e.getKey() + ",\"title\":" + quote((String) j[0]) + ",\"content\":"
                    + quote((String) j[1]) + ",\"good\":" + j[2] + ",\"fuck\":" + j[3] + "}");
        }
        return "[" + String.join(",", page) + "]";
    }

    /** type 1 counts a good, type 2 a fuck; false when there is no such joke or type */
    private synchronized boolean vote(int id, int type) {
        Object[] joke = jokes.get(id);
        if (joke == null || (type != 1 && type != 2)) {
            return false;
        }
        joke[type + 1] = (Integer) joke[type + 1] + 1;
        return true;
    }

    /** the folder's files, oldest first; a file's id is its place here, from 1 */
    private File[] apks() {
        File[] files = apkDir == null ? null : apkDir.listFiles(File::isFile);
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return files;
    }

    private void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        if ("GET".equals(exchange.getRequestMethod())
                && "ok".equals(exchange.getRequestHeaders().getFirst("OPENGZIP"))) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                gz.write(body);
            }
            String encoded = Base64.getEncoder().encodeToString(zipped.toByteArray());
            body = URLEncoder.encode(encoded, "UTF-8").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("OPENGZIP", "true");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        send(exchange, body);
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File apkDir = args.length > 1 ? new File(args[1]) : null;
        JokeServer server = new JokeServer(port, Paths.get("stubs", "jokes.txt"), apkDir);
        System.out.println("stub server on 127.0.0.1:" + server.port()
                + "; run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port());
    }
}
