/*
 * Stand-in for the vendor's custom-city HTTP API (/services/wwt/api.php and download.php),
 * which cannot be reached here. It answers from the app's own CSV assets (cities.csv,
 * countries.csv, states.csv, timezones.csv) using only the JDK. The licence-gated download
 * of the paid edition is never granted: download.php always answers 403.
 *
 * Run: java stubs/api/vendorapi/VendorApiServer.java [assetsDir] [port]
 */
package vendorapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VendorApiServer {
    private final List<String[]> cities;           // id,name,latitude,longitude,country_code,state_code,population,time_zone
    private final Map<String, String[]> countries; // code -> code,name,currency_name,capital,currency_code,phone,area
    private final Map<String, String[]> states;    // code -> code,name
    private final Map<String, String[]> timezones; // time_zone -> time_zone,gmt_offset,dst_offset,dst_start,dst_end
    private final HttpServer server;
    private final ExecutorService executor;

    private VendorApiServer(int port, File dir) throws IOException {
        cities = readCsv(new File(dir, "cities.csv"), 8);
        countries = index(readCsv(new File(dir, "countries.csv"), 7));
        states = index(readCsv(new File(dir, "states.csv"), 2));
        timezones = index(readCsv(new File(dir, "timezones.csv"), 5));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    public static VendorApiServer start(int port, File assetsDir) throws IOException {
        VendorApiServer s = new VendorApiServer(port, assetsDir);
        s.server.start();
        return s;
    }

    public int getPort() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "src/main/assets");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        VendorApiServer s = start(port, dir);
        System.out.println("Vendor API stand-in on http://127.0.0.1:" + s.getPort());
    }

    // ---- CSV ----

    private static List<String[]> readCsv(File file, int width) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.isEmpty()) continue;
            String[] f = line.split(",", -1);
            String[] row = new String[width];
            for (int j = 0; j < width; j++) row[j] = j < f.length ? f[j].trim() : "";
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String[]> index(List<String[]> rows) {
        Map<String, String[]> map = new LinkedHashMap<>();
        for (String[] r : rows) map.put(r[0], r);
        return map;
    }

    private static String customId(String[] c) { return "CU" + c[0].replaceFirst("^\\D+", ""); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = "GET".equals(ex.getRequestMethod());
            if (get && "/services/wwt/download.php".equals(path)) {
                send(ex, 403, error("Licence required"));
            } else if (get && "/services/wwt/api.php".equals(path)) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth == null || !auth.startsWith("Basic ")) send(ex, 401, error("Authentication required"));
                else api(ex, query(ex.getRequestURI().getRawQuery()));
            } else {
                send(ex, 404, error("Not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error("Internal error: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        String filter = q.getOrDefault("filter", "");
        String cc = q.getOrDefault("countrycode", "");
        if (filter.equals("countries")) {
            Map<String, String[]> used = new TreeMap<>();
            for (String[] c : cities) if (countries.containsKey(c[4])) used.put(c[4], countries.get(c[4]));
            send(ex, 200, "{\"countries\":" + pairs(used.values()) + "}");
        } else if (filter.equals("states")) {
            if (cc.isEmpty()) { send(ex, 400, error("Missing countrycode")); return; }
            Map<String, String[]> used = new TreeMap<>();
            for (String[] c : cities) {
                if (c[5].startsWith(cc + ".") && states.containsKey(c[5])) used.put(c[5], states.get(c[5]));
            }
            send(ex, 200, "{\"states\":" + pairs(used.values()) + "}");
        } else if (filter.equals("cities")) {
            String sc = q.getOrDefault("statecode", ""), prefix = q.getOrDefault("prefix", "").toLowerCase();
            List<String[]> found = new ArrayList<>();
            for (String[] c : cities) {
                if (!cc.isEmpty() && !cc.equals(c[4])) continue;
                if (!sc.isEmpty() && !sc.equals(c[5])) continue;
                if (!c[1].toLowerCase().startsWith(prefix)) continue;
                found.add(new String[] {customId(c), c[1]});
            }
            send(ex, 200, "{\"cities\":" + pairs(found) + "}");
        } else if (filter.equals("city")) {
            String id = q.getOrDefault("cityid", "");
            for (String[] c : cities) if (customId(c).equals(id)) { send(ex, 200, "{\"city\":" + city(c) + "}"); return; }
            send(ex, 404, error("City not found"));
        } else {
            send(ex, 400, error("Unknown filter: " + filter));
        }
    }

    private String city(String[] c) {
        String[] co = countries.getOrDefault(c[4], new String[] {c[4], "", "", "", "", "", ""});
        String[] st = states.get(c[5]);
        String[] tz = timezones.getOrDefault(c[7], new String[] {c[7], "", "", "", ""});
        return "{\"id\":" + str(customId(c)) + ",\"city_name\":" + str(c[1])
            + ",\"latitude\":" + num(c[2], false) + ",\"longitude\":" + num(c[3], false)
            + ",\"population\":" + num(c[6], true) + ",\"country_code\":" + str(c[4])
            + ",\"country_name\":" + str(co[1]) + ",\"capital\":" + str(co[3])
            + ",\"currency_code\":" + str(co[4]) + ",\"currency_name\":" + str(co[2])
            + ",\"area_in_sq_km\":" + num(co[6], true) + ",\"phone\":" + str(co[5])
            + ",\"state_code\":" + str(c[5]) + ",\"state_name\":" + (st == null ? "null" : str(st[1]))
            + ",\"time_zone\":" + str(c[7]) + ",\"gmt_offset\":" + num(tz[1], false)
            + ",\"dst_offset\":" + num(tz[2], false) + ",\"dst_start\":" + str(tz[3])
            + ",\"dst_end\":" + str(tz[4]) + "}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    // ---- JSON ----

    private static String error(String message) { return "{\"error\":" + str(message) + "}"; }

    private static String pairs(Iterable<String[]> rows) {
        StringBuilder sb = new StringBuilder("[");
        for (String[] r : rows) sb.append(sb.length() > 1 ? "," : "").append('[').append(str(r[0])).append(',').append(str(r[1])).append(']');
        return sb.append(']').toString();
    }

    /** A JSON number from a CSV field; empty or unparsable fields become 0. */
    private static String num(String s, boolean integer) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return (integer ? d.setScale(0, RoundingMode.HALF_UP) : d).toPlainString();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
            else if (ch == '\n') sb.append("\\n");
            else if (ch == '\r') sb.append("\\r");
            else if (ch == '\t') sb.append("\\t");
            else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
            else sb.append(ch);
        }
        return sb.append('"').toString();
    }
}
