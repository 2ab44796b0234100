// Stand-ins, on loopback, for the servers the app talks to and that can't be had here:
// the background-removal server (POST /remove, GET /vote), the Parse server that SashiDo hosts
// (GET /parse/config, from parse-config.json beside this file) and the stats server (POST /config, POST /stats).
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public final class StandInServers {
    /** Uploads larger than this are refused with 413, as the removal server does. */
    public static volatile int removalLimitBytes = 2 * 1024 * 1024;
    /** The ret code the stats server answers to /config and /stats; 0 is success. */
    public static volatile int configRet = 0;
    public static volatile int statsRet = 0;

    public static final Map<String, AtomicInteger> VOTES = new ConcurrentHashMap<>();
    public static final List<JSONObject> STATS_EVENTS = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> CONFIG_REQUESTS = new CopyOnWriteArrayList<>();
    private static final AtomicInteger GROUPS = new AtomicInteger();
    private static HttpServer server;

    private StandInServers() {
    }

    /** Starts the servers once on a free loopback port, answering normally, and points the app's settings at them. */
    public static synchronized String start() throws IOException {
        removalLimitBytes = 2 * 1024 * 1024;
        configRet = 0;
        statsRet = 0;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.port", 0)), 0);
            server.createContext("/", StandInServers::handle);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("bgremover.server", base + "/");
        System.setProperty("sashido.server", base + "/parse/");
        System.setProperty("pelririx.config.url", base + "/config");
        System.setProperty("pelririx.stats.url", base + "/stats");
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] body = readAll(exchange.getRequestBody());
            switch (path) {
                case "/remove":
                    remove(exchange, body);
                    break;
                case "/vote":
                    String query = String.valueOf(exchange.getRequestURI().getQuery());
                    String type = query.startsWith("type=") ? query.substring(5) : "";
                    VOTES.computeIfAbsent(type, k -> new AtomicInteger()).incrementAndGet();
                    send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                    break;
                // This endpoint checks no Parse application-id header and rereads the JSON file on
                // every request, unlike a Parse server, which refuses requests without the
                // application id.
                case "/parse/config":
                    String file = System.getProperty("standin.parse.config", "stubs/host/parse-config.json");
                    JSONObject params = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                    sendJson(exchange, new JSONObject().put("params", params));
                    break;
                case "/config":
                    CONFIG_REQUESTS.add(new JSONObject(new String(body, StandardCharsets.UTF_8)));
                    JSONObject config = new JSONObject().put("ret", configRet);
                    if (configRet == 0) {
                        config.put("config-params", new JSONObject().put("cgid", "group-" + GROUPS.incrementAndGet()).put("log_batch", 50));
                    }
                    sendJson(exchange, new JSONObject().put("command", new JSONObject().put("config", config)));
                    break;
                case "/stats":
                    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
                    }
                    JSONArray events = new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("stats").getJSONArray("events");
                    for (int i = 0; i < events.length(); i++) STATS_EVENTS.add(events.getJSONObject(i));
                    sendJson(exchange, new JSONObject().put("ret", statsRet));
                    break;
                default:
                    send(exchange, 404, "application/json", "{\"error\":\"Not Found\"}".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void remove(HttpExchange exchange, byte[] body) throws IOException {
        if (body.length > removalLimitBytes) {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(413, -1);
            exchange.close();
            return;
        }
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(imagePart(exchange, body)));
        if (image == null) {
            send(exchange, 400, "text/plain", "No readable image".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(cutOut(image), "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The background is what joins the border in the colour of the corners: it is made transparent. */
    static BufferedImage cutOut(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int background = image.getRGB(0, 0);
        boolean[] seen = new boolean[w * h];
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        for (int x = 0; x < w; x++) { queue.add(new int[] {x, 0}); queue.add(new int[] {x, h - 1}); }
        for (int y = 0; y < h; y++) { queue.add(new int[] {0, y}); queue.add(new int[] {w - 1, y}); }
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) out.setRGB(x, y, image.getRGB(x, y) | 0xFF000000);
        while (!queue.isEmpty()) {
            int[] p = queue.poll();
            int x = p[0], y = p[1];
            if (x < 0 || y < 0 || x >= w || y >= h || seen[y * w + x]) continue;
            seen[y * w + x] = true;
            if (distance(image.getRGB(x, y), background) > 48) continue;
            out.setRGB(x, y, 0);
            queue.add(new int[] {x + 1, y}); queue.add(new int[] {x - 1, y});
            queue.add(new int[] {x, y + 1}); queue.add(new int[] {x, y - 1});
        }
        return out;
    }

    private static int distance(int a, int b) {
        return Math.abs((a >> 16 & 0xFF) - (b >> 16 & 0xFF)) + Math.abs((a >> 8 & 0xFF) - (b >> 8 & 0xFF)) + Math.abs((a & 0xFF) - (b & 0xFF));
    }

    /** The bytes of the multipart part named "image". */
    private static byte[] imagePart(HttpExchange exchange, byte[] body) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"image\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
