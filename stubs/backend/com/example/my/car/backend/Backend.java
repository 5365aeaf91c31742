package com.example.my.car.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's PHP backend (/CarHome/public/index.php/app/... on port 8080).
 * Listens on 127.0.0.1:8080 over HTTPS, with the key of javax.net.ssl.keyStore (target/backend.p12, made by
 * the build for the host names of stubs/hosts); its state (news, adverts, magazine issues, users) is seeded from
 * stubs/backend-data.json (system property backend.data) and changed by the calls. Every answer is
 * computed from that state and the request: JSON envelopes {code, msg, data}, or HTML pages for WebViews.
 */
public class Backend {
    private static final String PREFIX = "/carhome/public/index.php/app/";
    private static final Pattern PAGE = Pattern.compile(
            "(advertdetail/getadevertdetail|news/getnewslist|news/getnewssharelist|magazine/getsharemagazinelist)/id/(\\d+)");
    private static Backend running;

    private final HttpsServer server;
    private JsonObject state;
    /** projectile advert ids already given, per device_id */
    private final Map<String, Set<Integer>> given = new HashMap<>();
    /** paths (lower case, after the prefix) that fail until the next reset: status 0 drops the connection */
    private final Map<String, Integer> failing = new java.util.concurrent.ConcurrentHashMap<>();

    private Backend(HttpsServer server) {
        this.server = server;
    }

    public static synchronized Backend start() {
        if (running != null) return running;
        try {
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
            char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(Files.newInputStream(Paths.get(System.getProperty("javax.net.ssl.keyStore"))), password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            // sets up the JDK's TLS tables now: once Robolectric has put Conscrypt first, they can't be read
            tls.createSSLEngine();
            s.setHttpsConfigurator(new HttpsConfigurator(tls));
            Backend b = new Backend(s);
            b.reset();
            s.createContext("/", b::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            running = b;
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        synchronized (Backend.class) {
            server.stop(0);
            if (running == this) running = null;
        }
    }

    public synchronized void reset() {
        String file = System.getProperty("backend.data", "stubs/backend-data.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            state = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        JsonObject defaults = state.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
            for (JsonElement row : state.getAsJsonArray(d.getKey())) {
                for (Map.Entry<String, JsonElement> f : d.getValue().getAsJsonObject().entrySet()) {
                    if (!row.getAsJsonObject().has(f.getKey())) row.getAsJsonObject().add(f.getKey(), f.getValue().deepCopy());
                }
            }
        }
        given.clear();
        failing.clear();
    }

    public void fail(String path, int status) {
        failing.put(path, status);
    }

    public synchronized JsonObject user(String token) {
        JsonObject u = find("users", "token", token);
        return u == null ? null : u.deepCopy();
    }

    public synchronized JsonObject userByRegisterId(String registerId) {
        JsonObject u = find("users", "register_id", registerId);
        return u == null ? null : u.deepCopy();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on https://127.0.0.1:8080" + PREFIX);
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
            if (!path.startsWith(PREFIX)) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            path = path.substring(PREFIX.length()).replaceAll("/+$", "");
            Integer status = failing.get(path);
            if (status != null) {
                if (status == 0) ex.close();
                else send(ex, status, "text/html; charset=utf-8", "<html><body>error</body></html>");
                return;
            }
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
                parseMultipart(body, type, p);
            } else {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            Matcher m = PAGE.matcher(path);
            String html = null;
            JsonObject json = null;
            synchronized (this) {
                if (m.matches()) html = page(m.group(1), Integer.parseInt(m.group(2)));
                else json = api(path, p);
            }
            if (html != null) send(ex, 200, "text/html; charset=utf-8", html);
            else if (json != null) send(ex, 200, "application/json; charset=utf-8", json.toString());
            else send(ex, 404, "text/plain; charset=utf-8", "not found");
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Text parts become fields; a file part puts its file name under its field name and its size under name + "#size". */
    private static void parseMultipart(byte[] body, String type, Map<String, String> into) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = utf8(part.substring(0, split));
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                into.put(name.group(1), file.group(1));
                into.put(name.group(1) + "#size", String.valueOf(data.length()));
            } else {
                into.put(name.group(1), utf8(data));
            }
        }
    }

    private static String utf8(String latin1) {
        return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    // ---- the API ----

    private JsonObject api(String path, Map<String, String> p) {
        String token = p.get("token");
        JsonObject user = token == null ? null : find("users", "token", token);
        JsonObject data = new JsonObject();
        switch (path) {
            case "home/newslist":
            case "home/newssearch": {
                boolean search = path.endsWith("search");
                String word = str(p, "search_title");
                int position = num(p, "position", -1);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : sortedNews()) {
                    JsonObject n = e.getAsJsonObject();
                    if (search ? n.get("news_title").getAsString().contains(word) : n.get("position").getAsInt() == position) {
                        rows.add(n);
                    }
                }
                int number = Math.max(0, num(p, "number", 10));
                int from = (Math.max(1, num(p, "page", 1)) - 1) * number;
                JsonArray out = new JsonArray();
                for (int i = from; i < Math.min(rows.size(), from + number); i++) out.add(strip(rows.get(i)));
                data.add("news_array", out);
                return ok("成功", data);
            }
            case "home/advertisement": {
                JsonArray out = new JsonArray();
                int position = num(p, "position", -1);
                for (JsonElement e : state.getAsJsonArray("adverts")) {
                    if (e.getAsJsonObject().get("position").getAsInt() == position) out.add(strip(e.getAsJsonObject()));
                }
                data.add("cycle_array", out);
                return ok("成功", data);
            }
            case "home/getprojectileadvert": {
                Set<Integer> seen = given.computeIfAbsent(str(p, "device_id"), k -> new HashSet<>());
                for (JsonElement e : state.getAsJsonArray("projectile")) {
                    if (seen.add(e.getAsJsonObject().get("advertisement_id").getAsInt())) {
                        data.addProperty("isData", 1);
                        data.add("advertArr", e.deepCopy());
                        return ok("成功", data);
                    }
                }
                data.addProperty("isData", 0);
                return ok("没有新的广告", data);
            }
            case "user/iscollect":
                return ok("成功", new JsonPrimitive(
                        user != null && indexOf(user.getAsJsonArray("collections"), num(p, "news_id", -1)) >= 0 ? 1 : 0));
            case "user/collect":
            case "user/cancelcollect": {
                if (user == null) return fail("token无效，请重新登录");
                JsonArray c = user.getAsJsonArray("collections");
                int id = num(p, "news_id", -1);
                if (id < 0) return fail("news_id无效");
                int at = indexOf(c, id);
                if (path.equals("user/collect")) {
                    if (at < 0) c.add(id);
                    return ok("收藏成功", JsonNull.INSTANCE);
                }
                if (at >= 0) c.remove(at);
                return ok("收藏取消", JsonNull.INSTANCE);
            }
            case "user/collectlist": {
                if (user == null) return fail("token无效，请重新登录");
                JsonArray out = new JsonArray();
                for (JsonElement id : user.getAsJsonArray("collections")) {
                    JsonObject n = find("news", "news_id", id.getAsString());
                    if (n != null) out.add(strip(n));
                }
                data.add("list_array", out);
                return ok("成功", data);
            }
            case "user/thirdlogin": {
                String rid = str(p, "register_id");
                JsonObject u = rid.isEmpty() ? null : find("users", "register_id", rid);
                data.addProperty("is_bind", u == null ? 0 : 1);
                data.addProperty("token", u == null ? "" : u.get("token").getAsString());
                return ok(u == null ? "未绑定手机号" : "登录成功", data);
            }
            case "user/bindingphone":
                return bindPhone(p);
            case "user/changeperdata": {
                if (user == null) return fail("token无效，请重新登录");
                for (String k : new String[]{"user_name", "sex", "interest_trademark", "account", "user_son_sex"}) {
                    if (p.containsKey(k)) user.addProperty(k, p.get(k));
                }
                if (p.containsKey("img_url#size")) {
                    user.addProperty("img_name", p.get("img_url"));
                    user.addProperty("img_size", Integer.parseInt(p.get("img_url#size")));
                }
                return ok("修改成功", user.deepCopy());
            }
            case "magazine/magazinelist": {
                Map<String, JsonArray> years = new LinkedHashMap<>();
                for (JsonElement e : state.getAsJsonArray("issues")) {
                    JsonObject i = e.getAsJsonObject();
                    String year = i.get("issue_time").getAsString().split("-")[0];
                    years.computeIfAbsent(year, k -> new JsonArray()).add(issueHead(i, user));
                }
                JsonArray out = new JsonArray();
                for (Map.Entry<String, JsonArray> y : years.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("year", y.getKey());
                    o.add("issue_array", y.getValue());
                    out.add(o);
                }
                data.add("magazine_array", out);
                return ok("成功", data);
            }
            default:
                return magazine(path, p, user);
        }
    }

    private JsonObject magazine(String path, Map<String, String> p, JsonObject user) {
        JsonObject issue = find("issues", "issue_id", str(p, "issue_id"));
        switch (path) {
            case "magazine/introduce": {
                if (issue == null) return fail("期刊不存在");
                JsonObject o = issueHead(issue, user);
                o.add("introduce", issue.get("introduce"));
                return ok("成功", o);
            }
            case "magazine/detail":
                return ok("成功", issue == null ? new JsonArray() : issue.get("pages").deepCopy());
            case "magazine/getmgadvert":
                return ok("成功", issue == null ? new JsonArray() : issue.get("adverts").deepCopy());
            case "magazine/commentlist":
                return ok("成功", issue == null ? new JsonArray() : issue.get("comments").deepCopy());
            case "magazine/comment": {
                if (user == null) return fail("请先登录");
                String text = str(p, "comment_content").trim();
                if (text.isEmpty()) return fail("评论内容不能为空");
                if (issue == null) return fail("期刊不存在");
                JsonObject c = new JsonObject();
                c.add("user_name", user.get("user_name"));
                c.addProperty("comment_content", text);
                c.addProperty("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date()));
                issue.getAsJsonArray("comments").add(c);
                return ok("评论成功", issue.get("comments").deepCopy());
            }
            case "magazine/isshare": {
                if (user == null) return fail("token无效，请重新登录");
                if (issue == null) return fail("期刊不存在");
                int id = issue.get("issue_id").getAsInt();
                JsonArray shared = user.getAsJsonArray("shared");
                if (indexOf(shared, id) < 0) shared.add(id);
                return ok("分享成功", JsonNull.INSTANCE);
            }
            default:
                return null;
        }
    }

    private JsonObject bindPhone(Map<String, String> p) {
        String phone = str(p, "phone_num").trim();
        if (phone.isEmpty()) return fail("手机号不能为空");
        String rid = str(p, "register_id");
        JsonObject u = find("users", "phone", phone);
        boolean fresh = u == null;
        if (fresh) {
            u = new JsonObject();
            u.addProperty("token", UUID.randomUUID().toString());
            u.addProperty("phone", phone);
            for (String k : new String[]{"img_name", "interest_trademark", "account", "user_son_sex"}) u.addProperty(k, "");
            u.addProperty("img_size", 0);
            u.add("collections", new JsonArray());
            u.add("shared", new JsonArray());
            state.getAsJsonArray("users").add(u);
        }
        if (!rid.isEmpty()) {
            for (JsonElement e : state.getAsJsonArray("users")) { // one account per third-party id
                if (rid.equals(text(e.getAsJsonObject(), "register_id"))) e.getAsJsonObject().addProperty("register_id", "");
            }
        }
        u.addProperty("register_id", rid);
        if (fresh || "1".equals(p.get("is_cover"))) {
            u.addProperty("user_name", str(p, "name"));
            u.addProperty("sex", str(p, "sex"));
            u.addProperty("header_url", str(p, "header_url"));
        }
        JsonObject data = new JsonObject();
        data.add("token", u.get("token"));
        return ok("绑定成功", data);
    }

    // ---- HTML pages for the WebViews ----

    private String page(String kind, int id) {
        String key = String.valueOf(id);
        if (kind.startsWith("advertdetail")) {
            JsonObject a = find("adverts", "advertisement_id", key);
            if (a == null) a = find("projectile", "advertisement_id", key);
            if (a == null) return null;
            return html(text(a, "title"), "<h1>" + esc(text(a, "title")) + "</h1><img src=\"" + text(a, "img_url") + "\">"
                    + text(a, "advert_content"));
        }
        if (kind.startsWith("news")) {
            JsonObject n = find("news", "news_id", key);
            if (n == null) return null;
            return html(text(n, "news_title"), "<h1>" + esc(text(n, "news_title")) + "</h1><p>" + text(n, "news_content") + "</p>");
        }
        for (JsonElement i : state.getAsJsonArray("issues")) {
            for (JsonElement pg : i.getAsJsonObject().getAsJsonArray("pages")) {
                for (String side : new String[]{"article1", "article2"}) {
                    JsonElement art = pg.getAsJsonObject().get(side);
                    if (art != null && art.isJsonObject() && text(art.getAsJsonObject(), "content_id").equals(key)) {
                        String title = text(art.getAsJsonObject(), "magazine_title");
                        return html(title, "<h1>" + esc(title) + "</h1><p>" + text(i.getAsJsonObject(), "issue_time")
                                + "期</p><img src=\"" + text(art.getAsJsonObject(), "content_img") + "\">");
                    }
                }
            }
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- helpers on the state ----

    private JsonObject issueHead(JsonObject issue, JsonObject user) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"issue_id", "issue_time", "img_url"}) o.add(k, issue.get(k));
        boolean locked = issue.get("is_lock").getAsInt() == 1
                && (user == null || indexOf(user.getAsJsonArray("shared"), issue.get("issue_id").getAsInt()) < 0);
        o.addProperty("is_lock", locked ? 1 : 0);
        return o;
    }

    private List<JsonElement> sortedNews() {
        List<JsonElement> all = new ArrayList<>();
        state.getAsJsonArray("news").forEach(all::add);
        all.sort((a, b) -> Integer.compare(a.getAsJsonObject().get("news_id").getAsInt(), b.getAsJsonObject().get("news_id").getAsInt()));
        return all;
    }

    /** the first row of a state array whose field (compared as text) equals value */
    private JsonObject find(String array, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : state.getAsJsonArray(array)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && f.isJsonPrimitive() && f.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject strip(JsonObject row) {
        JsonObject o = row.deepCopy();
        o.remove("position");
        return o;
    }

    private static int indexOf(JsonArray a, int id) {
        for (int i = 0; i < a.size(); i++) if (a.get(i).getAsInt() == id) return i;
        return -1;
    }

    private static String text(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static int num(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(str(p, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject ok(String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 400);
        o.addProperty("msg", msg);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }
}
