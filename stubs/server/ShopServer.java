// Stand-in for the shop backend (api.shop.example, shop.example, mall.example, api.example, update.example) and the SMS gateway sms.bechtech.cn.

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {
    static final String BASE = "http://shop.example", IMG = BASE + "/img/", UPL = BASE + "/uploads/";
    static final String JSON = "application/json; charset=utf-8", UPLOAD_NAME = "\\w+\\.(jpg|png)";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Object LOCK = new Object();
    /**
     * Every piece of shop data lives in these in-memory maps and lists, filled from the JSON files
     * at start. Unlike a real backend, nothing is saved, so registrations, carts, orders, stock
     * and reviews are lost when the process ends.
     */
    static final JsonObject D = new JsonObject();
    static final Map<String, JsonObject> PRODUCTS = new LinkedHashMap<>(), MERCHANTS = new LinkedHashMap<>(),
            DISHES = new LinkedHashMap<>(), CITIES = new LinkedHashMap<>();
    static final Map<String, List<String>> CAT_PATH = new HashMap<>();
    static final Map<String, String> CAT_TITLE = new HashMap<>();
    static final Map<Integer, User> USERS = new LinkedHashMap<>();
    static final Map<String, Integer> STOCK = new LinkedHashMap<>();
    static final List<Map<String, Object>> FEEDBACK = new ArrayList<>();
    static final Map<String, byte[]> PNG = new ConcurrentHashMap<>();
    static final Map<Integer, String> STATUS = Map.of(0, "已关闭", 1, "待付款", 2, "待发货", 3, "已发货", 4, "待收货",
            6, "待收货", 8, "已完成", 9, "退款处理中", 10, "已取消");
    static List<Review> reviews = new ArrayList<>();
    static int nextUid, nextOrder, nextBook, nextUpload = 1;
    static Path uploads, smsLog;

    static class User {
        int id;
        String phone = "", password = "", name = "", auth = "006", openid = "", referrer = "";
        List<Addr> addresses = new ArrayList<>();
        List<Line> cart = new ArrayList<>();
        List<String> favs = new ArrayList<>(), bought = new ArrayList<>();
        List<UCoupon> coupons = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        Map<String, Integer> pending = new LinkedHashMap<>();
        boolean pendingFromCart;
    }

    static class Addr { String bookid, name, phone, address, is_default = "0"; }

    static class Line { String pid, cart_type = "0", price; int suu; }

    static class UCoupon { String id, used = "0"; }

    static class Order {
        String id, merchant, date, peisongdate = "", sendto = "", comments = "", coupon = "", yunfei, point;
        int status, merchant_type_id = 1;
        List<OLine> lines = new ArrayList<>();
    }

    static class OLine { String pid, name, image, price, information = ""; int suu, reviews_flg, sale_flg; }

    static class Review { String pid, name, rating, date, text, reply = ""; int uid; List<String> imgs = new ArrayList<>(); }

    static class Q extends HashMap<String, String> {
        String g(String k) { String v = get(k); return v == null ? "" : v.trim(); }
    }

    static class Item { JsonObject p; String id, name; int qty; BigDecimal unit; boolean snap; }

    static class MQuote { JsonObject m; List<Item> items = new ArrayList<>(); List<Object> cats = new ArrayList<>(); BigDecimal mj = BigDecimal.ZERO, yunfei, heji; }

    static class Quote { List<MQuote> ms = new ArrayList<>(); BigDecimal noyouhui = BigDecimal.ZERO, mj = BigDecimal.ZERO, coupon = BigDecimal.ZERO; UCoupon c; }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"), "*.json")) {
            for (Path f : ds)
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(Files.readString(f)).getAsJsonObject().entrySet())
                    D.add(e.getKey(), e.getValue());
        }
        load();
        uploads = Files.createDirectories(Paths.get(System.getProperty("stub.uploads", "target/uploads")));
        smsLog = Paths.get(System.getProperty("stub.sms.log", "target/sms.log")).toAbsolutePath();
        Files.createDirectories(smsLog.getParent());
        int bound = 0;
        int port = Integer.getInteger("stub.port", 80), tls = Integer.getInteger("stub.tlsport", 443);
        String ip = System.getProperty("stub.ip", "127.0.0.1");
        try {
            start(HttpServer.create(new InetSocketAddress(ip, port), 64));
            bound++;
        } catch (Exception e) {
            System.out.println("ShopServer: cannot listen on " + ip + ":" + port + " (" + e + ")");
        }
        try {
            char[] pass = System.getProperty("stub.storepass", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("stub.keystore", "target/stub-server.jks")))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer hs = HttpsServer.create(new InetSocketAddress(ip, tls), 64);
            hs.setHttpsConfigurator(new HttpsConfigurator(ctx));
            start(hs);
            bound++;
        } catch (Exception e) {
            System.out.println("ShopServer: cannot listen on " + ip + ":" + tls + " with TLS (" + e + ")");
        }
        if (bound == 0) System.exit(1);
        System.out.println("ShopServer: ready (http " + port + ", https " + tls + ")");
    }

    static void start(HttpServer s) {
        s.createContext("/", ShopServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
    }

    static void load() {
        for (JsonElement e : D.getAsJsonArray("products")) PRODUCTS.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : D.getAsJsonArray("merchants")) MERCHANTS.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : D.getAsJsonArray("dishes")) DISHES.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement e : D.getAsJsonArray("cities")) CITIES.put(s(e, "id"), e.getAsJsonObject());
        for (JsonElement top : D.getAsJsonArray("categories")) {
            CAT_TITLE.put(s(top, "id"), s(top, "title"));
            for (JsonElement mid : top.getAsJsonObject().getAsJsonArray("date")) {
                CAT_TITLE.put(s(mid, "id2"), s(mid, "title2"));
                for (JsonElement leaf : mid.getAsJsonObject().getAsJsonArray("date2")) {
                    CAT_TITLE.put(s(leaf, "id"), s(leaf, "title"));
                    CAT_PATH.put(s(leaf, "id"), List.of(s(leaf, "id"), s(mid, "id2"), s(top, "id")));
                }
            }
        }
        JsonObject sk = D.getAsJsonObject("seckill");
        for (JsonElement se : sk.getAsJsonArray("sessions"))
            for (JsonElement it : se.getAsJsonObject().getAsJsonArray("products")) STOCK.put("s" + s(se, "id") + ":" + s(it, "pid"), n(it, "stock"));
        for (Map.Entry<String, JsonElement> l : D.getAsJsonObject("snapup").entrySet())
            for (JsonElement it : l.getValue().getAsJsonObject().getAsJsonArray("products")) STOCK.put(l.getKey() + ":" + s(it, "pid"), n(it, "stock"));
        List<User> us = GSON.fromJson(D.get("users"), new TypeToken<List<User>>() {}.getType());
        for (User u : us) {
            USERS.put(u.id, u);
            nextUid = Math.max(nextUid, u.id + 1);
            for (Addr a : u.addresses) nextBook = Math.max(nextBook, num(a.bookid) + 1);
            for (Order o : u.orders) {
                nextOrder = Math.max(nextOrder, num(o.id) + 1);
                List<Item> items = new ArrayList<>();
                for (OLine l : o.lines) items.add(item(l.pid, l.suu, null));
                MQuote mq = quote(null, items, "").ms.get(0);
                for (int i = 0; i < o.lines.size(); i++) fillLine(o.lines.get(i), items.get(i));
                o.merchant_type_id = n(mq.m, "type");
                o.yunfei = money(mq.yunfei);
                o.point = money(mq.heji);
                o.peisongdate = LocalDate.parse(o.date.substring(0, 10)).plusDays(1) + " 送达";
            }
        }
        nextOrder = Math.max(nextOrder, 100001);
        reviews = GSON.fromJson(D.get("reviews"), new TypeToken<List<Review>>() {}.getType());
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            Q q = new Q();
            Map<String, byte[]> files = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/")) multipart(body, ct, q, files);
            else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), q);
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (path.startsWith("/img/")) {
                // No product, category or banner pictures are stored. Each name gets a generated
                // 64×64 square with a darker circle, coloured from the name's hash, so a name
                // always gets the same picture.
                send(ex, 200, "image/png", png(name.replaceFirst("\\.png$", "")));
            } else if (path.startsWith("/uploads/")) {
                Path f = uploads.resolve(name);
                boolean ok = name.matches(UPLOAD_NAME) && Files.isRegularFile(f);
                send(ex, ok ? 200 : 404, name.endsWith(".png") ? "image/png" : "image/jpeg", ok ? Files.readAllBytes(f) : new byte[0]);
            } else if (path.endsWith(".html")) {
                // Any .html path answers with a generated page holding only a heading and the
                // matching generated picture, whatever the activity.
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h3>活动 " + name.replace(".html", "")
                        + "</h3><img src=\"" + IMG + name.replace(".html", ".png") + "\"/></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Object r;
                synchronized (LOCK) {
                    if (path.startsWith("/Api/send")) r = sms(q);
                    else if (path.startsWith("/stub/state")) r = state(q);
                    else if (path.startsWith("/stub/release")) {
                        for (Map.Entry<String, String> e : q.entrySet()) D.getAsJsonObject("app").addProperty(e.getKey(), e.getValue());
                        r = D.get("app");
                    }
                    else r = api(name.replaceFirst("\\.php$", ""), q, files);
                }
                send(ex, 200, JSON, (r instanceof String ? (String) r : GSON.toJson(r)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, JSON, "{\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] out) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) ex.getResponseBody().write(out);
        ex.close();
    }

    static void form(String s, Q q) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void multipart(byte[] body, String ct, Q q, Map<String, byte[]> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + bm.group(1)))) {
            if (part.startsWith("\r\n")) part = part.substring(2);
            int h = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || h < 0) continue;
            String head = part.substring(0, h), val = part.substring(h + 4);
            if (val.endsWith("\r\n")) val = val.substring(0, val.length() - 2);
            Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!nm.find()) continue;
            byte[] bytes = val.getBytes(StandardCharsets.ISO_8859_1);
            if (head.toLowerCase().contains("content-type") || head.contains("filename=")) files.put(nm.group(1), bytes);
            else q.put(nm.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    static byte[] png(String name) {
        return PNG.computeIfAbsent(name, k -> {
            try {
                Color c = new Color(Color.HSBtoRGB((k.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
                BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = im.createGraphics();
                g.setColor(c);
                g.fillRect(0, 0, 64, 64);
                g.setColor(c.darker());
                g.fillOval(12, 12, 40, 40);
                g.dispose();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                ImageIO.write(im, "png", bo);
                return bo.toByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static Object api(String n, Q q, Map<String, byte[]> f) throws Exception {
        switch (n) {
            case "app_Login": return login(q);
            case "app_newuser": return register(q);
            case "app_uc117": return resetPassword(q);
            case "app_uc112_2": return rename(q);
            case "app_uc123": return D.get("app");
            case "app_uc126": return D.get("cities");
            case "app_index": return home(q);
            case "app_uc127": return rows(page(sorted(cityProducts(q.g("city")), "3"), q.g("page"), 6));
            case "app_uc82": return tree();
            case "app_uc84": case "app_uc95": return goods(n.equals("app_uc95"), q);
            case "app_uc84_2": return options(filter(p -> path(p).contains(q.g("id"))));
            case "app_uc95_2": return searchFilters(q);
            case "app_uc91": return detail(q);
            case "app_uc131": return html(q);
            case "app_uc141": return reviewList(q);
            case "app_uc88": return store(q);
            case "app_uc85": return storeCategories();
            case "app_uc94": return storeSearch(q);
            case "app_uc77": case "app_uc78": case "app_uc79": case "app_uc80": return oldHome(n);
            case "app_01": return takeOutList(q);
            case "app_uc164": return takeOutHome(q);
            case "app_uc165": return menu(q);
            case "app_uc97": return cart(q);
            case "app_uc92": return setCart(q);
            case "app_uc99": return delCart(q);
            case "app_uc122": return favourites(q);
            case "app_uc121": return toggleFavourite(q);
            case "app_uc100": return preview(q);
            case "app_uc105": return submit(q);
            case "app_06": return takeOutPreview(q);
            case "app_08": return takeOutSubmit(q);
            case "app_uc107_3": case "app_uc107": return orders(n.equals("app_uc107"), q);
            case "app_uc135": case "app_uc134": case "app_uc144": case "app_uc130": case "app_uc136": return orderAction(n, q);
            case "app_uc163": return pay(q);
            case "app_uc143": return afterSale(q);
            case "app_uc138": return commentInfo(q);
            case "app_uc140": return upload(q, f);
            case "app_uc142": return deleteUpload(q);
            case "app_uc139": return postReview(q);
            case "app_uc102": return addresses(q);
            case "app_uc119": return deleteAddress(q);
            case "app_uc160": case "app_uc161": return saveAddress(n.equals("app_uc161"), q);
            case "app_uc150": return seckill(q);
            case "app_uc152": case "app_uc153": return snapUp(n.substring(6), q);
            case "app_uc151": return grab(q);
            case "app_uc133": return fuli(q);
            case "app_uc132": return claimCoupon(q);
            case "app_uc162": return myCoupons(q);
            case "app_uc147": return referral(q);
            case "app_uc146": return bindReferral(q);
            case "app_uc145": return feedback(q);
            default: return r("1", "未知接口 " + n);
        }
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonElement o, String k) {
        JsonElement v = o.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int n(JsonElement o, String k) { return num(s(o, k)); }

    static int num(String v) {
        Matcher m = Pattern.compile("^\\s*(\\d{1,9})").matcher(v == null ? "" : v);
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    static BigDecimal bd(String v) {
        try {
            return new BigDecimal(v.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> r(String code, String msg) { return m("code", code, "msg", msg); }

    static User user(String v) { return USERS.get(num(v)); }

    static String now() { return LocalDateTime.now().format(TIME); }

    static <T> List<T> page(List<T> l, String page, int size) {
        int from = (Math.max(1, num(page)) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static List<String> split(String s, String re) {
        List<String> l = new ArrayList<>();
        for (String x : s.split(re)) if (!x.trim().isEmpty()) l.add(x.trim());
        return l;
    }

    // ---------------------------------------------------------------- catalogue

    static JsonObject merchant(JsonObject p) { return MERCHANTS.get(s(p, "merchant")); }

    static List<String> path(JsonObject p) { return CAT_PATH.getOrDefault(s(p, "cat"), List.of()); }

    static JsonArray acts(JsonObject p) { return p.has("act") ? p.getAsJsonArray("act") : new JsonArray(); }

    static boolean off(JsonObject p) { return n(p, "off") == 1; }

    static BigDecimal price(JsonObject p) {
        BigDecimal b = bd(s(p, "price"));
        for (JsonElement a : acts(p)) {
            if (s(a, "code").equals("1")) b = bd(s(a, "value2"));
            if (s(a, "code").equals("2")) b = b.multiply(bd(s(a, "value2"))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
        }
        return b;
    }

    static String cityOr(String c) { return CITIES.containsKey(c) ? c : c.isEmpty() ? "411000" : c; }

    static List<JsonObject> filter(java.util.function.Predicate<JsonObject> f) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : PRODUCTS.values()) if (f.test(p)) l.add(p);
        return l;
    }

    static List<JsonObject> cityProducts(String city) {
        String c = cityOr(city);
        return filter(p -> s(merchant(p), "city").equals(c));
    }

    static List<JsonObject> sorted(List<JsonObject> l, String type) {
        Comparator<JsonObject> c = null;
        if (type.equals("1")) c = Comparator.comparing(ShopServer::price);
        if (type.equals("2")) c = Comparator.comparing(ShopServer::price).reversed();
        if (type.equals("3")) c = Comparator.comparing((JsonObject p) -> n(p, "sales")).reversed();
        if (c != null) l.sort(c);
        return l;
    }

    static List<Object> rows(List<JsonObject> l) {
        List<Object> r = new ArrayList<>();
        for (JsonObject p : l)
            r.add(m("products_id", s(p, "id"), "products_name", s(p, "name"), "price", money(price(p)), "msrp_price", s(p, "msrp"),
                    "products_image", "p" + s(p, "id") + ".png", "image_server", IMG, "server_name", IMG, "cnt_orders", s(p, "sales"),
                    "merchant_type_id", s(merchant(p), "type"), "merchant_id", s(p, "merchant")));
        return r;
    }

    static List<Object> gifts(JsonObject p, int qty) {
        List<Object> l = new ArrayList<>();
        if (p != null && p.has("gifts"))
            for (JsonElement g : p.getAsJsonArray("gifts"))
                l.add(m("gift_product_id", s(g, "pid"), "products_name", s(PRODUCTS.get(s(g, "pid")), "name"), "suu", n(g, "suu") * qty));
        return l;
    }

    static Object tree() {
        JsonArray t = D.getAsJsonArray("categories").deepCopy();
        for (JsonElement top : t)
            for (JsonElement mid : top.getAsJsonObject().getAsJsonArray("date"))
                for (JsonElement leaf : mid.getAsJsonObject().getAsJsonArray("date2")) {
                    leaf.getAsJsonObject().addProperty("img", "c" + s(leaf, "id") + ".png");
                    leaf.getAsJsonObject().addProperty("server_name", IMG);
                }
        return t;
    }

    static boolean matches(JsonObject p, String kw) {
        if (kw.isEmpty()) return true;
        String k = kw.toLowerCase();
        if (s(p, "name").toLowerCase().contains(k) || s(merchant(p), "name").contains(kw)) return true;
        for (String c : path(p)) if (CAT_TITLE.get(c).contains(kw)) return true;
        return false;
    }

    static boolean screenOk(JsonObject p, String screen, boolean withCat) {
        Set<Integer> have = new java.util.HashSet<>();
        for (JsonElement o : p.getAsJsonArray("opts")) have.add(o.getAsInt());
        Set<String> cats = new LinkedHashSet<>();
        for (String g : split(screen, ",")) {
            String[] t = g.split("-");
            int i = withCat && t.length >= 3 ? 1 : 0;
            if (i == 1) {
                cats.add(t[0]);
                if (!path(p).contains(t[0])) continue;
            }
            boolean any = false;
            for (int j = i + 1; j < t.length; j++) any |= have.contains(num(t[j]));
            if (!any) return false;
        }
        return cats.isEmpty() || cats.stream().anyMatch(path(p)::contains);
    }

    static Object goods(boolean search, Q q) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : cityProducts(q.g("city"))) {
            if (!search && !path(p).contains(q.g("id"))) continue;
            if (search && (!q.g("c_id").isEmpty() && !path(p).contains(q.g("c_id")) || !matches(p, q.g("keyword")))) continue;
            if (screenOk(p, q.g("screen"), search)) l.add(p);
        }
        return rows(page(sorted(l, q.g("type")), q.g("page"), 6));
    }

    static List<Object> options(List<JsonObject> ps) {
        Set<Integer> used = new java.util.HashSet<>();
        for (JsonObject p : ps) for (JsonElement o : p.getAsJsonArray("opts")) used.add(o.getAsInt());
        List<Object> r = new ArrayList<>();
        for (JsonElement o : D.getAsJsonArray("options")) {
            List<Object> vals = new ArrayList<>();
            for (Map.Entry<String, JsonElement> v : o.getAsJsonObject().getAsJsonObject("values").entrySet())
                if (used.contains(num(v.getKey())))
                    vals.add(m("options_values_id", num(v.getKey()), "options_id", n(o, "options_id"), "image_id", 0, "languages_id", 1,
                            "options_values_name", v.getValue().getAsString(), "sort_order", vals.size()));
            if (!vals.isEmpty()) r.add(m("options_id", n(o, "options_id"), "options_name", s(o, "options_name"), "options_value_date", vals));
        }
        return r;
    }

    static Object searchFilters(Q q) {
        Map<String, List<JsonObject>> byCat = new LinkedHashMap<>();
        for (JsonObject p : cityProducts(q.g("city")))
            if (matches(p, q.g("keyword"))) byCat.computeIfAbsent(s(p, "cat"), k -> new ArrayList<>()).add(p);
        List<Object> r = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byCat.entrySet())
            r.add(m("category_id", num(e.getKey()), "categorieName", CAT_TITLE.get(e.getKey()), "options_date", options(e.getValue())));
        return r;
    }

    static List<Review> reviewsOf(String pid) {
        List<Review> l = new ArrayList<>();
        for (Review v : reviews) if (v.pid.equals(pid)) l.add(v);
        return l;
    }

    static int kind(Review v) {
        double x = bd(v.rating).doubleValue();
        return x >= 4 ? 4 : x >= 2 ? 2 : 3;
    }

    static int count(List<Review> l, int type) {
        int c = 0;
        for (Review v : l) if (type == 1 ? !v.imgs.isEmpty() : kind(v) == type) c++;
        return c;
    }

    static Object detail(Q q) {
        JsonObject p = PRODUCTS.get(q.g("pid"));
        if (p == null) return "{}";
        List<Review> rv = reviewsOf(s(p, "id"));
        List<Object> two = new ArrayList<>();
        for (Review v : rv.subList(0, Math.min(2, rv.size())))
            two.add(m("image_server", IMG, "image_server_wocheng", "kefu.png", "reply_text", v.reply, "review_date", v.date,
                    "user_icon", IMG + "u" + v.uid + ".png", "user_name", v.name, "user_text", v.text, "user_touxiang_img", "u" + v.uid + ".png"));
        JsonObject mc = merchant(p);
        return m("products_id", s(p, "id"), "products_name", s(p, "name"), "price", money(price(p)), "msrp_price", s(p, "msrp"),
                "products_image", "p" + s(p, "id") + ".png", "server_name", IMG, "cnt_orders", s(p, "sales"), "merchant_id", s(mc, "id"),
                "merchant_link", BASE + "/store/" + s(mc, "id"), "merchant_type_id", s(mc, "type"), "is_show", off(p) ? "1" : "0",
                "activity", acts(p), "gift_date", gifts(p, 1), "all_cnt", "" + rv.size(), "reviews_hao", "" + count(rv, 4),
                "reviews_zhong", "" + count(rv, 2), "reviews_cha", "" + count(rv, 3), "reviews_two_date", two);
    }

    static Object html(Q q) {
        JsonObject p = PRODUCTS.get(q.g("products_id"));
        if (p == null) return m("products_description", "");
        String h;
        if (q.g("type").equals("1")) {
            StringBuilder b = new StringBuilder("<table><tr><td>商品名称</td><td>" + s(p, "name") + "</td></tr><tr><td>分类</td><td>"
                    + CAT_TITLE.get(s(p, "cat")) + "</td></tr>");
            for (JsonElement o : D.getAsJsonArray("options"))
                for (JsonElement v : p.getAsJsonArray("opts"))
                    if (o.getAsJsonObject().getAsJsonObject("values").has(v.getAsString()))
                        b.append("<tr><td>").append(s(o, "options_name")).append("</td><td>")
                                .append(s(o.getAsJsonObject().getAsJsonObject("values"), v.getAsString())).append("</td></tr>");
            h = b.append("</table>").toString();
        } else if (q.g("type").equals("2")) {
            h = s(D, "service");
        } else {
            h = (p.has("intro") ? s(p, "intro") : "<p>" + s(p, "name") + "，" + s(merchant(p), "name") + "精选。</p>")
                    + "<p><img src=\"" + IMG + "p" + s(p, "id") + ".png\"/></p>";
        }
        return m("products_description", h);
    }

    static Object reviewList(Q q) {
        List<Review> all = reviewsOf(q.g("product_id"));
        int t = num(q.g("review_type"));
        List<Object> out = new ArrayList<>();
        List<Review> l = new ArrayList<>();
        for (Review v : all) if (t <= 0 || (t == 1 ? !v.imgs.isEmpty() : kind(v) == t)) l.add(v);
        for (Review v : page(l, q.g("page"), 10)) {
            List<Object> imgs = new ArrayList<>();
            for (String u : v.imgs) {
                int i = u.lastIndexOf('/') + 1;
                imgs.add(m("img_name", u.substring(i), "server_reviews_name", u.substring(0, i)));
            }
            out.add(m("image_server", IMG, "image_server_wocheng", "kefu.png", "user_name", v.name, "user_text", v.text,
                    "review_date", v.date, "reply_text", v.reply, "reviews_rating", v.rating, "user_touxiang_img", "u" + v.uid + ".png",
                    "review_image", imgs));
        }
        return m("review_rate_date", m("reviews_all", "" + all.size(), "reviews_tu", "" + count(all, 1), "reviews_zhong", "" + count(all, 2),
                "reviews_hao", "" + count(all, 4), "reviews_cha", "" + count(all, 3)), "reviews", out);
    }

    static int merchantSales(String mid) {
        int c = 0;
        for (JsonObject p : PRODUCTS.values()) if (s(p, "merchant").equals(mid)) c += n(p, "sales");
        return c;
    }

    static Object store(Q q) {
        JsonObject mc = MERCHANTS.get(q.g("merchant_id"));
        if (mc == null) return "{}";
        List<JsonObject> ps = filter(p -> s(p, "merchant").equals(s(mc, "id")));
        return m("merchant_id", s(mc, "id"), "merchant_name", s(mc, "name"), "merchant_address", s(mc, "address"),
                "merchant_image_name", IMG, "merchant_image", "m" + s(mc, "id") + ".png", "cnt_products", "" + ps.size(),
                "cnt_coupons", s(mc, "coupons"), "cnt_orders", "" + merchantSales(s(mc, "id")), "products_arr", rows(page(ps, q.g("page"), 6)));
    }

    static Map<String, Object> storeRow(JsonObject mc) {
        return m("id", s(mc, "id"), "img", "m" + s(mc, "id") + ".png", "server_name", IMG, "image_serve", IMG, "title", s(mc, "name"),
                "orders_cnt", "" + merchantSales(s(mc, "id")), "is_close", s(mc, "score"), "avg_rate", s(mc, "score"),
                "reviews_cnt", "" + filter(p -> s(p, "merchant").equals(s(mc, "id"))).stream().mapToInt(p -> reviewsOf(s(p, "id")).size()).sum(),
                "link", BASE + "/store/" + s(mc, "id"));
    }

    static Object storeCategories() {
        List<Object> r = new ArrayList<>();
        for (JsonElement c : D.getAsJsonArray("store_categories")) {
            List<Object> st = new ArrayList<>();
            for (JsonObject mc : MERCHANTS.values()) if (s(mc, "scat").equals(s(c, "id"))) st.add(storeRow(mc));
            r.add(m("id", s(c, "id"), "title", s(c, "title"), "date", st));
        }
        return r;
    }

    static Object storeSearch(Q q) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (JsonObject mc : MERCHANTS.values()) if (n(mc, "type") == 1 && s(mc, "name").contains(q.g("keyword"))) l.add(storeRow(mc));
        return page(l, q.g("page"), 10);
    }

    static Object oldHome(String n) {
        JsonObject h = D.getAsJsonObject("home");
        List<Object> r = new ArrayList<>();
        List<JsonObject> top = sorted(cityProducts(""), "3");
        if (n.equals("app_uc77")) for (JsonElement b : h.getAsJsonArray("banners")) r.add(m("img", IMG + s(b, "img") + ".png", "link", s(b, "link")));
        if (n.equals("app_uc78")) for (JsonElement b : h.getAsJsonArray("nav")) r.add(m("img", IMG + b.getAsString() + ".png"));
        if (n.equals("app_uc79")) for (JsonObject p : top.subList(0, 6)) r.add(m("img", IMG + "p" + s(p, "id") + ".png", "id", s(p, "id")));
        if (n.equals("app_uc80"))
            for (int i = 0; i + 3 <= Math.min(6, top.size()); i += 3) {
                Map<String, Object> row = m("tittle", i == 0 ? "热销推荐" : "精选好物");
                for (int k = 1; k <= 3; k++) {
                    row.put("img" + k, IMG + "p" + s(top.get(i + k - 1), "id") + ".png");
                    row.put("id" + k, s(top.get(i + k - 1), "id"));
                }
                r.add(row);
            }
        return r;
    }

    static Object home(Q q) {
        JsonObject h = D.getAsJsonObject("home");
        List<Object> d1 = new ArrayList<>(), d2 = new ArrayList<>(), d4 = new ArrayList<>(), d5 = new ArrayList<>(), d6 = new ArrayList<>(), d7 = new ArrayList<>();
        for (JsonElement b : h.getAsJsonArray("banners")) {
            d1.add(m("image_name", s(b, "img"), "url_html", s(b, "link"), "url", IMG + s(b, "img") + ".png", "banner_id", "" + (d1.size() + 1)));
            d2.add(m("image_name", s(b, "img"), "url_html", s(b, "link"), "url", IMG + s(b, "img") + ".png"));
        }
        List<JsonObject> top = sorted(cityProducts(q.g("city")), "3");
        Map<String, Object> d3 = m();
        for (int i = 0; i < 3 && i < top.size(); i++) {
            d3.put("id" + (i + 1), s(top.get(i), "id"));
            d3.put("url_0" + (i + 1), IMG + "p" + s(top.get(i), "id") + ".png");
        }
        for (JsonElement t : h.getAsJsonArray("topics"))
            if (inCity(t, q)) d4.add(m("image_name", s(t, "img"), "image_server", IMG + s(t, "img") + ".png", "categories_id", s(t, "cat")));
        for (JsonElement t : h.getAsJsonArray("strip")) d5.add(link(t.getAsString()));
        for (JsonElement g : h.getAsJsonArray("groups")) {
            if (!inCity(g, q)) continue;
            List<Object> items = new ArrayList<>();
            for (JsonElement t : g.getAsJsonObject().getAsJsonArray("items")) items.add(link(t.getAsString()));
            d6.add(m("title", s(g, "title"), "data", items));
        }
        for (JsonElement t : h.getAsJsonArray("nav")) d7.add(m("url", IMG + t.getAsString() + ".png"));
        JsonObject se = currentSession(null);
        int[] w = window(se);
        int ph = phase(w);
        return m("data1", d1, "data2", d2.subList(0, Math.min(3, d2.size())), "data3", List.of(d3), "data4", d4, "data5", d5, "data6", d6, "data7", d7,
                "data8", m("activity_time_name", s(se, "time"), "server_iamge", IMG, "image_xianshiqinaggou", "xianshiqianggou.png",
                        "image_chenghuimiao", "chenghuimiao.png", "image_miaosha", "miaosha.png", "seckill_date_along", along(w),
                        "seckill_date_type", "" + ph, "date", snapItems(se.getAsJsonArray("products"), "s" + s(se, "id"), ph, user(q.g("user_id")), q.g("city"))));
    }

    /** A home block with "cities" is shown in those cities only. */
    static boolean inCity(JsonElement o, Q q) {
        JsonArray c = o.getAsJsonObject().getAsJsonArray("cities");
        return c == null || c.toString().contains("\"" + cityOr(q.g("city")) + "\"");
    }

    static Map<String, Object> link(String img) { return m("image_name", img, "url_html", BASE + "/act/" + img + ".html", "url", IMG + img + ".png"); }

    // ---------------------------------------------------------------- seckill and snap-up

    static int mins(String hhmm) { return num(hhmm) * 60 + num(hhmm.substring(hhmm.indexOf(':') + 1)); }

    static int[] window(JsonObject session) {
        JsonArray ss = D.getAsJsonObject("seckill").getAsJsonArray("sessions");
        int start = mins(s(session, "time")) * 60, end = 86400;
        for (JsonElement o : ss) {
            int t = mins(s(o, "time")) * 60;
            if (t > start && t < end) end = t;
        }
        return new int[]{start, end};
    }

    static int phase(int[] w) {
        int now = LocalTime.now().toSecondOfDay();
        return now < w[0] ? 0 : now < w[1] ? 1 : 2;
    }

    static long along(int[] w) {
        int now = LocalTime.now().toSecondOfDay(), ph = phase(w);
        return ph == 0 ? w[0] - now : ph == 1 ? w[1] - now : 0;
    }

    static JsonObject currentSession(String id) {
        JsonArray ss = D.getAsJsonObject("seckill").getAsJsonArray("sessions");
        for (JsonElement o : ss) if (s(o, "id").equals(id)) return o.getAsJsonObject();
        for (JsonElement o : ss) if (phase(window(o.getAsJsonObject())) == 1) return o.getAsJsonObject();
        for (JsonElement o : ss) if (phase(window(o.getAsJsonObject())) == 0) return o.getAsJsonObject();
        return ss.get(ss.size() - 1).getAsJsonObject();
    }

    static List<Object> snapItems(JsonArray items, String key, int ph, User u, String city) {
        List<Object> l = new ArrayList<>();
        for (JsonElement it : items) {
            JsonObject p = PRODUCTS.get(s(it, "pid"));
            if (p == null || !s(merchant(p), "city").equals(cityOr(city))) continue;
            String k = key + ":" + s(p, "id");
            int stock = STOCK.get(k), total = n(it, "stock");
            int status = u != null && u.bought.contains(k) ? 3 : ph == 0 ? 2 : ph == 2 || stock <= 0 ? 0 : 1;
            l.add(m("product_id", s(p, "id"), "product_name", s(p, "name"), "product_image", "p" + s(p, "id") + ".png", "imag_server", IMG,
                    "product_price", money(price(p)), "seckill_price", s(it, "price"), "seckill_product_suu", "" + stock,
                    "yishou", total == 0 ? 100 : (total - stock) * 100 / total, "status", status));
        }
        return l;
    }

    static Object seckill(Q q) {
        JsonObject cur = currentSession(q.g("seckill_time"));
        List<Object> times = new ArrayList<>();
        for (JsonElement o : D.getAsJsonObject("seckill").getAsJsonArray("sessions")) {
            int ph = phase(window(o.getAsJsonObject()));
            times.add(m("seckill_time", s(o, "time"), "seckill_time_status", ph == 1 ? "1" : ph == 0 ? "0" : "2",
                    "seckill_time_status_name", ph == 1 ? "抢购中" : ph == 0 ? "即将开始" : "已结束", "seckill_time_id", s(o, "id"),
                    "seckill_time_image", IMG + "time" + s(o, "id") + ".png"));
        }
        int[] w = window(cur);
        return m("image", IMG + s(D.getAsJsonObject("seckill"), "image") + ".png", "seckill_date_along", along(w), "seckill_date_type", phase(w),
                "date_time", times, "date", snapItems(cur.getAsJsonArray("products"), "s" + s(cur, "id"), phase(w), user(q.g("user_id")), q.g("city_id")));
    }

    static int[] listWindow(JsonObject l) { return new int[]{mins(s(l, "start")) * 60, mins(s(l, "end")) * 60}; }

    static Object snapUp(String id, Q q) {
        JsonObject l = D.getAsJsonObject("snapup").getAsJsonObject(id);
        int[] w = listWindow(l);
        return m("name", s(l, "name"), "image", IMG + "snapup" + id + ".png", "seckill_date_type", phase(w), "seckill_date_along", along(w),
                "date", snapItems(l.getAsJsonArray("products"), id, phase(w), user(q.g("user_id")), q.g("city_id")));
    }

    static Object grab(Q q) {
        User u = user(q.g("user_id"));
        if (u == null) return r("0", "请先登录");
        String pid = q.g("product_id");
        List<Object[]> found = new ArrayList<>();
        for (JsonElement o : D.getAsJsonObject("seckill").getAsJsonArray("sessions"))
            for (JsonElement it : o.getAsJsonObject().getAsJsonArray("products"))
                if (s(it, "pid").equals(pid)) found.add(new Object[]{"s" + s(o, "id"), it, phase(window(o.getAsJsonObject()))});
        for (Map.Entry<String, JsonElement> l : D.getAsJsonObject("snapup").entrySet())
            for (JsonElement it : l.getValue().getAsJsonObject().getAsJsonArray("products"))
                if (s(it, "pid").equals(pid)) found.add(new Object[]{l.getKey(), it, phase(listWindow(l.getValue().getAsJsonObject()))});
        Object[] hit = null;
        for (Object[] f : found) if ((int) f[2] == 1 && hit == null) hit = f;
        if (hit == null) return r("0", found.stream().anyMatch(f -> (int) f[2] == 0) ? "活动尚未开始" : "该商品不在抢购活动中");
        String key = hit[0] + ":" + pid;
        if (u.bought.contains(key)) return r("0", "您已抢购过该商品，不能重复抢购");
        if (STOCK.get(key) <= 0) return r("0", "商品已抢光");
        STOCK.put(key, STOCK.get(key) - 1);
        u.bought.add(key);
        u.cart.removeIf(l -> l.pid.equals(pid));
        Line l = new Line();
        l.pid = pid;
        l.suu = 1;
        l.cart_type = "1";
        l.price = s((JsonElement) hit[1], "price");
        u.cart.add(l);
        return r("1", "抢购成功，已加入购物车");
    }

    // ---------------------------------------------------------------- take-out

    static Object takeOutList(Q q) {
        List<Object> l = new ArrayList<>();
        for (JsonObject mc : MERCHANTS.values())
            if (s(mc, "type").equals(q.g("type")) && (q.g("mm_id").isEmpty() || s(mc, "tcat").equals(q.g("mm_id"))))
                l.add(m("merchant_id", s(mc, "id"), "merchant_name", s(mc, "name"), "is_close", n(mc, "close"), "cnt_orders", n(mc, "sales"),
                        "merchant_image", "m" + s(mc, "id") + ".png", "server_name", IMG, "coupons_description", s(mc, "desc")));
        return page(l, q.g("page"), 10);
    }

    static Object takeOutHome(Q q) {
        List<Object> ads = new ArrayList<>(), cats = new ArrayList<>();
        for (JsonElement a : D.getAsJsonObject("home").getAsJsonArray("takeout_ads")) ads.add(link(a.getAsString()));
        for (JsonElement c : D.getAsJsonArray("takeout_categories"))
            if (MERCHANTS.values().stream().anyMatch(mc -> n(mc, "type") == 13 && s(mc, "city").equals(q.g("city_id"))
                    && s(mc, "tcat").equals(s(c, "id")))) cats.add(c);
        return m("ads", ads, "categories", cats);
    }

    static Object menu(Q q) {
        JsonObject mc = MERCHANTS.get(q.g("merchant_id"));
        if (mc == null || n(mc, "type") != 13) return "{}";
        List<Object> ds = new ArrayList<>();
        for (JsonObject d : DISHES.values())
            if (s(d, "merchant").equals(s(mc, "id")))
                ds.add(m("id", s(d, "id"), "name", s(d, "name"), "price", s(d, "price"), "server_name", IMG, "image", "d" + s(d, "id") + ".png",
                        "cnt_orders", n(d, "sales")));
        return m("merchant_id", s(mc, "id"), "merchant_name", s(mc, "name"), "server_name", IMG, "merchant_image", "m" + s(mc, "id") + ".png",
                "coupons_description", s(mc, "desc"), "is_close", n(mc, "close"), "yunfei", s(mc, "yunfei"), "dishes", ds);
    }

    static Map<JsonObject, List<Item>> dishItems(String list) {
        Map<JsonObject, List<Item>> r = new LinkedHashMap<>();
        for (String e : split(list, ",")) {
            String[] t = e.replace("\"", "").split("[_:]");
            JsonObject d = DISHES.get(t[0].trim());
            if (d == null || n(MERCHANTS.get(s(d, "merchant")), "close") != 0) continue;
            Item it = new Item();
            it.id = s(d, "id");
            it.name = s(d, "name");
            it.qty = t.length > 1 ? Math.max(1, num(t[1])) : 1;
            it.unit = bd(s(d, "price"));
            r.computeIfAbsent(MERCHANTS.get(s(d, "merchant")), k -> new ArrayList<>()).add(it);
        }
        return r;
    }

    static Object takeOutPreview(Q q) {
        User u = user(q.g("user_id"));
        Addr a = address(u, q.g("sendto"));
        BigDecimal total = BigDecimal.ZERO;
        List<Object> date = new ArrayList<>();
        for (Map.Entry<JsonObject, List<Item>> e : dishItems(q.g("productsid_suu")).entrySet()) {
            List<Object> ps = new ArrayList<>();
            for (Item it : e.getValue()) {
                BigDecimal all = it.unit.multiply(BigDecimal.valueOf(it.qty));
                total = total.add(all);
                ps.add(m("mane", it.name, "price", money(it.unit), "suu", "" + it.qty, "all", money(all)));
            }
            total = total.add(bd(s(e.getKey(), "yunfei")));
            date.add(m("merchant_name", s(e.getKey(), "name"), "yunfei", s(e.getKey(), "yunfei"), "product", ps));
        }
        return m("total", money(total), "user_address", a == null ? "" : a.address, "address_book_id", a == null ? "" : a.bookid,
                "user_name", a == null ? "" : a.name, "user_phone", a == null ? "" : a.phone, "date", date);
    }

    static Object takeOutSubmit(Q q) {
        User u = user(q.g("customer_id"));
        Addr a = address(u, q.g("sendto"));
        if (u == null || a == null || !deliverable(a, q.g("city"))) return "[]";
        StringBuilder ids = new StringBuilder();
        for (Map.Entry<JsonObject, List<Item>> e : dishItems(q.g("productsid")).entrySet()) {
            Order o = newOrder(u, e.getKey(), a, q.g("comments"));
            BigDecimal sum = bd(s(e.getKey(), "yunfei"));
            for (Item it : e.getValue()) {
                OLine l = new OLine();
                l.pid = it.id;
                l.name = it.name;
                l.image = "d" + it.id + ".png";
                l.price = money(it.unit);
                l.suu = it.qty;
                o.lines.add(l);
                sum = sum.add(it.unit.multiply(BigDecimal.valueOf(it.qty)));
                DISHES.get(it.id).addProperty("sales", n(DISHES.get(it.id), "sales") + it.qty);
            }
            o.yunfei = s(e.getKey(), "yunfei");
            o.point = money(sum);
            ids.append(ids.length() > 0 ? "," : "").append(o.id);
        }
        return "[" + ids + "]";
    }

    // ---------------------------------------------------------------- cart and favourites

    static Line cartLine(User u, String pid) {
        for (Line l : u.cart) if (l.pid.equals(pid)) return l;
        return null;
    }

    static Object cart(Q q) {
        User u = user(q.g("userid"));
        List<Object> r = new ArrayList<>();
        if (u == null) return r;
        for (Line l : u.cart) {
            JsonObject p = PRODUCTS.get(l.pid);
            if (p == null) continue;
            boolean snap = l.cart_type.equals("1");
            BigDecimal unit = snap ? bd(l.price) : price(p);
            JsonArray act = acts(p);
            if (snap) {
                act = new JsonArray();
                act.add(GSON.toJsonTree(m("code", "4", "value1", "", "value2", l.price)));
            }
            r.add(m("product_id", l.pid, "products_name", s(p, "name"), "products_image", "p" + l.pid + ".png", "server_name", IMG,
                    "suu", "" + l.suu, "price", money(unit), "msrp_price", s(p, "msrp"), "cart_type", l.cart_type, "activity", act,
                    "gift_date", gifts(p, l.suu), "selectd", "0", "all_price", money(unit.multiply(BigDecimal.valueOf(l.suu)))));
        }
        return r;
    }

    static Object setCart(Q q) {
        User u = user(q.g("user_id"));
        if (u == null) return r("0", "请先登录");
        JsonObject p = PRODUCTS.get(q.g("p_id"));
        if (p == null) return r("0", "商品不存在");
        if (off(p)) return r("0", "该商品已下架");
        int n = num(q.g("suu"));
        if (n > 9999) return r("0", "购买数量超出限制");
        Line l = cartLine(u, q.g("p_id"));
        if (l != null && l.cart_type.equals("1")) return r("0", "抢购商品不能修改数量");
        if (n <= 0) {
            u.cart.remove(l);
        } else if (l == null) {
            l = new Line();
            l.pid = q.g("p_id");
            l.suu = n;
            u.cart.add(l);
        } else {
            l.suu = n;
        }
        return r("1", "ok");
    }

    static Object delCart(Q q) {
        User u = user(q.g("uid"));
        if (u == null) return r("0", "请先登录");
        List<String> ids = split(q.g("pid"), ",");
        u.cart.removeIf(l -> ids.contains(l.pid));
        return r("1", "ok");
    }

    static Object favourites(Q q) {
        User u = user(q.g("customer_id"));
        List<Object> r = new ArrayList<>();
        if (u != null)
            for (String id : u.favs) {
                JsonObject p = PRODUCTS.get(id);
                if (p != null)
                    r.add(m("products_id", id, "image_server", IMG, "products_image", "p" + id + ".png", "products_name", s(p, "name"),
                            "price", money(price(p)), "msrp_price", s(p, "msrp")));
            }
        return r;
    }

    static Object toggleFavourite(Q q) {
        User u = user(q.g("customer_id"));
        String pid = q.g("product_id");
        if (u == null) return r("2", "请先登录");
        if (u.favs.remove(pid)) return r("0", "取消收藏");
        if (!PRODUCTS.containsKey(pid)) return r("2", "商品不存在");
        u.favs.add(pid);
        return r("1", "收藏成功");
    }

    // ---------------------------------------------------------------- addresses

    static Addr address(User u, String bookid) {
        if (u == null) return null;
        for (Addr a : u.addresses) if (a.bookid.equals(bookid)) return a;
        if (!bookid.isEmpty()) return null;
        for (Addr a : u.addresses) if (a.is_default.equals("1")) return a;
        return u.addresses.isEmpty() ? null : u.addresses.get(0);
    }

    static boolean deliverable(Addr a, String city) {
        JsonObject c = CITIES.get(cityOr(city));
        if (c == null) return false;
        if (a.address.contains(s(c, "name"))) return true;
        for (String area : split(s(c, "area"), ",")) if (a.address.contains(area)) return true;
        return false;
    }

    static Object addresses(Q q) {
        User u = user(q.g("user_id"));
        List<Object> r = new ArrayList<>();
        if (u == null) return r;
        for (Addr a : u.addresses) {
            Map<String, Object> row = m("name", a.name, "phone", a.phone, "address", a.address, "bookid", a.bookid,
                    "address_book_id", a.bookid);
            if (a.is_default.equals("1")) r.add(0, row);
            else r.add(row);
        }
        return r;
    }

    static Object deleteAddress(Q q) {
        User u = user(q.g("customer_id"));
        Addr a = u == null || q.g("address_book_id").isEmpty() ? null : address(u, q.g("address_book_id"));
        if (a == null) return r("1", "地址不存在");
        u.addresses.remove(a);
        if (a.is_default.equals("1") && !u.addresses.isEmpty()) u.addresses.get(0).is_default = "1";
        return r("0", "删除成功");
    }

    static Object saveAddress(boolean edit, Q q) {
        User u = user(q.g("user_id"));
        if (u == null) return r("1", "请先登录");
        if (q.g("name").isEmpty() || q.g("address").isEmpty() || !q.g("phone").matches("1\\d{10}"))
            return r("1", "请填写完整的收货人、正确的电话和地址");
        Addr a = edit ? (q.g("address_book_id").isEmpty() ? null : address(u, q.g("address_book_id"))) : new Addr();
        if (a == null) return r("1", "地址不存在");
        if (!edit) {
            a.bookid = "" + nextBook++;
            u.addresses.add(a);
        }
        a.name = q.g("name");
        a.phone = q.g("phone");
        a.address = q.g("address");
        if (u.addresses.size() == 1) a.is_default = "1";
        Map<String, Object> res = r("0", "ok");
        res.put("bookid", a.bookid);
        return res;
    }

    // ---------------------------------------------------------------- checkout and orders

    static Item item(String pid, int qty, Line cartLine) {
        Item it = new Item();
        it.p = PRODUCTS.get(pid);
        it.id = pid;
        it.name = s(it.p, "name");
        it.qty = Math.max(1, qty);
        it.snap = cartLine != null && cartLine.cart_type.equals("1");
        it.unit = it.snap ? bd(cartLine.price) : price(it.p);
        return it;
    }

    static Quote quote(User u, List<Item> items, String couponId) {
        Quote q = new Quote();
        Map<String, MQuote> byM = new LinkedHashMap<>();
        for (Item it : items) byM.computeIfAbsent(s(it.p, "merchant"), k -> new MQuote()).items.add(it);
        for (MQuote mq : byM.values()) {
            mq.m = merchant(mq.items.get(0).p);
            Map<String, List<Item>> groups = new LinkedHashMap<>();
            for (Item it : mq.items) {
                String rule = "";
                if (!it.snap) for (JsonElement a : acts(it.p)) if (s(a, "code").equals("0")) rule = s(a, "value1") + "/" + s(a, "value2");
                groups.computeIfAbsent(rule, k -> new ArrayList<>()).add(it);
            }
            BigDecimal sub = BigDecimal.ZERO;
            for (Map.Entry<String, List<Item>> g : groups.entrySet()) {
                BigDecimal sum = BigDecimal.ZERO;
                List<Object> ps = new ArrayList<>();
                for (Item it : g.getValue()) {
                    BigDecimal all = it.unit.multiply(BigDecimal.valueOf(it.qty));
                    sum = sum.add(all);
                    JsonArray act = acts(it.p);
                    if (it.snap) {
                        act = new JsonArray();
                        act.add(GSON.toJsonTree(m("code", "4", "value1", "", "value2", money(it.unit))));
                    }
                    ps.add(m("product_id", it.id, "mane", it.name, "suu", "" + it.qty, "price", money(it.unit), "all", money(all), "activity", act));
                }
                boolean rule = !g.getKey().isEmpty();
                BigDecimal need = rule ? bd(g.getKey().split("/")[0]) : BigDecimal.ZERO, off = rule ? bd(g.getKey().split("/")[1]) : BigDecimal.ZERO;
                boolean reached = rule && sum.compareTo(need) >= 0;
                if (reached) mq.mj = mq.mj.add(off);
                sub = sub.add(sum);
                mq.cats.add(m("categorie_name", rule ? "满" + need.toPlainString() + "减" + off.toPlainString() : "普通商品",
                        "categorie_date", m("point", money(sum), "code", rule ? "ok" : "no", "type", reached ? "1" : "0",
                                "mj_tj_point", need.toPlainString(), "mj_zk_point", off.toPlainString(), "chajia", money(need.subtract(sum).max(BigDecimal.ZERO))),
                        "product_date", ps));
            }
            sub = sub.subtract(mq.mj);
            mq.yunfei = sub.compareTo(bd(s(mq.m, "free"))) >= 0 ? BigDecimal.ZERO : bd(s(mq.m, "yunfei"));
            mq.heji = sub.add(mq.yunfei);
            q.noyouhui = q.noyouhui.add(mq.heji);
            q.mj = q.mj.add(mq.mj);
            q.ms.add(mq);
        }
        if (u != null)
            for (UCoupon c : u.coupons)
                if (c.id.equals(couponId) && usable(c, q.noyouhui)) {
                    q.c = c;
                    q.coupon = bd(s(coupon(c.id), "price")).min(q.noyouhui);
                }
        return q;
    }

    static JsonObject coupon(String id) {
        for (JsonElement c : D.getAsJsonArray("coupons")) if (s(c, "id").equals(id)) return c.getAsJsonObject();
        return null;
    }

    static boolean usable(UCoupon c, BigDecimal point) {
        return c.used.equals("0") && coupon(c.id) != null && (point == null || point.compareTo(bd(s(coupon(c.id), "mj_money"))) >= 0);
    }

    static List<Item> checkoutItems(User u, List<String> ids, boolean fromCart, Map<String, Integer> qty) {
        List<Item> items = new ArrayList<>();
        for (String id : new LinkedHashSet<>(ids)) {
            JsonObject p = PRODUCTS.get(id);
            if (p == null || off(p)) continue;
            Line l = u == null ? null : cartLine(u, id);
            Integer n = qty.get(id);
            items.add(item(id, n != null ? n : l != null ? l.suu : 1, fromCart ? l : null));
        }
        return items;
    }

    static Object preview(Q q) {
        User u = user(q.g("userid"));
        List<String> ids = split(q.g("productsid"), ",");
        boolean buyNow = num(q.g("suu")) > 0;
        Map<String, Integer> qty = new LinkedHashMap<>();
        if (buyNow) for (String id : ids) qty.put(id, num(q.g("suu")));
        List<Item> items = checkoutItems(u, ids, !buyNow, qty);
        if (u != null) {
            u.pending.clear();
            for (Item it : items) u.pending.put(it.id, it.qty);
            u.pendingFromCart = !buyNow;
        }
        Quote qt = quote(u, items, q.g("coupon_id"));
        Addr a = address(u, "");
        boolean show = false;
        if (u != null) for (UCoupon c : u.coupons) show |= usable(c, qt.noyouhui);
        List<Object> date = new ArrayList<>();
        for (MQuote mq : qt.ms)
            date.add(m("merchant_name", s(mq.m, "name"), "merchant_heji", money(mq.heji), "yunfei", money(mq.yunfei), "categorie", mq.cats));
        return m("user_name", a == null ? "" : a.name, "user_phone", a == null ? "" : a.phone, "user_address", a == null ? "" : a.address,
                "address_book_id", a == null ? "" : a.bookid, "total", money(qt.noyouhui.subtract(qt.coupon)), "youhui", money(qt.mj.add(qt.coupon)),
                "noyouhui", money(qt.noyouhui), "showflg", show && !items.isEmpty() ? "show" : "hide", "date", date);
    }

    static Order newOrder(User u, JsonObject mc, Addr a, String comments) {
        Order o = new Order();
        o.id = "" + nextOrder++;
        o.status = 1;
        o.merchant = s(mc, "id");
        o.merchant_type_id = n(mc, "type");
        o.date = now();
        o.peisongdate = LocalDate.now().plusDays(1) + " 送达";
        o.sendto = a.bookid;
        o.comments = comments;
        u.orders.add(0, o);
        return o;
    }

    static void fillLine(OLine l, Item it) {
        l.name = it.name;
        l.image = "p" + it.id + ".png";
        if (l.price == null) l.price = money(it.unit);
    }

    static Object submit(Q q) {
        User u = user(q.g("customer_id"));
        if (u == null) return r("2", "请先登录");
        Addr a = q.g("sendto").isEmpty() ? null : address(u, q.g("sendto"));
        if (a == null || !deliverable(a, q.g("city"))) return r("0", "当前位置不支持配送");
        List<String> ids = split(q.g("productsid"), ",");
        if (new LinkedHashSet<>(ids).size() < ids.size()) return r("2", "商品重复");
        boolean fromCart = u.pending.isEmpty() || u.pendingFromCart;
        List<Item> items = checkoutItems(u, ids, fromCart, u.pending);
        if (items.isEmpty()) return r("2", "没有可结算的商品");
        Quote qt = quote(u, items, q.g("coupon_id"));
        List<String> out = new ArrayList<>();
        BigDecimal left = qt.coupon;
        for (MQuote mq : qt.ms) {
            Order o = newOrder(u, mq.m, a, q.g("comments"));
            for (Item it : mq.items) {
                OLine l = new OLine();
                l.pid = it.id;
                l.suu = it.qty;
                fillLine(l, it);
                o.lines.add(l);
                it.p.addProperty("sales", n(it.p, "sales") + it.qty);
                if (fromCart) u.cart.removeIf(c -> c.pid.equals(it.id));
            }
            BigDecimal share = left.min(mq.heji);
            left = left.subtract(share);
            if (qt.c != null && share.signum() > 0) o.coupon = qt.c.id;
            o.yunfei = money(mq.yunfei);
            o.point = money(mq.heji.subtract(share));
            out.add(o.id);
        }
        if (qt.c != null) qt.c.used = "1";
        u.pending.clear();
        return m("code", "1", "msg", "ok", "date", out);
    }

    static Map<String, Object> orderRow(Order o, boolean legacy) {
        List<Object> lines = new ArrayList<>();
        for (OLine l : o.lines)
            lines.add(m("products_id", l.pid, "products_name", l.name, "products_quantity", l.suu, "price", (legacy ? "￥" : "") + l.price,
                    "image", l.image, "server_name", IMG, "sale_flg", l.sale_flg, "reviews_flg", l.reviews_flg, "gift_date", gifts(PRODUCTS.get(l.pid), l.suu)));
        return m("orders_id", o.id, "orders_date_purchased", o.date, "peisongdate", o.peisongdate, "orders_point", o.point, "yunfei", o.yunfei,
                "orders_status_id", o.status, "orders_status_name", STATUS.getOrDefault(o.status, ""), "merchant_type_id", o.merchant_type_id,
                "merchant_name", s(MERCHANTS.get(o.merchant), "name"), "data", lines);
    }

    static boolean inTab(Order o, int type) {
        int s = o.status;
        switch (type) {
            case 1: return s == 1;
            case 2: return s == 2 || s == 3;
            case 3: return s == 4 || s == 6;
            case 4: return s == 8 && o.lines.stream().anyMatch(l -> l.reviews_flg == 0);
            case 5: return s == 8 || s == 9;
            default: return true;
        }
    }

    static Object orders(boolean legacy, Q q) {
        User u = user(q.g("customer_id"));
        List<Object> r = new ArrayList<>();
        if (u != null) for (Order o : u.orders) if (legacy || inTab(o, num(q.g("type")))) r.add(orderRow(o, legacy));
        return r;
    }

    static Object[] findOrder(String id) {
        for (User u : USERS.values()) for (Order o : u.orders) if (o.id.equals(id)) return new Object[]{u, o};
        return null;
    }

    static Object orderAction(String n, Q q) {
        Object[] f = findOrder(q.g("order_id"));
        if (f == null) return r("1", "订单不存在");
        User u = (User) f[0];
        Order o = (Order) f[1];
        int s = o.status;
        switch (n) {
            case "app_uc135":
                if (s != 1) return r("1", "当前订单不能取消");
                o.status = 10;
                for (UCoupon c : u.coupons) if (c.id.equals(o.coupon)) c.used = "0";
                return r("0", "ok");
            case "app_uc134":
                if (!List.of(2, 3, 4, 6).contains(s) || o.merchant_type_id == 13) return r("1", "当前订单不能申请退款");
                o.status = 9;
                return r("0", "ok");
            case "app_uc144":
                if (s != 4 && s != 6) return r("1", "当前订单不能确认收货");
                o.status = 8;
                return r("0", "ok");
            case "app_uc136":
                if (s < 2 || s > 7) return r("1", "当前订单不能完成");
                o.status = 8;
                return r("0", "ok");
            default:
                if (s != 0 && s != 8 && s != 10) return r("1", "当前订单不能删除");
                u.orders.remove(o);
                return r("0", "ok");
        }
    }

    /**
     * No payment is made or checked here. Each listed order of this user that is unpaid (status 1)
     * simply moves to status 2, and one bad id rejects the whole request before anything changes.
     */
    static Object pay(Q q) {
        User u = user(q.g("user_id"));
        if (u == null) return r("1", "请先登录");
        List<Order> os = new ArrayList<>();
        for (String id : split(q.g("order_id"), "[,\\s\"\\[\\]]+")) {
            Object[] f = findOrder(id);
            if (f == null || f[0] != u || ((Order) f[1]).status != 1) return r("1", "订单 " + id + " 不能支付");
            os.add((Order) f[1]);
        }
        if (os.isEmpty()) return r("1", "没有要支付的订单");
        for (Order o : os) o.status = 2;
        return r("0", "ok");
    }

    static OLine orderLine(Order o, String pid) {
        if (o != null) for (OLine l : o.lines) if (l.pid.equals(pid)) return l;
        return null;
    }

    static Object afterSale(Q q) {
        Object[] f = findOrder(q.g("order_id"));
        OLine l = f == null ? null : orderLine((Order) f[1], q.g("product_id"));
        if (l == null || l.sale_flg != 0) return r("1", "该商品不能申请售后");
        if (q.g("information").isEmpty()) return r("1", "请填写售后原因");
        l.sale_flg = 1;
        l.information = q.g("information");
        return r("0", "ok");
    }

    // ---------------------------------------------------------------- reviews

    static Object commentInfo(Q q) {
        Object[] f = findOrder(q.g("order_id"));
        OLine l = f == null ? null : orderLine((Order) f[1], q.g("product_id"));
        JsonObject p = PRODUCTS.get(q.g("product_id"));
        if (l == null && p == null) return "{}";
        return m("server_name", IMG, "image", l != null ? l.image : "p" + s(p, "id") + ".png", "price", l != null ? l.price : money(price(p)),
                "msrp_price", p != null ? s(p, "msrp") : l.price, "products_name", l != null ? l.name : s(p, "name"),
                "products_quantity", "" + (l != null ? l.suu : 1));
    }

    static Object upload(Q q, Map<String, byte[]> f) throws Exception {
        byte[] b = f.get("img_date");
        if (b == null || b.length == 0) return m("code", "1", "msg", "没有收到图片", "filename", "");
        boolean png = b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        String name = "c" + System.currentTimeMillis() + "_" + nextUpload++ + (png ? ".png" : ".jpg");
        Files.write(uploads.resolve(name), b);
        return m("code", "0", "msg", "ok", "filename", name, "url", UPL + name);
    }

    static Object deleteUpload(Q q) throws Exception {
        String name = q.g("img_name");
        if (!name.matches(UPLOAD_NAME) || !Files.deleteIfExists(uploads.resolve(name))) return r("1", "删除失败");
        return r("0", "ok");
    }

    static Object postReview(Q q) {
        String cid = q.g("customer_id");
        User u = user(cid);
        if (u == null) return r("1", "请先登录");
        String pid = q.g("product_id");
        OLine line = null;
        for (Order o : u.orders) if (o.status == 8 && line == null) for (OLine l : o.lines) if (l.pid.equals(pid) && l.reviews_flg == 0) line = l;
        if (line == null) return r("1", "没有可评价的订单商品");
        Review v = new Review();
        for (String img : split(q.g("reviews_image"), "-")) {
            if (!img.matches(UPLOAD_NAME) || !Files.isRegularFile(uploads.resolve(img))) return r("1", "图片 " + img + " 不存在");
            v.imgs.add(UPL + img);
        }
        line.reviews_flg = 1;
        v.pid = pid;
        v.uid = u.id;
        v.name = cid.endsWith("-") ? u.name.substring(0, Math.min(1, u.name.length())) + "**" : u.name;
        v.rating = String.format(java.util.Locale.ROOT, "%.1f", Math.max(0, Math.min(15, num(q.g("reviews_rating")))) / 3.0);
        v.date = LocalDate.now().toString();
        v.text = q.g("reviews_text");
        reviews.add(0, v);
        return r("0", "评论成功");
    }

    // ---------------------------------------------------------------- coupons, referral, feedback

    static Object fuli(Q q) {
        User u = user(q.g("user_id"));
        List<Object> l = new ArrayList<>();
        for (JsonElement c : D.getAsJsonArray("coupons")) {
            boolean got = u != null && u.coupons.stream().anyMatch(x -> x.id.equals(s(c, "id")));
            l.add(m("id", s(c, "id"), "server_name", IMG, "url", "coupon" + s(c, "id") + ".png", "price", s(c, "price"),
                    "mj_money", s(c, "mj_money"), "code", got ? "1" : "0"));
        }
        return m("server_name", IMG, "back_image", "fuli_bg.png", "date", l);
    }

    static Object claimCoupon(Q q) {
        User u = user(q.g("user_id"));
        String id = q.g("coupon_type");
        if (u == null) return r("2", "请先登录");
        if (coupon(id) == null) return r("2", "优惠券不存在");
        if (u.coupons.stream().anyMatch(c -> c.id.equals(id))) return r("0", "err");
        UCoupon c = new UCoupon();
        c.id = id;
        u.coupons.add(c);
        return r("1", "ok");
    }

    static Object myCoupons(Q q) {
        User u = user(q.g("user_id"));
        List<Object> l = new ArrayList<>();
        if (u == null) return l;
        BigDecimal point = q.g("point").isEmpty() ? null : bd(q.g("point"));
        for (UCoupon c : u.coupons) {
            JsonObject d = coupon(c.id);
            if (d != null)
                l.add(m("id", c.id, "name", s(d, "name"), "price", s(d, "price"), "mj_money", s(d, "mj_money"), "rule", "满" + s(d, "mj_money") + "元可用",
                        "image", IMG + "coupon" + c.id + ".png", "used", c.used, "usable", usable(c, point) ? "1" : "0"));
        }
        return l;
    }

    static Object referral(Q q) {
        User u = user(q.g("userid"));
        if (u == null) return m("code", "0", "msg", "请先登录", "image", "");
        if (u.referrer.isEmpty()) return m("code", "0", "msg", "尚未填写推荐码", "image", "");
        return m("code", "1", "msg", "您的推荐人：" + user(u.referrer).name, "image", IMG + "qr" + u.id + ".png");
    }

    static Object bindReferral(Q q) {
        User u = user(q.g("userid"));
        if (u == null) return r("0", "请先登录");
        User ref = q.g("uid").matches("\\d+") ? user(q.g("uid")) : null;
        if (ref == null || ref == u) return r("0", "推荐码无效");
        if (!u.referrer.isEmpty()) return r("0", "您已填写过推荐码");
        u.referrer = "" + ref.id;
        return r("1", "提交成功");
    }

    static Object feedback(Q q) {
        String text = q.g("remark");
        if (text.isEmpty()) return r("0", "请填写反馈内容");
        if (text.length() > 300) return r("0", "反馈内容不能超过300字");
        FEEDBACK.add(m("userid", q.g("userid"), "city", q.g("city"), "telephone", q.g("telephone"), "remark", text, "date", now()));
        return r("1", "提交成功，感谢您的反馈");
    }

    // ---------------------------------------------------------------- accounts and SMS

    static User byPhone(String phone) {
        for (User u : USERS.values()) if (u.auth.equals("006") && !phone.isEmpty() && (u.phone.equals(phone) || u.name.equals(phone))) return u;
        return null;
    }

    static User newUser(String name) {
        User u = new User();
        u.id = nextUid++;
        u.name = name;
        USERS.put(u.id, u);
        return u;
    }

    static Map<String, Object> loginReply(int code, User u, String msg) {
        return m("code", code, "id", u == null ? 0 : u.id, "name", u == null ? "" : u.name, "msg", msg);
    }

    static Object login(Q q) {
        String token = q.g("auth_token");
        if (token.equals("004") || token.equals("005")) {
            String openid = q.g("userid");
            if (openid.isEmpty()) return loginReply(0, null, "登录失败");
            for (User u : USERS.values()) if (u.auth.equals(token) && u.openid.equals(openid)) return loginReply(1, u, "登陆成功");
            User u = newUser(q.g("username").isEmpty() ? "用户" + (nextUid) : q.g("username"));
            u.auth = token;
            u.openid = openid;
            return loginReply(1, u, "登陆成功");
        }
        User u = byPhone(q.g("telphone"));
        if (u == null || !u.password.equals(q.g("password"))) return loginReply(0, null, "用户名或密码错误");
        return loginReply(1, u, "登陆成功");
    }

    static boolean validPassword(String p) { return p.length() >= 6 && p.length() <= 18; }

    static Object register(Q q) {
        String phone = q.g("telphone"), pw = q.g("password");
        if (!phone.matches("1\\d{10}")) return loginReply(0, null, "手机号码格式不正确");
        if (!validPassword(pw)) return loginReply(0, null, "密码长度为6-18位");
        if (byPhone(phone) != null) return loginReply(0, null, "该手机号已注册");
        User u = newUser("用户" + phone.substring(7));
        u.phone = phone;
        u.password = pw;
        return loginReply(1, u, "注册成功");
    }

    static Object resetPassword(Q q) {
        User u = byPhone(q.g("telphone"));
        if (u == null) return r("0", "该手机号未注册");
        if (!validPassword(q.g("password"))) return r("0", "密码长度为6-18位");
        u.password = q.g("password");
        return r("1", "修改成功");
    }

    static Object rename(Q q) {
        User u = user(q.g("customer_id"));
        String name = q.g("customer_name");
        if (u == null || name.isEmpty() || name.length() > 15) return "";
        u.name = name;
        return m("code", "1", "msg", "ok", "name", name);
    }

    /**
     * No text message is sent. A valid request only appends the number and the message, with tabs
     * and line breaks turned into spaces, as one line of the SMS log file.
     */
    static Object sms(Q q) throws Exception {
        String mobile = q.g("mobile"), text = q.g("content");
        if (!mobile.matches("1\\d{10}") || text.isEmpty()) return m("code", "1", "msg", "参数错误");
        Files.write(smsLog, (mobile + "\t" + text.replaceAll("[\\t\\r\\n]", " ") + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return m("code", "0", "msg", "ok", "mobile", mobile);
    }

    /**
     * This is a test hook only in this stub. It returns live objects as JSON, such as seckill
     * stock, feedback, uploads or one user's cart, orders or whole record, chosen by what.
     */
    static Object state(Q q) throws Exception {
        String what = q.g("what").isEmpty() ? "user" : q.g("what");
        switch (what) {
            case "seckill": return STOCK;
            case "feedback": return FEEDBACK;
            case "reviews": return q.g("pid").isEmpty() ? reviews : reviewsOf(q.g("pid"));
            case "uploads":
                List<String> l = new ArrayList<>();
                try (DirectoryStream<Path> ds = Files.newDirectoryStream(uploads)) {
                    for (Path p : ds) l.add(p.getFileName().toString());
                }
                return l;
            default:
        }
        User u = q.g("phone").isEmpty() ? user(q.g("uid")) : byPhone(q.g("phone"));
        if (u == null) return m("error", "no such user");
        switch (what) {
            case "cart": return u.cart;
            case "favs": return u.favs;
            case "addresses": return u.addresses;
            case "orders": return u.orders;
            case "coupons": return u.coupons;
            default: return u;
        }
    }
}
