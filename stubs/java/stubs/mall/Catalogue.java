package stubs.mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

import static stubs.mall.MallServer.route;
import static stubs.mall.Store.*;

/**
 * Part of the mall stand-in server (stubs.mall.MallServer): the catalogue side — home page,
 * categories, search, product details, comments, shops, Bayram zone, discover, scenes and scans.
 */
class Catalogue {

    static final int PAGE = 10;

    static void routes() {
        route("GET /img/{name}", r -> MallServer.image(r.s("name")));
        route("GET /home/m/goods/page/{page}", r -> goods(r, p -> !zone(p), "id", "desc", r.i("page")));
        route("GET /home/m/commend", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : list("products")) {
                if (p.get("commend").getAsBoolean()) {
                    JsonObject o = product(r, p);
                    o.add("goods_id", o.remove("id"));
                    o.remove("sale");
                    o.remove("stock");
                    out.add(o);
                }
            }
            return ok(arr(out));
        });
        route("GET /home/m/banner", r -> ok(banners(r, "home")));
        route("GET /home/m/moretools", r -> ok(banners(r, "tools")));
        route("GET /imports/m/goods/sort/{sort}/classify_id/{classify}/order/{order}/page/{page}", r -> goods(r,
                p -> !zone(p) && num(p, "import_classify_id") > 0 && (r.i("classify") == 0 || num(p, "import_classify_id") == r.i("classify")),
                r.s("sort"), r.s("order"), r.i("page")));
        route("GET /imports/m/baseinfo", r -> ok(obj("banner", obj("img", img(r, "banner-import")))));
        route("GET /imports/m/classify", r -> ok(classifies(list("import_classifies"), "import_classify_id")));
        route("GET /category/m/classify/id/{id}", r -> {
            List<JsonObject> tabs = new ArrayList<>();
            for (JsonObject c : list("classifies")) {
                if (num(c, "category_id") == r.i("id") || parent(num(c, "category_id")) == r.i("id")) {
                    tabs.add(c);
                }
            }
            return ok(classifies(tabs, "classify_id"));
        });
        route("GET /bshop/m/classify/id/{id}", r -> {
            List<JsonObject> tabs = new ArrayList<>();
            for (JsonObject c : list("shop_classifies")) {
                if (num(c, "shop_id") == r.i("id")) {
                    tabs.add(c);
                }
            }
            return ok(classifies(tabs, "shop_classify_id"));
        });
        route("GET /category/m/list", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : list("categories")) {
                List<JsonElement> childs = new ArrayList<>();
                for (JsonElement ch : c.getAsJsonArray("children")) {
                    childs.add(pick(ch.getAsJsonObject(), "id", "name"));
                }
                out.add(obj("id", str(c, "id"), "name", str(c, "name"), "icon", img(r, "cat-" + str(c, "id")),
                        "logo", img(r, "cat-logo-" + str(c, "id")), "childs", arr(childs)));
            }
            return ok(arr(out));
        });
        route("GET /category/m/goods/id/{id}/classify_id/{classify}/sort/{sort}/order/{order}/page/{page}", r -> goods(r,
                p -> !zone(p) && (num(p, "category_id") == r.i("id") || parent(num(p, "category_id")) == r.i("id"))
                        && (r.i("classify") == 0 || num(p, "classify_id") == r.i("classify")),
                r.s("sort"), r.s("order"), r.i("page")));
        route("GET /search/m/comment", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement w : root.getAsJsonArray("hot_words")) {
                out.add(obj("keyword", w.getAsString()));
            }
            return ok(arr(out));
        });
        route("GET /search/m/commend", r -> {
            List<JsonObject> top = filter(p -> !zone(p));
            sort(top, "sale", "desc");
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : top.subList(0, Math.min(4, top.size()))) {
                out.add(product(r, p));
            }
            return ok(arr(out));
        });
        // A keyword that matches nothing is refused: the app then shows its no-result page.
        route("GET /search/m/goods/sort/{sort}/order/{order}/page/{page}", r -> filter(p -> !zone(p) && matches(p, r.s("keyword"))).isEmpty()
                ? fail("nothing was found")
                : goods(r, p -> !zone(p) && matches(p, r.s("keyword")), r.s("sort"), r.s("order"), r.i("page")));
        route("GET /search/m/result", r -> {
            List<String> words = new ArrayList<>();
            for (JsonElement w : root.getAsJsonArray("hot_words")) {
                words.add(w.getAsString());
            }
            for (JsonObject p : list("products")) {
                words.add(str(p, "name"));
            }
            List<JsonElement> out = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (String w : words) {
                String low = w.toLowerCase(Locale.ROOT);
                int count = filter(p -> !zone(p) && matches(p, w)).size();
                if (r.s("keyword") != null && low.contains(r.s("keyword").toLowerCase(Locale.ROOT)) && !seen.contains(low) && count > 0) {
                    seen.add(low);
                    out.add(obj("keyword", w, "count", String.valueOf(count)));
                }
            }
            return ok(obj("count", out.size(), "result", arr(out)));
        });
        route("GET /goods/m/baseinfo/id/{id}/client/android", Catalogue::detail);
        route("GET /goods/m/commend/id/{id}/pagesize/{size}", r -> {
            JsonObject self = byId("products", r.i("id"));
            if (self == null) {
                return fail("goods not found");
            }
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject p : filter(p -> p != self && zone(p) == zone(self)
                    && (parent(num(p, "category_id")) == parent(num(self, "category_id")) || num(p, "shop_id") == num(self, "shop_id")))) {
                if (out.size() < r.i("size")) {
                    out.add(product(r, p));
                }
            }
            return ok(arr(out));
        });
        route("GET /comment/m/list/id/{id}/page/{page}/pagesize/{size}", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : list("comments")) {
                if (num(c, "goods_id") == r.i("id")) {
                    rows.add(0, c);
                }
            }
            JsonObject page = page(rows, r.i("page"), Math.max(1, r.i("size")));
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement e : page.getAsJsonArray("data")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject u = byId("users", (long) num(c, "user_id"));
                JsonArray album = new JsonArray();
                for (int k = 1; k <= num(c, "images"); k++) {
                    album.add(img(r, "comment-" + str(c, "id") + "-" + k));
                }
                out.add(obj("name", str(u, "username"), "avatar", img(r, "avatar-" + str(u, "id")),
                        "content", str(c, "content"), "album", album));
            }
            return ok(obj("total", String.valueOf(rows.size()), "data", arr(out)));
        });
        route("GET /bshop/m/baseinfo/id/{id}", r -> {
            JsonObject s = byId("shops", r.i("id"));
            if (s == null) {
                return fail("shop not found");
            }
            List<JsonObject> goods = filter(p -> num(p, "shop_id") == r.i("id"));
            int sales = 0;
            for (JsonObject p : goods) {
                sales += num(p, "sale");
            }
            String id = str(s, "id");
            return ok(obj("banner", img(r, "shop-banner-" + id), "movie", str(s, "movie"), "name", str(s, "name"),
                    "logo", img(r, "shop-" + id), "share_url", r.base + "/m/shop/id/" + id,
                    "credit_rating", str(s, "credit_rating"), "readme", str(s, "readme"),
                    "certificate", one(img(r, "shop-certificate-" + id)),
                    "shop_agreement", img(r, "shop-agreement-" + id), "total_goods", String.valueOf(goods.size()),
                    "total_sales", String.valueOf(sales),
                    "publicity", one(img(r, "shop-publicity-" + id))));
        });
        route("GET /bshop/m/goods/id/{id}/sort/{sort}/classify_id/{classify}/order/{order}/page/{page}", r -> goods(r,
                p -> !zone(p) && num(p, "shop_id") == r.i("id") && (r.i("classify") == 0 || num(p, "shop_classify_id") == r.i("classify")),
                r.s("sort"), r.s("order"), r.i("page")));
        route("GET /bayram/m/goods/page/{page}", r -> goods(r, Catalogue::zone, "id", "desc", r.i("page")));
        route("GET /bayram/m/act", r -> {
            JsonObject act = root.getAsJsonObject("act");
            return ok(obj("id", str(act, "id"), "title", str(act, "title"), "url", str(act, "url"), "img", img(r, "act-" + str(act, "id"))));
        });
        route("GET /seller/discover/more/page/{page}", r -> {
            List<JsonObject> rows = list("discovers");
            rows.sort(Comparator.comparing((JsonObject d) -> str(d, "up_time")).reversed());
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement d : page(rows, r.i("page"), PAGE).getAsJsonArray("data")) {
                out.add(discover(r, d.getAsJsonObject()));
            }
            return ok(arr(out));
        });
        route("GET /seller/discover/info/id/{id}", r -> {
            JsonObject d = byId("discovers", r.i("id"));
            return d == null ? fail("not found") : ok(discover(r, d));
        });
        route("POST /seller/discover/comment", r -> {
            JsonObject u = r.user("user_id");
            if (byId("discovers", r.i("id")) == null || u == null || r.s("contents") == null || r.s("contents").trim().isEmpty()) {
                return fail("comment not added");
            }
            insert("discover_comments", obj("discover_id", r.i("id"), "user_id", str(u, "id"), "contents", r.s("contents"),
                    "time", new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date()),
                    "secrecy", Boolean.parseBoolean(r.s("secrecy"))));
            return answer(true, "comment added", null);
        });
        route("POST /seller/discover/like", r -> {
            JsonObject d = byId("discovers", r.i("id"));
            JsonObject u = r.user("user_id");
            if (d == null || u == null) {
                return fail("not liked");
            }
            JsonArray likes = d.getAsJsonArray("likes");
            boolean had = likes.remove(u.get("id"));
            if (!had) {
                likes.add(u.get("id"));
            }
            return answer(true, had ? "like removed" : "liked", null);
        });
        route("GET /seller/scene/more/page/{page}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonElement s : page(list("scenes"), r.i("page"), PAGE).getAsJsonArray("data")) {
                out.add(obj("id", str(s.getAsJsonObject(), "id"), "name", str(s.getAsJsonObject(), "name"), "img", img(r, "scene-" + str(s.getAsJsonObject(), "id"))));
            }
            return ok(arr(out));
        });
        route("GET /seller/scene/info/id/{id}", r -> {
            JsonObject s = byId("scenes", r.i("id"));
            if (s == null) {
                return fail("not found");
            }
            List<JsonElement> goods = new ArrayList<>();
            for (JsonElement g : s.getAsJsonArray("goods")) {
                goods.add(product(r, byId("products", g.getAsLong())));
            }
            return ok(obj("id", str(s, "id"), "name", str(s, "name"), "img", img(r, "scene-" + str(s, "id")), "goods", arr(goods)));
        });
        route("POST /home/coding/send", r -> {
            String code = r.s("scanned_code") == null ? "" : r.s("scanned_code");
            String[] seg = java.net.URI.create(code.replace(" ", "%20")).getPath().split("/");
            String lead = code;
            if (seg.length > 4 && seg[3].equals("id") && seg[2].equals("shop") && byId("shops", Long.parseLong(seg[4])) != null) {
                lead = "shop:" + seg[4];
            } else if (seg.length > 4 && seg[3].equals("id") && seg[2].equals("products") && byId("products", Long.parseLong(seg[4])) != null) {
                lead = (code.endsWith("/zone") ? "zone:" : "goods:") + seg[4];
            }
            insert("scans", obj("code", code, "user_id", r.i("user_id"), "apptoken", r.s("apptoken"), "os_info", r.s("os_info"),
                    "phone_info", r.s("phone_info"), "place", r.s("place"), "lead", lead));
            return answer(true, lead, null);
        });
    }

    private static JsonArray one(String value) {
        JsonArray a = new JsonArray();
        a.add(value);
        return a;
    }

    static JsonObject product(MallServer.Req r, JsonObject p) {
        return obj("id", str(p, "id"), "name", str(p, "name"), "img", img(r, "goods-" + str(p, "id")),
                "price", money(num(p, "price")), "market_price", money(num(p, "market_price")),
                "sale", str(p, "sale"), "stock", str(p, "stock"));
    }

    /** Bayram zone goods, bought with Bayram money, are listed only in the zone. */
    static boolean zone(JsonObject p) {
        return p.get("bayram").getAsBoolean();
    }

    static List<JsonObject> filter(Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list("products")) {
            if (keep.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    private static boolean matches(JsonObject p, String keyword) {
        return keyword != null && str(p, "name").toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    /** The parent category of a child category id, or 0. */
    private static long parent(double child) {
        for (JsonObject c : list("categories")) {
            for (JsonElement ch : c.getAsJsonArray("children")) {
                if (num(ch.getAsJsonObject(), "id") == child) {
                    return (long) num(c, "id");
                }
            }
        }
        return 0;
    }

    /** Sorts by sale (most first), price (cheapest first) or id (newest first); order asc/desc overrides. */
    private static void sort(List<JsonObject> rows, String sort, String order) {
        String key = "sale".equals(sort) || "price".equals(sort) ? sort : "id";
        boolean desc = "desc".equals(order) || (!"asc".equals(order) && !"price".equals(key));
        Comparator<JsonObject> c = Comparator.comparingDouble(p -> num(p, key));
        rows.sort(desc ? c.reversed() : c);
    }

    private static JsonObject goods(MallServer.Req r, Predicate<JsonObject> keep, String sort, String order, int page) {
        List<JsonObject> rows = filter(keep);
        sort(rows, sort, order);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : rows) {
            out.add(product(r, p));
        }
        return ok(page(out, page, PAGE));
    }

    private static JsonArray banners(MallServer.Req r, String place) {
        List<JsonElement> out = new ArrayList<>();
        List<JsonObject> all = list("banners");
        for (int k = 0; k < all.size(); k++) {
            JsonObject b = all.get(k);
            if (str(b, "place").equals(place)) {
                String url = "app".equals(str(b, "type")) ? r.base + "/app?page=" + str(b, "page") + "&id=" + str(b, "target") : str(b, "url");
                out.add(obj("type", str(b, "type"), "url", url, "img", img(r, "banner-" + k)));
            }
        }
        return arr(out);
    }

    /** Classify tabs with the count of goods under each; key names the goods' classify field. */
    private static JsonArray classifies(List<JsonObject> tabs, String key) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : tabs) {
            out.add(obj("id", str(c, "id"), "name", str(c, "name"), "count", String.valueOf(filter(p -> !zone(p) && num(p, key) == num(c, "id")).size())));
        }
        return arr(out);
    }

    private static JsonObject discover(MallServer.Req r, JsonObject d) {
        JsonObject shop = byId("shops", (long) num(d, "shop_id"));
        List<JsonElement> imgs = new ArrayList<>();
        for (JsonElement g : d.getAsJsonArray("goods")) {
            imgs.add(obj("img", img(r, "goods-" + g.getAsString()), "type", "goods", "url", g.getAsString()));
        }
        List<JsonElement> comments = new ArrayList<>();
        for (JsonObject c : list("discover_comments")) {
            if (num(c, "discover_id") == num(d, "id")) {
                JsonObject u = byId("users", (long) num(c, "user_id"));
                boolean secret = c.has("secrecy") && c.get("secrecy").getAsBoolean();
                comments.add(obj("id", str(c, "id"), "contents", str(c, "contents"), "time", str(c, "time"),
                        "true_name", secret ? "" : str(u, "username"), "avatar", img(r, "avatar-" + str(u, "id")),
                        "username", secret ? "***" : str(u, "mobile")));
            }
        }
        return obj("id", str(d, "id"), "seller_name", str(shop, "name"), "avatar", img(r, "shop-" + str(shop, "id")),
                "up_time", str(d, "up_time"), "name", str(d, "name"), "description", str(d, "description"),
                "share_url", r.base + "/m/discover/id/" + str(d, "id"), "share_img", img(r, "discover-" + str(d, "id")),
                "comment", String.valueOf(comments.size()), "like", String.valueOf(d.getAsJsonArray("likes").size()),
                "img_list", arr(imgs), "comment_list", arr(comments));
    }

    /** The product detail in the shape ProductDetailTypedAdapter reads (no other keys). */
    private static JsonObject detail(MallServer.Req r) {
        JsonObject p = byId("products", r.i("id"));
        if (p == null) {
            return answer(false, "goods not found", new JsonObject());
        }
        String id = str(p, "id");
        JsonObject specArray = specArray(p);
        for (String key : specArray.keySet()) {
            JsonObject spec = specArray.getAsJsonObject(key);
            JsonArray values = new JsonArray();
            for (JsonElement v : spec.getAsJsonArray("value")) {
                values.add(shown(r, spec, v.getAsString()));
            }
            spec.add("value", values);
        }
        List<JsonElement> variants = new ArrayList<>();
        for (JsonObject combo : combos(specArray(p))) {
            int k = variants.size() + 1;
            for (String key : combo.keySet()) {
                JsonObject spec = combo.getAsJsonObject(key);
                spec.addProperty("value", shown(r, spec, str(spec, "value")));
            }
            variants.add(obj("id", (long) num(p, "id") * 100 + k, "goods_id", id,
                    "products_no", str(p, "no") + "-" + k, "store_nums", str(p, "stock"),
                    "market_price", money(num(p, "market_price")), "sell_price", money(num(p, "price")),
                    "cost_price", money(num(p, "price")), "weight", str(p, "weight"), "spec_array", combo));
        }
        List<JsonElement> album = new ArrayList<>();
        for (int k = 1; k <= 3; k++) {
            album.add(obj("img", img(r, "goods-" + id + (k == 1 ? "" : "-" + k))));
        }
        List<JsonElement> details = new ArrayList<>();
        for (JsonElement d : p.getAsJsonArray("details")) {
            JsonObject o = d.getAsJsonObject();
            details.add(obj("content", "img".equals(str(o, "type")) ? img(r, str(o, "content")) : str(o, "content"), "type", str(o, "type")));
        }
        JsonObject spec = obj("products_no", variants.isEmpty() ? str(p, "no") : str(p, "no") + "-1", "stock", str(p, "stock"),
                "market_price", money(num(p, "market_price")), "price", money(num(p, "price")), "weight", str(p, "weight"),
                "store_id", str(p, "shop_id"), "spec_array", specArray.size() == 0 ? null : specArray);
        return ok(obj("id", id, "name", str(p, "name"), "img", img(r, "goods-" + id), "actarea", zone(p) ? "1" : "0",
                "share_url", r.base + "/m/products/id/" + id, "spec", spec, "album", arr(album), "details", arr(details),
                "spec_arrays", arr(variants)));
    }

    /** The goods' specs keyed by id: {id, name, type, value: [..]}. */
    static JsonObject specArray(JsonObject p) {
        JsonObject out = new JsonObject();
        for (JsonElement s : p.getAsJsonArray("specs")) {
            out.add(str(s.getAsJsonObject(), "id"), s.getAsJsonObject().deepCopy());
        }
        return out;
    }

    /** A spec value as the detail shows it: image specs (type 2) as the URL of their image. */
    private static String shown(MallServer.Req r, JsonObject spec, String value) {
        return "2".equals(str(spec, "type")) ? img(r, "spec-" + value) : value;
    }

    /** Every choice of one value per spec, each as {"0": {id, type, name, value}, "1": ...}. */
    static List<JsonObject> combos(JsonObject specArray) {
        List<JsonObject> out = new ArrayList<>();
        if (specArray.size() == 0) {
            return out;
        }
        out.add(new JsonObject());
        for (String key : specArray.keySet()) {
            JsonObject spec = specArray.getAsJsonObject(key);
            List<JsonObject> next = new ArrayList<>();
            for (JsonObject c : out) {
                for (JsonElement v : spec.getAsJsonArray("value")) {
                    JsonObject n = c.deepCopy();
                    n.add(String.valueOf(c.size()), obj("id", str(spec, "id"), "type", str(spec, "type"), "name", str(spec, "name"), "value", v.getAsString()));
                    next.add(n);
                }
            }
            out = next;
        }
        return out;
    }
}
