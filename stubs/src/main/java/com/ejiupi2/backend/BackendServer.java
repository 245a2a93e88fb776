package com.ejiupi2.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Stand-in for the host's backend: a small HTTP server (JDK HttpServer, Gson) that answers every
 * path the module and its stand-ins post to, computing each reply from the request and the data
 * file backend-data.json (read from the classpath). Each instance keeps its own state: shelves,
 * favourites, arrival notices, coupon counts, uploads and reports.
 */
public class BackendServer {

    private static final int 限时惠 = 2;
    private static final int 凑单活动 = 3;
    private static final int 下架 = 2;

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final String host;
    private final JsonObject data;
    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, JsonObject> byBarcode = new HashMap<>();
    private final Map<String, JsonObject> specials = new LinkedHashMap<>();
    private final Map<String, JsonObject> coupons = new HashMap<>();
    private final Map<String, Integer> couponLeft = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> priceRequests = new ArrayList<>();
    private int couponSeq;

    /** What the backend keeps for one user. */
    private static class User {
        final Set<String> shelf = new LinkedHashSet<>();
        final Set<String> favorites = new HashSet<>();
        final Set<String> notices = new HashSet<>();
        final Set<String> coupons = new HashSet<>();
        final Map<String, Integer> bought = new HashMap<>();
        int scans;
        int bonuses;
    }

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend-data.json");
        data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        in.close();
        JsonObject defaults = data.getAsJsonObject("productDefaults");
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                p.add(f.getKey(), f.getValue());
            }
            products.put(str(p, "productSkuId"), p);
            byBarcode.put(str(p, "barcode"), p);
        }
        for (JsonElement e : data.getAsJsonArray("specialCategories")) {
            specials.put(str(e.getAsJsonObject(), "categoryId"), e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            coupons.put(str(c, "couponTemplateId"), c);
            couponLeft.put(str(c, "couponTemplateId"), c.get("count").getAsInt());
        }
        for (JsonElement s : data.getAsJsonArray("shops")) {
            for (JsonElement e : s.getAsJsonObject().getAsJsonArray("coupons")) {
                couponLeft.put(str(e.getAsJsonObject(), "promotionId"), e.getAsJsonObject().get("surplusCount").getAsInt());
            }
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("users").entrySet()) {
            JsonObject u = e.getValue().getAsJsonObject();
            User user = user(e.getKey());
            user.shelf.addAll(ids(u.get("shelf")));
            user.favorites.addAll(ids(u.get("favorites")));
            obj(u, "bought").entrySet().forEach(b -> user.bought.put(b.getKey(), b.getValue().getAsInt()));
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        host = loopback instanceof Inet6Address ? "[" + loopback.getHostAddress() + "]" : loopback.getHostAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the loopback address; port 0 takes any free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port", the value for the api_base_url setting. */
    public String getBaseUrl() {
        return "http://" + host + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The data file as loaded (e.g. a shop's banners, which the host hands to its fragment). */
    public JsonObject getData() {
        return data;
    }

    /** Reports of products without SKU received so far: userId, code, productName, imageUrls. */
    public synchronized List<JsonObject> getReports() {
        return new ArrayList<>(reports);
    }

    /** Price requests received so far: userId, productSkuId. */
    public synchronized List<JsonObject> getPriceRequests() {
        return new ArrayList<>(priceRequests);
    }

    /** Bytes stored by /file/upload under the path it answered, or null. */
    public synchronized byte[] getUpload(String path) {
        return uploads.get(path);
    }

    /** Runs the server from the command line: port from args[0], default 8765. */
    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(backend.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject reply;
        try {
            JsonObject rq = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            if (rq == null) {
                rq = new JsonObject();
            }
            synchronized (this) {
                reply = answer(path, rq, user(str(rq, "userId")));
            }
            if (reply == null) {
                status = 404;
                reply = fail("未知接口: " + path);
            }
        } catch (RuntimeException e) {
            reply = fail("请求有误: " + e.getMessage());
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    /** The reply for a path, or null for an unknown path. */
    private JsonObject answer(String path, JsonObject rq, User u) {
        switch (path) {
            case "/column/list":
                return page(data.getAsJsonArray("columns").deepCopy(), 1, 0);
            case "/category/tree":
                return categoryTree(obj(rq, "data"), u);
            case "/product/list":
                return productList(rq, u);
            case "/product/composite":
                return compositeList(rq);
            case "/promotion/detail":
                return promotionDetail(str(rq, "data"));
            case "/product/details":
                return productDetails(rq, u);
            case "/product/recommend":
                return recommend(rq, u);
            case "/shelf/list":
                return shelfList(obj(rq, "data"), u);
            case "/shelf/scan":
                return scan(str(rq, "data"), u);
            case "/shelf/addNoSku":
                return addNoSku(obj(rq, "data"), str(rq, "userId"));
            case "/product/arrivalNotice":
                return arrivalNotice(str(rq, "data"), u);
            case "/favorite/add":
            case "/favorite/remove":
                return favorite(rq, u, path.endsWith("add"));
            case "/coupon/receive":
                return receiveCoupon(str(rq, "data"), u);
            case "/coupon/receiveShop":
                return receiveShopCoupon(str(rq, "data"), u);
            case "/shop/coupons":
                return shopCoupons(str(rq, "data"), u);
            case "/file/upload":
                return upload(str(rq, "data"), str(rq, "fileName"));
            case "/product/applyPrice":
                return applyPrice(str(rq, "data"), str(rq, "userId"));
            default:
                return null;
        }
    }

    // ---- categories and products ----

    /** A zone's (zoneId = columnId) or a shop's first-level categories, built from the products in it. */
    private JsonObject categoryTree(JsonObject q, User u) {
        String shopId = str(q, "shopId");
        String zoneId = str(q, "zoneId");
        List<JsonObject> scope = products.values().stream().filter(p -> inScope(p, shopId, zoneId)).collect(Collectors.toList());
        JsonArray tree = new JsonArray();
        if (shopId == null) {
            for (JsonObject s : specials.values()) {
                int type = s.get("categoryType").getAsInt();
                List<JsonObject> ps = scope.stream().filter(p -> special(type, p, u)).collect(Collectors.toList());
                if (!ps.isEmpty() && (zoneId == null || ids(s.get("zones")).contains(zoneId))) {
                    JsonArray sons = null;
                    if (type == 2) {
                        sons = new JsonArray();
                        for (JsonElement e : data.getAsJsonArray("categories")) {
                            String id = str(e.getAsJsonObject(), "categoryId");
                            List<JsonObject> inCat = ofCategory(ps, "firstCategoryId", id);
                            if (!inCat.isEmpty()) {
                                sons.add(son(id, str(e.getAsJsonObject(), "name"), 2, brands(inCat), sons.size()));
                            }
                        }
                    }
                    tree.add(first(str(s, "categoryId"), str(s, "name"), type, zoneId, ps, sons, tree.size()));
                }
            }
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            List<JsonObject> ps = ofCategory(scope, "firstCategoryId", str(c, "categoryId"));
            JsonArray sons = new JsonArray();
            for (JsonElement se : c.has("sons") ? c.getAsJsonArray("sons") : new JsonArray()) {
                JsonObject s = se.getAsJsonObject();
                int type = s.has("categoryType") ? s.get("categoryType").getAsInt() : 2;
                if (type == 5) {
                    if (shopId == null && !composites(str(s, "sonId"), zoneId).isEmpty()) {
                        sons.add(son(str(s, "sonId"), str(s, "sonName"), 5, null, sons.size()));
                    }
                } else {
                    List<JsonObject> inSon = ofCategory(ps, "categoryId", str(s, "sonId"));
                    if (!inSon.isEmpty()) {
                        sons.add(son(str(s, "sonId"), str(s, "sonName"), type, brands(inSon), sons.size()));
                    }
                }
            }
            if (!ps.isEmpty() || sons.size() > 0) {
                tree.add(first(str(c, "categoryId"), str(c, "name"), 0, zoneId, ps, sons.size() > 0 ? sons : null, tree.size()));
            }
        }
        return ok(tree);
    }

    private JsonObject first(String id, String name, int type, String zoneId, List<JsonObject> ps, JsonArray sons, int seq) {
        JsonObject c = new JsonObject();
        c.addProperty("categoryId", id);
        c.addProperty("name", name);
        c.addProperty("categoryType", type);
        c.addProperty("sequenceNo", seq);
        c.addProperty("defaultShowNum", 5);
        c.addProperty("specialAreaId", zoneId);
        c.add("brandList", brands(ps));
        c.add("sonCategorys", sons);
        return c;
    }

    private JsonObject son(String id, String name, int type, JsonArray brands, int seq) {
        JsonObject s = new JsonObject();
        s.addProperty("sonId", id);
        s.addProperty("sonName", name);
        s.addProperty("categoryType", type);
        s.addProperty("sequence", seq);
        s.addProperty("globalBrandCount", brands == null ? 0 : brands.size());
        s.add("brandList", brands);
        return s;
    }

    /** The brands of the given products, in the data file's brand order. */
    private JsonArray brands(List<JsonObject> ps) {
        Set<String> ids = ps.stream().map(p -> str(p, "brandId")).collect(Collectors.toSet());
        JsonArray out = new JsonArray();
        for (JsonElement b : data.getAsJsonArray("brands")) {
            if (ids.contains(str(b.getAsJsonObject(), "brandId"))) {
                out.add(b.deepCopy());
            }
        }
        return out;
    }

    private static List<JsonObject> ofCategory(List<JsonObject> ps, String field, String id) {
        return ps.stream().filter(p -> id.equals(str(p, field))).collect(Collectors.toList());
    }

    /** In the shop when one is given, else in the zone when one is given. */
    private static boolean inScope(JsonObject p, String shopId, String zoneId) {
        if (shopId != null) {
            return shopId.equals(str(p, "companyId"));
        }
        return zoneId == null || ids(p.get("zones")).contains(zoneId);
    }

    /** Whether a product belongs to a special first-level category: 赚钱推荐=1, 今日优惠=2, 我的货架=3. */
    private static boolean special(int type, JsonObject p, User u) {
        if (type == 1) {
            return bool(p, "profit");
        } else if (type == 2) {
            int promotion = num(p, "promotionType", 0);
            return promotion == 限时惠 || promotion == 凑单活动 || dbl(p, "gatherOrderPrice") > 0
                    || dbl(p, "originalPrice") > dbl(p, "price");
        }
        return u.shelf.contains(str(p, "productSkuId"));
    }

    /** Filters the products by the request's fields, then pages them. */
    private JsonObject productList(JsonObject rq, User u) {
        JsonObject q = obj(rq, "data");
        String first = str(q, "firstCategoryId");
        String group = str(q, "categoryGroupId");
        Set<String> cats = ids(q.get("categoryIds"));
        Set<String> brands = ids(q.get("brandIds"));
        Set<String> modes = ids(q.get("searchModes"));
        JsonObject sp = first == null ? null : specials.get(first);
        JsonArray out = new JsonArray();
        for (JsonObject p : products.values()) {
            String id = str(p, "productSkuId");
            int saleMode = num(p, "saleMode", 0);
            boolean keep = inScope(p, str(q, "shopId"), str(q, "specialAreaId"))
                    && (sp != null ? special(sp.get("categoryType").getAsInt(), p, u) : first == null || first.equals(str(p, "firstCategoryId")))
                    && (group == null || group.equals(str(p, "firstCategoryId")) || group.equals(str(p, "categoryId")))
                    && (cats.isEmpty() || cats.contains(str(p, "categoryId")))
                    && (brands.isEmpty() || brands.contains(str(p, "brandId")))
                    && (!bool(q, "seeBizUserShelf") || u.shelf.contains(id))
                    && (!modes.contains("3") || bool(p, "profit"))
                    // 酒批配送 (6): delivered by the platform, so no cooperative (1) or dealer (2) products
                    && (!modes.contains("6") || saleMode != 1 && saleMode != 2);
            if (keep) {
                out.add(view(p, u));
            }
        }
        return page(out, num(rq, "currentPage", 1), num(rq, "pageSize", 0));
    }

    /** A product as the user sees it: the data plus follow, notice and bought state. */
    private JsonObject view(JsonObject p, User u) {
        JsonObject v = p.deepCopy();
        String id = str(p, "productSkuId");
        v.remove("zones");
        v.remove("profit");
        if (!v.has("imgUrl")) {
            v.addProperty("imgUrl", getBaseUrl() + "/img/" + id + ".png");
        }
        JsonArray imgs = new JsonArray();
        imgs.add(v.get("imgUrl"));
        v.add("imgsUrl", imgs);
        v.addProperty("hasFollowed", u.favorites.contains(id));
        v.addProperty("alreadyArrivalNotice", u.notices.contains(id));
        v.addProperty("boughtCount", u.bought.containsKey(id) ? u.bought.get(id) : 0);
        return v;
    }

    private List<JsonObject> composites(String categoryId, String zoneId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("composites")) {
            JsonObject c = e.getAsJsonObject();
            if ((categoryId.equals(str(c, "firstCategoryId")) || categoryId.equals(str(c, "categoryId")))
                    && (zoneId == null || ids(c.get("zones")).contains(zoneId))) {
                out.add(c);
            }
        }
        return out;
    }

    /** Combined products of a category (first-level or the combined sub-category), paged. */
    private JsonObject compositeList(JsonObject rq) {
        String categoryId = str(rq, "categoryId");
        if (categoryId == null) {
            return fail("缺少类目");
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : composites(categoryId, null)) {
            JsonObject v = c.deepCopy();
            v.remove("zones");
            v.addProperty("imgUrl", getBaseUrl() + "/img/" + str(c, "activityId") + ".png");
            out.add(v);
        }
        return page(out, num(rq, "currentPage", 1), num(rq, "pageSize", 0));
    }

    /** A timed offer's detail; a combined product's activity answers as a 组合产品 event; unknown: no data. */
    private JsonObject promotionDetail(String activityId) {
        for (JsonElement e : data.getAsJsonArray("promotions")) {
            if (str(e.getAsJsonObject(), "activityId").equals(activityId)) {
                return ok(e.deepCopy());
            }
        }
        for (JsonElement e : data.getAsJsonArray("composites")) {
            if (str(e.getAsJsonObject(), "activityId").equals(activityId)) {
                JsonObject d = new JsonObject();
                d.addProperty("activityId", activityId);
                d.addProperty("name", str(e.getAsJsonObject(), "name"));
                d.addProperty("promotionType", 1);
                d.addProperty("state", 1);
                return ok(d);
            }
        }
        JsonObject rs = ok();
        rs.addProperty("desc", "活动不存在");
        return rs;
    }

    /** The products of the given SKU ids, in that order; unknown ids are left out. */
    private JsonObject productDetails(JsonObject rq, User u) {
        JsonArray out = new JsonArray();
        for (String id : ids(rq.get("data"))) {
            if (products.containsKey(id)) {
                out.add(view(products.get(id), u));
            }
        }
        return page(out, 1, 0);
    }

    /** Listed products of the zone; for recommendTarget 2 (my shelf) those not on the user's shelf yet. */
    private JsonObject recommend(JsonObject rq, User u) {
        JsonObject q = obj(rq, "data");
        boolean myShelf = num(q, "recommendTarget", 0) == 2;
        String zoneId = str(q, "specialAreaId");
        JsonArray out = new JsonArray();
        for (JsonObject p : products.values()) {
            if (inScope(p, null, zoneId) && num(p, "productState", 1) != 下架
                    && !(myShelf && u.shelf.contains(str(p, "productSkuId")))) {
                out.add(view(p, u));
            }
        }
        return page(out, num(rq, "currentPage", 1), num(rq, "pageSize", 0));
    }

    // ---- shelf ----

    /** The user's shelf grouped by first-level category (only the zone's products when an area is given). */
    private JsonObject shelfList(JsonObject q, User u) {
        String zoneId = str(q, "specialAreaId");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (String id : u.shelf) {
                JsonObject p = products.get(id);
                if (str(c, "categoryId").equals(str(p, "firstCategoryId")) && inScope(p, null, zoneId)) {
                    list.add(shelfItem(p));
                }
            }
            if (list.size() > 0) {
                out.add(shelfCategory(str(c, "categoryId"), str(c, "name"), list, 0));
            }
        }
        return ok(out);
    }

    private JsonObject shelfCategory(String id, String name, JsonArray list, int state) {
        JsonObject vo = new JsonObject();
        vo.addProperty("categoryId", id == null ? 0 : Integer.parseInt(id));
        vo.addProperty("categoryName", name);
        vo.add("productList", list);
        vo.addProperty("state", state);
        return vo;
    }

    private JsonObject shelfItem(JsonObject p) {
        JsonObject item = new JsonObject();
        item.addProperty("productSkuId", str(p, "productSkuId"));
        item.addProperty("productName", str(p, "productName"));
        item.addProperty("defaultImgUrl", getBaseUrl() + "/img/" + str(p, "productSkuId") + ".png");
        item.addProperty("sellPrice", dbl(p, "price"));
        item.addProperty("categoryId", Integer.parseInt(str(p, "firstCategoryId")));
        return item;
    }

    /**
     * Looks a barcode up: 3 unknown code, 2 product known without a SKU here, 5 delisted product,
     * 4 already on the user's shelf, else 1: put on the shelf, with the scan bonus counters.
     */
    private JsonObject scan(String code, User u) {
        if (code == null) {
            return fail("条码不能为空");
        }
        JsonObject p = byBarcode.get(code);
        JsonObject vo;
        if (p == null) {
            int state = 3;
            for (JsonElement e : data.getAsJsonArray("noSkuProducts")) {
                if (code.equals(str(e.getAsJsonObject(), "barcode"))) {
                    state = 2;
                }
            }
            vo = shelfCategory(null, null, new JsonArray(), state);
        } else {
            String id = str(p, "productSkuId");
            JsonArray list = new JsonArray();
            list.add(shelfItem(p));
            String catName = null;
            for (JsonElement e : data.getAsJsonArray("categories")) {
                if (str(e.getAsJsonObject(), "categoryId").equals(str(p, "firstCategoryId"))) {
                    catName = str(e.getAsJsonObject(), "name");
                }
            }
            int state = num(p, "productState", 1) == 下架 ? 5 : u.shelf.contains(id) ? 4 : 1;
            vo = shelfCategory(str(p, "firstCategoryId"), catName, list, state);
            if (state == 1) {
                u.shelf.add(id);
                JsonObject rule = data.getAsJsonObject("scanBonus");
                int every = num(rule, "scansPerBonus", 1);
                BigDecimal amount = rule.has("bonusAmount") ? rule.get("bonusAmount").getAsBigDecimal() : BigDecimal.ZERO;
                int daily = num(rule, "dailyBonusTimes", 0);
                u.scans++;
                if (u.scans % every == 0 && u.bonuses < daily) {
                    u.bonuses++;
                    vo.addProperty("bonusAmount", amount);
                }
                vo.addProperty("remainScanCount", every - u.scans % every);
                vo.addProperty("ruleBonusAmount", amount);
                vo.addProperty("ruleScanCount", daily - u.bonuses);
            }
        }
        return ok(vo);
    }

    private JsonObject addNoSku(JsonObject vo, String userId) {
        if (str(vo, "code") == null) {
            return fail("条码不能为空");
        }
        if (ids(vo.get("imageUrls")).isEmpty()) {
            return fail("请上传产品图片");
        }
        JsonObject report = vo.deepCopy();
        report.addProperty("userId", userId);
        reports.add(report);
        return ok();
    }

    // ---- user actions ----

    private JsonObject arrivalNotice(String skuId, User u) {
        if (!products.containsKey(skuId)) {
            return fail("产品不存在");
        }
        return u.notices.add(skuId) ? ok() : fail("已订阅");
    }

    /** datas: FavoriteProductDTO objects to add, or SKU ids to remove. */
    private JsonObject favorite(JsonObject rq, User u, boolean add) {
        JsonArray datas = rq.has("datas") && rq.get("datas").isJsonArray() ? rq.getAsJsonArray("datas") : new JsonArray();
        if (datas.size() == 0) {
            return fail("没有要收藏的产品");
        }
        for (JsonElement e : datas) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "productSkuId") : e.getAsString();
            if (!products.containsKey(id)) {
                return fail("产品不存在");
            }
            if (add) {
                u.favorites.add(id);
            } else {
                u.favorites.remove(id);
            }
        }
        return ok();
    }

    /** Takes one of a coupon: refused when unknown, already taken by this user, or used up. */
    private String take(String id, User u) {
        if (!couponLeft.containsKey(id)) {
            return "优惠券不存在";
        }
        if (u.coupons.contains(id)) {
            return "您已领取过该优惠券";
        }
        if (couponLeft.get(id) <= 0) {
            return "优惠券已领完";
        }
        couponLeft.put(id, couponLeft.get(id) - 1);
        u.coupons.add(id);
        return null;
    }

    private JsonObject receiveCoupon(String templateId, User u) {
        String refused = coupons.containsKey(templateId) ? take(templateId, u) : "优惠券不存在";
        if (refused != null) {
            return fail(refused);
        }
        JsonObject c = coupons.get(templateId);
        JsonObject vo = new JsonObject();
        vo.addProperty("couponId", "C" + (++couponSeq));
        vo.addProperty("couponTemplateId", templateId);
        vo.add("amount", c.get("amount"));
        vo.add("couponDesc", c.get("couponDesc"));
        return ok(vo);
    }

    private JsonObject receiveShopCoupon(String promotionId, User u) {
        String refused = coupons.containsKey(promotionId) ? "优惠券不存在" : take(promotionId, u);
        return refused == null ? ok() : fail(refused);
    }

    /** The shop's coupons with the current counts and whether this user took each. */
    private JsonObject shopCoupons(String shopId, User u) {
        for (JsonElement s : data.getAsJsonArray("shops")) {
            if (str(s.getAsJsonObject(), "shopId").equals(shopId)) {
                JsonArray out = new JsonArray();
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("surplusCount", couponLeft.get(str(c, "promotionId")));
                    c.addProperty("alreadyReceived", u.coupons.contains(str(c, "promotionId")));
                    out.add(c);
                }
                return ok(out);
            }
        }
        return fail("店铺不存在");
    }

    /** Stores base64 bytes; answers the stored path "/uploads/<n>-<name>". */
    private JsonObject upload(String base64, String fileName) {
        if (base64 == null) {
            return fail("文件内容为空");
        }
        String name = fileName == null ? "file" : fileName.substring(fileName.lastIndexOf('/') + 1).replace(' ', '_');
        String path = "/uploads/" + (uploads.size() + 1) + "-" + name;
        uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return ok(new JsonPrimitive(path));
    }

    private JsonObject applyPrice(String skuId, String userId) {
        if (!products.containsKey(skuId)) {
            return fail("产品不存在");
        }
        JsonObject r = new JsonObject();
        r.addProperty("userId", userId);
        r.addProperty("productSkuId", skuId);
        priceRequests.add(r);
        return ok();
    }

    // ---- helpers ----

    private User user(String userId) {
        return users.computeIfAbsent(userId == null ? "" : userId, k -> new User());
    }

    /** One page (currentPage from 1; pageSize 0 or less: everything) with totalCount and totalPages. */
    private static JsonObject page(JsonArray all, int currentPage, int pageSize) {
        int size = pageSize > 0 ? pageSize : Math.max(all.size(), 1);
        int from = Math.max(currentPage - 1, 0) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            items.add(all.get(i));
        }
        JsonObject rs = ok(items);
        rs.addProperty("totalCount", all.size());
        rs.addProperty("totalPages", (all.size() + size - 1) / size);
        return rs;
    }

    private static JsonObject ok() {
        JsonObject rs = new JsonObject();
        rs.addProperty("success", true);
        rs.addProperty("desc", "成功");
        return rs;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject rs = ok();
        rs.add("data", data);
        return rs;
    }

    private static JsonObject fail(String desc) {
        JsonObject rs = new JsonObject();
        rs.addProperty("success", false);
        rs.addProperty("desc", desc);
        return rs;
    }

    /** A field as text; null when missing, JSON null or empty. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive() || e.getAsString().isEmpty()) {
            return null;
        }
        return e.getAsString();
    }

    private static int num(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? def : e.getAsInt();
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsDouble();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The texts of a JSON array (numbers as text), empty for anything else. */
    private static Set<String> ids(JsonElement e) {
        Set<String> out = new LinkedHashSet<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }
}
