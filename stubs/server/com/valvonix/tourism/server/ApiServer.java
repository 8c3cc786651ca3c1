// Replacement of the app's API server: a JDK HttpServer on the host/port of -Dtourism.api answering every /api/ endpoint from data.json.
package com.valvonix.tourism.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class ApiServer {
    private static final String KEEPER = "tourism-api-server";
    private static final Map<String, String> NONE = new HashMap<>();
    private static final List<String> LANGS = Arrays.asList("0", "1", "2");

    private final JSONObject data;
    private final JSONArray users = new JSONArray();
    private final Set<String> files = new HashSet<>();
    private final String origin;
    private final String base;

    private ApiServer(JSONObject data, URI uri) {
        this.data = data;
        origin = uri.getScheme() + "://" + uri.getHost() + ":" + uri.getPort();
        base = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
        for (Object u : data.getJSONArray("users")) users.add(JSON.parseObject(JSON.toJSONString(u), Feature.OrderedField));
        collectFiles(data);
    }

    public static synchronized void ensureStarted() {
        if (keeper() != null) return;
        try {
            URI uri = URI.create(System.getProperty("tourism.api", "http://127.0.0.1:18089/api/"));
            final ApiServer api = new ApiServer(JSON.parseObject(load(), Feature.OrderedField), uri);
            final HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.createContext("/", api::handle);
            final ExecutorService pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            // The keeper runs the server (its dispatcher inherits the daemon flag) until it is interrupted.
            Thread keeper = new Thread(() -> {
                server.start();
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    server.stop(0);
                    pool.shutdownNow();
                }
            }, KEEPER);
            keeper.setDaemon(true);
            keeper.start();
        } catch (IOException e) {
            throw new IllegalStateException("API server did not start", e);
        }
    }

    public static synchronized void stop() {
        Thread keeper = keeper();
        if (keeper == null) return;
        keeper.interrupt();
        try {
            keeper.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Found by name, so the server stays one per JVM even when several class loaders load this class.
    private static Thread keeper() {
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals(KEEPER) && t.isAlive()) return t;
        return null;
    }

    private static String load() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/data.json");
        if (in == null) in = new FileInputStream("stubs/server/data.json");
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void collectFiles(Object v) {
        if (v instanceof String && ((String) v).startsWith("/")) files.add((String) v);
        else if (v instanceof Map) for (Object o : ((Map<?, ?>) v).values()) collectFiles(o);
        else if (v instanceof List) for (Object o : (List<?>) v) collectFiles(o);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String lang = LANGS.contains(q.get("lang")) ? q.get("lang") : "0";
            if (path.startsWith(base)) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Object r = api(path.substring(base.length()), q, new String(body, StandardCharsets.UTF_8), lang);
                if (r == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(out(r, lang)));
            } else if (path.startsWith("/img/") && files.contains(path)) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/files/") && files.contains(path)) {
                byte[] b = new byte[4096];
                for (int i = 0; i < b.length; i++) b[i] = (byte) (path.hashCode() >> (i % 24) ^ i);
                send(ex, 200, "application/octet-stream", b);
            } else if (path.startsWith("/pages/") && find(data.get("areas"), path.substring(7)) != null) {
                JSONObject o = (JSONObject) out(find(data.get("areas"), path.substring(7)), lang);
                String title = first(o, "name", "title");
                send(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                        + "</title></head><body><h1>" + esc(title) + "</h1><p>"
                        + esc(first(o, "brief", "summary", "describe", "source", "address")) + "</p>"
                        + (o.getString("imageUrl") != null ? "<img src=\"" + o.getString("imageUrl") + "\">" : "")
                        + "</body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Object api(String p, Map<String, String> q, String body, String lang) {
        if (p.startsWith("user/")) return user(p.substring(5), body.isEmpty() ? new JSONObject() : JSON.parseObject(body), lang);
        if (p.equals("version")) return data.get("version");
        if (p.equals("collection/list")) return collections(q);
        if (p.endsWith("/detail")) return detail(p.substring(0, p.length() - 7), q.get("id"));
        JSONObject area = area(q.get("area_id"));
        if (area == null) return null;
        switch (p) {
            case "index": {
                JSONObject r = new JSONObject(true);
                r.put("area", area.get("info"));
                r.put("messageList", area.get("notices"));
                String[][] lists = {{"scenicList", "scenic"}, {"hotelList", "hotels"}, {"restaurantList", "restaurants"},
                        {"productList", "products"}, {"cultureList", "culture"}, {"gesaerList", "gesaer"}, {"serviceList", "service"}};
                for (String[] l : lists) r.put(l[0], page(area.getJSONArray(l[1]), NONE));
                return r;
            }
            case "index/area": return area.get("info");
            case "weather/info": return new JSONObject().fluentPut("data", area.get("weather"));
            case "video/list": return area.get("videos");
            case "scenic/list": return page(area.getJSONArray("scenic"), q);
            case "hotel/list": return page(area.getJSONArray("hotels"), q);
            case "restaurant/list": return page(area.getJSONArray("restaurants"), q);
            case "specialty/list": return page(area.getJSONArray("products"), q);
            case "news/list": return page(area.getJSONArray("news"), q);
            case "culture/list": return page(area.getJSONArray("culture"), q);
            case "gesaer/list": return page(area.getJSONArray("gesaer"), q);
            case "service/list": return page(area.getJSONArray("service"), q);
            case "map/list": return points(area);
            case "common/complaint": case "common/about": {
                JSONObject page = byId(area.getJSONArray("pages"), p.substring(7));
                return page == null ? null : new JSONObject().fluentPut("contentUrl", page.get("contentUrl"));
            }
            case "route/list_query": {
                String days = q.getOrDefault("days", "0");
                JSONArray routes = new JSONArray();
                for (Object o : area.getJSONArray("routes")) {
                    if (days.equals("0") || days.equals(((JSONObject) o).getString("days"))) routes.add(o);
                }
                return new JSONObject(true).fluentPut("query", area.get("routeQuery")).fluentPut("routeList", page(routes, q));
            }
            case "search/list": {
                String s = q.getOrDefault("queryStr", "");
                JSONArray items = new JSONArray();
                items.addAll(area.getJSONArray("culture"));
                items.addAll(area.getJSONArray("gesaer"));
                items.addAll(area.getJSONArray("service"));
                return new JSONObject(true).fluentPut("newsList", match(area.getJSONArray("news"), s, lang))
                        .fluentPut("resList", match(points(area), s, lang))
                        .fluentPut("routeList", page(match(area.getJSONArray("routes"), s, lang), NONE))
                        .fluentPut("itemInfoList", match(items, s, lang));
            }
            default: return null;
        }
    }

    private JSONObject area(String id) {
        for (Object o : data.getJSONArray("areas")) {
            JSONObject a = (JSONObject) o;
            if (id == null || id.isEmpty() || id.equals(a.getJSONObject("info").getString("areaID"))) return a;
        }
        return null;
    }

    private static final String[][] KINDS = {{"scenic", "scenic", "Scenic"}, {"hotel", "hotels", "Hotel"},
            {"restaurant", "restaurants", "Restaurant"}, {"specialty", "products", null}, {"route", "routes", null}};

    private JSONObject item(String kind, String id) {
        if (kind.equals("Area")) {
            JSONObject a = area(id);
            return a == null ? null : a.getJSONObject("info");
        }
        for (String[] k : KINDS) {
            if (!kind.equals(k[0]) && !kind.equals(k[2])) continue;
            for (Object a : data.getJSONArray("areas")) {
                JSONObject o = byId(((JSONObject) a).getJSONArray(k[1]), id);
                if (o != null) return o;
            }
        }
        return null;
    }

    private Object detail(String kind, String id) {
        JSONObject o = item(kind, id);
        if (o == null) return null;
        JSONObject r = new JSONObject(true);
        r.putAll(o);
        if (kind.equals("hotel")) {
            // The three scenic spots nearest to the hotel.
            final double lat = o.getDoubleValue("lat"), lng = o.getDoubleValue("lng");
            List<Object> all = new ArrayList<>();
            for (Object a : data.getJSONArray("areas")) all.addAll(((JSONObject) a).getJSONArray("scenic"));
            all.sort((a, b) -> Double.compare(dist((JSONObject) a, lat, lng), dist((JSONObject) b, lat, lng)));
            r.put("scenicListNearby", page(all.subList(0, Math.min(3, all.size())), NONE));
        } else if (kind.equals("route")) {
            JSONArray makers = new JSONArray();
            for (Object m : o.getJSONArray("makerList")) {
                JSONObject mk = (JSONObject) m, place = item(mk.getString("placeType"), mk.getString("placeID"));
                if (place == null) continue;
                JSONObject x = new JSONObject(true);
                x.putAll(mk);
                for (String f : new String[]{"name", "address", "lat", "lng"}) x.put(f, place.get(f));
                x.put("headerImageUrl", place.get("imageUrl"));
                makers.add(x);
            }
            r.put("makerList", makers);
        }
        return r;
    }

    private static double dist(JSONObject o, double lat, double lng) {
        double a = o.getDoubleValue("lat") - lat, b = o.getDoubleValue("lng") - lng;
        return a * a + b * b;
    }

    private JSONArray points(JSONObject area) {
        JSONArray r = new JSONArray();
        for (String[] k : KINDS) {
            if (k[2] == null) continue;
            for (Object o : area.getJSONArray(k[1])) {
                JSONObject x = new JSONObject(true).fluentPut("resType", k[2]);
                for (String f : new String[]{"id", "name", "address", "lat", "lng", "imageUrl", "contentUrl"}) x.put(f, ((JSONObject) o).get(f));
                r.add(x);
            }
        }
        r.addAll(area.getJSONArray("points"));
        return r;
    }

    private JSONArray match(JSONArray list, String s, String lang) {
        JSONArray r = new JSONArray();
        for (Object o : list) {
            JSONObject x = (JSONObject) o;
            String text = text(x.containsKey("name") ? x.get("name") : x.get("title"), lang);
            if (text != null && text.toLowerCase().contains(s.toLowerCase())) r.add(x);
        }
        return r;
    }

    private Object collections(Map<String, String> q) {
        JSONArray r = new JSONArray();
        String kind = "100".equals(q.get("type")) ? "scenic" : "200".equals(q.get("type")) ? "route" : null;
        synchronized (users) {
            JSONObject u = byId(users, q.get("userID"));
            if (u == null || kind == null) return r;
            for (Object id : u.getJSONObject("collections").getJSONArray(q.get("type"))) {
                JSONObject o = item(kind, (String) id);
                if (o != null) r.add(o);
            }
        }
        return page(r, q);
    }

    private Object user(String op, JSONObject b, String lang) {
        String name = b.getString("loginName");
        JSONObject r = new JSONObject(true);
        String msg;
        synchronized (users) {
            JSONObject u = null;
            for (Object o : users) if (((JSONObject) o).getString("loginName").equals(name)) u = (JSONObject) o;
            if (op.equals("login")) {
                boolean ok = u != null && u.getString("password").equals(b.getString("password"));
                msg = ok ? "loginOk" : "loginBad";
                if (ok) r.put("user", new JSONObject(true).fluentPut("id", u.get("id")).fluentPut("nickname", u.get("nickname")));
            } else if (op.equals("create")) {
                if (empty(name) || empty(b.getString("password"))) msg = "missing";
                else if (u != null) msg = "taken";
                else {
                    JSONObject n = new JSONObject(true);
                    n.put("id", "u" + (users.size() + 1));
                    n.put("loginName", name);
                    n.put("password", b.getString("password"));
                    n.put("nickname", empty(b.getString("nickname")) ? name : b.getString("nickname"));
                    n.put("collections", JSON.parseObject("{\"100\":[],\"200\":[]}"));
                    users.add(n);
                    msg = "created";
                }
            } else if (op.equals("update")) {
                if (u == null || !u.getString("password").equals(b.getString("oldPassword"))) msg = "oldBad";
                else if (empty(b.getString("newPassword"))) msg = "missing";
                else {
                    u.put("password", b.getString("newPassword"));
                    if (!empty(b.getString("nickname"))) u.put("nickname", b.getString("nickname"));
                    msg = "updated";
                }
            } else {
                return null;
            }
        }
        r.put("status", String.valueOf(msg.equals("loginOk") || msg.equals("created") || msg.equals("updated")));
        r.put("message", data.getJSONObject("messages").get(msg));
        return r;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The page asked for (all when no page_size), each item without its detail lists. */
    private static JSONArray page(List<Object> list, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("page_size", "" + list.size()));
        int from = Integer.parseInt(q.getOrDefault("page_index", "0")) * size;
        JSONArray r = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + size, list.size()); i++) {
            JSONObject x = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) list.get(i)).entrySet()) {
                if (!(e.getValue() instanceof List)) x.put(e.getKey(), e.getValue());
            }
            r.add(x);
        }
        return r;
    }

    private static JSONObject byId(JSONArray list, String id) {
        for (Object o : list) if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        return null;
    }

    /** Finds the object with this id (or areaID) anywhere in the data. */
    private static JSONObject find(Object v, String id) {
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            if (id.equals(o.get("id")) || id.equals(o.get("areaID"))) return o;
            v = o.values();
        }
        if (v instanceof Iterable) {
            for (Object c : (Iterable<?>) v) {
                JSONObject r = find(c, id);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static boolean isText(Object v) {
        return v instanceof Map && !((Map<?, ?>) v).isEmpty() && LANGS.containsAll(((Map<?, ?>) v).keySet());
    }

    private static String text(Object v, String lang) {
        if (!isText(v)) return v == null ? null : String.valueOf(v);
        Map<?, ?> m = (Map<?, ?>) v;
        Object t = m.containsKey(lang) ? m.get(lang) : m.containsKey("0") ? m.get("0") : m.values().iterator().next();
        return String.valueOf(t);
    }

    /** Copy for the answer: language objects become the requested text, relative addresses get this server's origin. */
    private Object out(Object v, String lang) {
        if (isText(v)) return text(v, lang);
        if (files.contains(v)) {
            return origin + v + (((String) v).startsWith("/pages/") ? "?lang=" + lang : "");
        }
        if (v instanceof Map) {
            JSONObject r = new JSONObject(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) r.put(String.valueOf(e.getKey()), out(e.getValue(), lang));
            return r;
        }
        if (v instanceof List) {
            JSONArray r = new JSONArray();
            for (Object o : (List<?>) v) r.add(out(o, lang));
            return r;
        }
        return v;
    }

    private static String first(JSONObject o, String... keys) {
        for (String k : keys) if (o.getString(k) != null) return o.getString(k);
        return "";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] png(String path) throws IOException {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = new Color(h & 0xffffff);
        g.setColor(c);
        g.fillRect(0, 0, 96, 64);
        g.setColor(c.brighter());
        g.fillRect(0, 40, 96, 24);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
        return q;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
