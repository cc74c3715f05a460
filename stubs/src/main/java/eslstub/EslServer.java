/*
 * Stand-in for the ESL server the app talks to (outside code, not part of the app): the REST API of
 * ApiService on 127.0.0.1:apiPort (9191) and placeholder pictures on 127.0.0.1:picturePort (5080).
 * Written from the app's own calls. It keeps its data in memory, seeded from seed.json (class path
 * resource first, else stubs/seed.json or seed.json in the working directory), and answers every
 * request from that state, so a change is what the next request returns.
 */
package eslstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class EslServer {

    private static final Gson GSON = new Gson();

    private final HttpServer api;
    private final HttpServer pictures;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final JsonObject scene;
    private final JsonObject prefix;
    private final JsonObject screens;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> stores = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> goods = new HashMap<>();
    private final List<JsonObject> templates = new ArrayList<>();
    private final List<JsonObject> tags = new ArrayList<>();

    /** An answer other than 200 OK: status and JSON body. */
    private static class Reply extends RuntimeException {
        final int status;
        final JsonObject body;

        Reply(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    private EslServer(JsonObject seed, int apiPort, int picturePort) throws IOException {
        scene = seed.getAsJsonObject("scene");
        prefix = seed.getAsJsonObject("prefix");
        screens = seed.getAsJsonObject("screens");
        for (JsonElement e : seed.getAsJsonArray("users")) users.add(e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.add(e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("goods").entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement g : e.getValue().getAsJsonArray()) {
                JsonObject o = g.getAsJsonObject();
                o.addProperty("status", "1");
                o.addProperty("createTime", 1735689600000L);
                o.addProperty("updateTime", 1735689600000L);
                list.add(o);
            }
            goods.put(Integer.parseInt(e.getKey()), list);
        }
        JsonObject layouts = seed.getAsJsonObject("layouts");
        for (JsonElement e : seed.getAsJsonArray("templates")) {
            JsonObject s = e.getAsJsonObject(), screen = screens.getAsJsonObject(str(s, "screen"));
            JsonObject t = new JsonObject();
            t.addProperty("demoId", str(s, "demoId"));
            t.addProperty("demoName", str(s, "demoName"));
            t.addProperty("storeId", s.get("storeId").getAsInt());
            t.addProperty("color", str(screen, "colour"));
            t.add("screenSize", screen.get("screenSize"));
            t.addProperty("demoData", layouts.get(str(s, "layout")).toString());
            t.add("previewing", s.get("previewing"));
            templates.add(t);
        }
        for (JsonElement e : seed.getAsJsonArray("tags")) {
            JsonObject tag = e.getAsJsonObject();
            tag.addProperty("mac", str(tag, "mac").toUpperCase(Locale.ROOT));
            JsonArray templets = new JsonArray();
            if (tag.has("templets")) {
                for (JsonElement t : tag.getAsJsonArray("templets")) templets.add(templet(tag, t.getAsJsonObject()));
            }
            tag.add("templets", templets);
            tags.add(tag);
        }
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", apiPort), 0);
        api.createContext("/", this::handleApi);
        pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", picturePort), 0);
        pictures.createContext("/", this::handlePicture);
        api.start();
        pictures.start();
    }

    /** Starts both servers on 127.0.0.1 with a fresh state from the seed. */
    public static EslServer start(int apiPort, int picturePort) throws IOException {
        try (InputStream in = openSeed()) {
            JsonObject seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            return new EslServer(seed, apiPort, picturePort);
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = EslServer.class.getResourceAsStream("/seed.json");
        if (in != null) return in;
        Path path = Paths.get("stubs", "seed.json");
        return Files.newInputStream(Files.exists(path) ? path : Paths.get("seed.json"));
    }

    public void stop() {
        api.stop(0);
        pictures.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(9191, 5080);
        System.out.println("ESL server stand-in: API http://127.0.0.1:9191, pictures http://127.0.0.1:5080");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handleApi(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String token = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                reply = route(ex.getRequestMethod() + " " + ex.getRequestURI().getPath(), q, body, token);
            }
        } catch (Reply r) {
            status = r.status;
            reply = r.body;
        } catch (RuntimeException e) {
            status = 400;
            reply = error(400, "Bad request: " + e);
        }
        send(ex, status, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private void handlePicture(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean known;
        synchronized (this) {
            Predicate<JsonObject> named = o -> path.equals(str(o, "image"));
            known = stores.stream().anyMatch(named) || users.stream().anyMatch(named);
        }
        if (!known) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0x7F7F7F | 0x404040));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        send(ex, 200, out.toByteArray(), "image/png");
    }

    private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private JsonElement route(String call, Map<String, String> q, String body, String token) {
        if (call.equals("POST /V1/app/Login")) return login(GSON.fromJson(body, JsonObject.class));
        JsonObject user = token == null ? null : tokens.get(token);
        if (user == null) throw new Reply(401, error(401, "Full authentication is required: unknown token"));
        int storeId = num(q, "storeId");
        switch (call) {
            case "GET /V1/app/userInfo":
                JsonObject info = user.deepCopy();
                info.remove("password");
                info.addProperty("uuid", "user-" + str(user, "username"));
                return ok(info);
            case "GET /V1/sence/using":
                return ok(scene);
            case "GET /V1/prefix":
                JsonObject prefixes = new JsonObject();
                prefixes.add("prefixs", array(List.of(prefix)));
                return ok(prefixes);
            case "GET /V1/stores":
                boolean active = !"false".equals(q.get("active"));
                List<JsonObject> list = filter(stores, s -> sees(user, id(s)) && s.get("active").getAsBoolean() == active);
                JsonObject page = page(list, q);
                page.addProperty("total", list.size());
                page.addProperty("hasNextPage", page.get("page").getAsInt() < page.get("totalPage").getAsInt());
                page.add("list", page.remove("rows"));
                return page;
            case "GET /V1/goods":
                String fuzzy = q.getOrDefault("fuzzy", "").toLowerCase(Locale.ROOT);
                return page(filter(goodsOf(user, storeId), g -> matches(g, fuzzy)), q);
            case "PUT /V1/goods":
                return saveGoods(user, storeId, GSON.fromJson(body, JsonObject.class));
            case "GET /V1/TagBinging/label":
                JsonArray data = new JsonArray();
                for (JsonObject tag : tagsOf(sees(user, storeId) ? storeId : -1, q.get("ean13"))) {
                    JsonObject d = new JsonObject();
                    d.addProperty("mac", str(tag, "mac"));
                    d.addProperty("screenSize", screen(tag).getAsJsonObject("screenSize").get("inch").getAsString());
                    d.addProperty("result", String.valueOf(pushCode(tag)));
                    JsonObject shown = activeTemplate(tag);
                    if (shown != null) {
                        d.addProperty("demoName", str(shown, "demoName"));
                        d.addProperty("demoData", str(shown, "demoData"));
                    }
                    data.add(d);
                }
                JsonObject labels = new JsonObject();
                labels.add("data", data);
                return ok(labels);
            case "DELETE /V1/TagBinging":
                JsonObject unbound = tagIn(user, storeId, q.get("mac"));
                if (!unbound.has("goods")) return error(10000330, "No goods bound to " + str(unbound, "mac"));
                unbound.remove("goods");
                return error(200, "ok");
            case "GET /V1/label/query":
                return ok(boundInfo(tagIn(user, storeId, q.get("mac"))));
            case "GET /V1/label/query/goods":
                JsonObject tag = tag(q.get("mac"));
                JsonObject bound = tag == null || !sees(user, id(tag, "storeId")) ? null
                        : goodsById(id(tag, "storeId"), str(tag, "goods"));
                return bound == null ? error(10000330, "No goods bound to this tag") : ok(bound);
            case "POST /V1/label/update":
                return updateTag(user, GSON.fromJson(body, JsonObject.class));
            case "GET /V1/app/template/query":
                JsonObject forTag = tag(q.get("mac"));
                String name = q.getOrDefault("demoName", "").toLowerCase(Locale.ROOT);
                return page(filter(templates, t -> id(t, "storeId") == storeId && sees(user, storeId)
                        && (forTag == null || fits(t, forTag))
                        && str(t, "demoName").toLowerCase(Locale.ROOT).contains(name)), q);
            case "GET /V1/template":
                String fuzy = q.getOrDefault("fuzy", "").toLowerCase(Locale.ROOT), color = q.getOrDefault("color", "");
                int inch = num(q, "inch");
                return page(filter(templates, t -> id(t, "storeId") == storeId && sees(user, storeId)
                        && str(t, "demoName").toLowerCase(Locale.ROOT).contains(fuzy)
                        && (color.isEmpty() || color.equals(str(t, "color")))
                        && (inch <= 0 || t.getAsJsonObject("screenSize").get("inch").getAsInt() == inch)), q);
            default:
                break;
        }
        if (call.startsWith("GET /V1/stores/")) {
            int id = Integer.parseInt(call.substring("GET /V1/stores/".length()));
            JsonObject store = first(stores, s -> id(s) == id && sees(user, id));
            if (store == null) throw new Reply(404, error(404, "Store " + id + " not found"));
            return ok(store);
        }
        if (call.startsWith("GET /V1/templateData/")) {
            JsonObject t = template(call.substring("GET /V1/templateData/".length()));
            return t == null || !sees(user, id(t, "storeId")) ? error(10000305, "Template not found") : ok(t);
        }
        throw new Reply(404, error(404, "Not found: " + call));
    }

    // ---------------------------------------------------------------- calls

    private JsonObject login(JsonObject req) {
        String name = str(req, "username");
        JsonObject user = first(users, u -> str(u, "username").equals(name));
        if (user == null) throw new Reply(401, error(401, "UserDetailsService returned null for " + name));
        if (!user.get("active").getAsBoolean()) {
            throw new Reply(401, error(401, "User account is not activated"));
        }
        if (user.has("locked")) throw new Reply(401, error(10000401, str(user, "locked")));
        if (!md5(str(user, "password")).equals(str(req, "password"))) {
            throw new Reply(401, error(401, "Bad credentials"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        user.addProperty("loginTime", System.currentTimeMillis());
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("first", user.has("first") && user.get("first").getAsBoolean());
        body.addProperty("role", str(user, "role"));
        body.addProperty("storeId", user.get("storeId").getAsInt());
        return ok(body);
    }

    private JsonObject saveGoods(JsonObject user, int storeId, JsonObject g) {
        if (!sees(user, storeId)) return error(10000430, "No permission for store " + storeId);
        List<JsonObject> list = goods.computeIfAbsent(storeId, k -> new ArrayList<>());
        String id = str(g, "id");
        JsonObject old = goodsById(storeId, id);
        g.addProperty("createTime", old == null ? System.currentTimeMillis() : old.get("createTime").getAsLong());
        g.addProperty("updateTime", System.currentTimeMillis());
        if (old == null) list.add(g);
        else list.set(list.indexOf(old), g);
        List<JsonObject> bound = tagsOf(storeId, id);
        if (bound.isEmpty()) return error(10000304, "No tags bound to goods " + id);
        JsonArray results = new JsonArray();
        for (JsonObject tag : bound) {
            JsonObject r = new JsonObject();
            r.addProperty(String.valueOf(pushCode(tag)), str(tag, "mac"));
            results.add(r);
        }
        JsonObject reply = error(200, "ok");
        reply.add("list", results);
        return reply;
    }

    private JsonObject boundInfo(JsonObject tag) {
        int storeId = id(tag, "storeId");
        JsonObject b = new JsonObject();
        b.addProperty("id", str(tag, "mac"));
        b.addProperty("mac", str(tag, "mac"));
        b.addProperty("storeId", storeId);
        b.add("screenInfo", screen(tag));
        b.add("templets", tag.get("templets"));
        JsonObject g = goodsById(storeId, str(tag, "goods"));
        if (g != null) {
            b.addProperty("only", str(g, "id"));
            b.add("goods", g);
            JsonObject label = new JsonObject();
            label.addProperty("ean13", str(g, "id"));
            label.addProperty("labelmac", str(tag, "mac"));
            JsonObject active = activeTemplate(tag);
            label.addProperty("demoId", active == null ? null : str(active, "demoId"));
            label.addProperty("storeId", storeId);
            b.add("goodsLabel", label);
        }
        return b;
    }

    private JsonObject updateTag(JsonObject user, JsonObject req) {
        JsonObject tag = tagIn(user, req.get("storeId").getAsInt(), str(req, "mac"));
        int storeId = id(tag, "storeId");
        String only = str(req, "only");
        if (only != null && !only.isEmpty() && goodsById(storeId, only) == null) {
            return error(10000404, "Goods " + only + " not found in store " + storeId);
        }
        JsonArray templets = new JsonArray();
        if (req.has("templets") && req.get("templets").isJsonArray()) {
            for (JsonElement e : req.getAsJsonArray("templets")) {
                if (e.isJsonNull()) continue;
                JsonObject t = templet(tag, e.getAsJsonObject());
                if (t == null) return error(10000305, "Template does not exist for this tag");
                templets.add(t);
            }
        }
        if (only != null && !only.isEmpty()) tag.addProperty("goods", only);
        tag.add("templets", templets);
        JsonObject r = new JsonObject();
        r.addProperty(String.valueOf(pushCode(tag)), str(tag, "mac"));
        JsonObject reply = error(200, "ok");
        reply.add("body", array(List.of(r)));
        return reply;
    }

    // ---------------------------------------------------------------- state helpers

    /** Root sees every store, everyone else only the store of the account. */
    private static boolean sees(JsonObject user, int storeId) {
        return "root".equals(str(user, "role")) || user.get("storeId").getAsInt() == storeId;
    }

    private List<JsonObject> goodsOf(JsonObject user, int storeId) {
        return sees(user, storeId) ? goods.getOrDefault(storeId, new ArrayList<>()) : new ArrayList<>();
    }

    private JsonObject goodsById(int storeId, String id) {
        return id == null ? null : first(goods.getOrDefault(storeId, List.of()), g -> id.equals(str(g, "id")));
    }

    private static boolean matches(JsonObject g, String fuzzy) {
        if (fuzzy.isEmpty()) return true;
        for (Map.Entry<String, JsonElement> e : g.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsString().toLowerCase(Locale.ROOT).contains(fuzzy)) return true;
        }
        return false;
    }

    private JsonObject tag(String mac) {
        String m = mac == null ? "" : mac.replace(":", "").toUpperCase(Locale.ROOT);
        return first(tags, t -> str(t, "mac").equals(m));
    }

    /** The tag with that MAC in that store, or errcode 10000203 (no such tag) / 10000430. */
    private JsonObject tagIn(JsonObject user, int storeId, String mac) {
        JsonObject tag = tag(mac);
        if (tag == null || id(tag, "storeId") != storeId) throw new Reply(200, error(10000203, "No tag " + mac));
        if (!sees(user, storeId)) throw new Reply(200, error(10000430, "No permission for store " + storeId));
        return tag;
    }

    private List<JsonObject> tagsOf(int storeId, String goodsId) {
        return filter(tags, t -> id(t, "storeId") == storeId && goodsId != null && goodsId.equals(str(t, "goods")));
    }

    private JsonObject screen(JsonObject tag) {
        return screens.getAsJsonObject(str(tag, "screen"));
    }

    private JsonObject template(String demoId) {
        return first(templates, t -> str(t, "demoId").equals(demoId));
    }

    /** The first bound template is the one the tag shows. */
    private JsonObject activeTemplate(JsonObject tag) {
        JsonArray templets = tag.getAsJsonArray("templets");
        return templets.size() == 0 ? null : template(str(templets.get(0).getAsJsonObject(), "demoId"));
    }

    private boolean fits(JsonObject template, JsonObject tag) {
        JsonObject screen = screen(tag), size = screen.getAsJsonObject("screenSize"),
                own = template.getAsJsonObject("screenSize");
        return str(template, "color").equals(str(screen, "colour"))
                && own.get("width").equals(size.get("width")) && own.get("height").equals(size.get("height"));
    }

    /** A tag's template binding completed from the template; null for a template the tag can't show. */
    private JsonObject templet(JsonObject tag, JsonObject given) {
        JsonObject template = template(str(given, "demoId"));
        if (template == null || id(template, "storeId") != id(tag, "storeId") || !fits(template, tag)) return null;
        JsonObject t = given.deepCopy(), size = template.getAsJsonObject("screenSize");
        t.addProperty("mac", str(tag, "mac"));
        t.addProperty("id", str(tag, "mac") + "-" + str(template, "demoId"));
        t.addProperty("demoName", str(template, "demoName"));
        t.addProperty("color", str(template, "color"));
        t.add("inch", size.get("inch"));
        t.add("width", size.get("width"));
        t.add("height", size.get("height"));
        if (!t.has("templateType")) t.addProperty("templateType", "2");
        if (!t.has("createTime")) t.addProperty("createTime", System.currentTimeMillis());
        return t;
    }

    /** What the tag answers to a push: 10000301 offline (no gateway), 10000303 no template, else 200. */
    private static int pushCode(JsonObject tag) {
        if (tag.has("online") && !tag.get("online").getAsBoolean()) return 10000301;
        return tag.getAsJsonArray("templets").size() == 0 ? 10000303 : 200;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static JsonObject page(List<JsonObject> all, Map<String, String> q) {
        int size = Math.max(1, q.containsKey("size") ? num(q, "size") : 10), page = Math.max(1, num(q, "page"));
        int totalPage = (all.size() + size - 1) / size;
        JsonObject r = new JsonObject();
        r.addProperty("page", page);
        r.addProperty("size", size);
        r.addProperty("totalCount", all.size());
        r.addProperty("totalPage", totalPage);
        r.add("rows", array(all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))));
        return r;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : list) if (p.test(o)) r.add(o);
        return r;
    }

    private static JsonObject first(List<JsonObject> list, Predicate<JsonObject> p) {
        for (JsonObject o : list) if (p.test(o)) return o;
        return null;
    }

    private static JsonObject ok(JsonElement body) {
        JsonObject r = error(200, "ok");
        r.add("body", body);
        return r;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", msg);
        return r;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int id(JsonObject o) {
        return id(o, "id");
    }

    private static int id(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static int num(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
