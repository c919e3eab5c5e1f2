package stubs.mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubs.mall.MallServer.route;
import static stubs.mall.Store.*;

/**
 * Part of the mall stand-in server (stubs.mall.MallServer): orders, freight and delivery, payment
 * (wallet and Bayram money; WeChat is a billing service and stays unpaid), wallet, bank cards,
 * Bayram money records, returns and new comments.
 */
class Orders {

    private static final String[] STATES = {"Namelum", "Mal teyyarliniwatidu", "Pul tölenmigen", "Yetküzülüwatidu",
            "Yetküzülüwatidu", "Bikar qilinghan", "Muweppeqiyetlik boldi", "Pul qayturuldi"};

    static void routes() {
        route("POST /user/m/addressfee", r -> {
            JsonObject u = r.user("user_id");
            JsonObject a = byId("addresses", r.i("address_id"));
            List<JsonObject> lines = lines(r.s("goods"));
            if (a == null || num(a, "user_id") != num(u, "id") || lines == null) {
                return fail("no freight for this address and goods");
            }
            return ok(obj("freight", freight(lines)));
        });
        route("POST /user/m/orderDelivery", r -> {
            JsonObject u = r.user("user_id");
            JsonObject a = byId("addresses", r.i("address_id"));
            if (a == null || num(a, "user_id") != num(u, "id") || lines(r.s("goods")) == null) {
                return fail("no delivery for this address and goods");
            }
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject d : list("deliveries")) {
                // taking the goods oneself is only for addresses in the city of the store (Ürümchi)
                if (num(d, "first_price") > 0 || str(a, "region").startsWith("1,2")) {
                    out.add(obj("name", str(d, "name"), "type", str(d, "id")));
                }
            }
            return ok(arr(out));
        });
        route("POST /user/m/orderadd", r -> {
            JsonObject u = r.user("user_id");
            JsonObject a = byId("addresses", r.i("address_id"));
            List<JsonObject> lines = lines(r.s("goods"));
            if (a == null || num(a, "user_id") != num(u, "id")) {
                return fail("choose an address");
            }
            if (lines == null || lines.isEmpty()) {
                return fail("no goods, or not enough in stock");
            }
            double sum = sum(lines);
            double coin = r.d("bayram_coin");
            if (coin < 0 || coin > num(u, "bayram_money") || coin > usable(sum)) {
                return fail("not so much Bayram money can be used");
            }
            JsonObject o = insert("orders", obj("user_id", num(u, "id"), "state", 2, "freight", freight(lines),
                    "bayram_coin", coin, "pay", r.i("pay"), "ticket", r.s("ticket"), "pay_method", "",
                    "create_time", System.currentTimeMillis() / 1000, "address", Accounts.address(a), "goods", arr(lines)));
            o.addProperty("order_num", String.format("M%tY%<tm%<td%04d", new java.util.Date(), (long) num(o, "id")));
            stock(lines, -1);
            if (coin > 0) {
                bayram(u, -coin, "use", str(o, "order_num"));
            }
            return answer(true, "order added", obj("id", str(o, "id"), "order_num", str(o, "order_num"), "price", money(realPay(o))));
        });
        route("GET /user/m/orderlist/user_id/{user_id}/state/{state}/page/{page}", r -> {
            JsonObject u = r.user("user_id");
            List<Integer> keep = r.i("state") == 0 ? null : Arrays.asList(new Integer[][]{{}, {6}, {2}, {5, 7, 10},
                    {1, 3, 4, 8, 9, 11}}[Math.min(r.i("state"), 4)]);
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject o : list("orders")) {
                if (num(o, "user_id") == num(u, "id") && (keep == null || keep.contains((int) num(o, "state")))) {
                    JsonArray goods = new JsonArray();
                    for (JsonElement g : o.getAsJsonArray("goods")) {
                        JsonObject line = g.getAsJsonObject();
                        JsonObject p = byId("products", (long) num(line, "goods_id"));
                        goods.add(obj("goods_id", str(line, "goods_id"), "product_id", str(line, "product_id"),
                                "name", str(p, "name"), "goods_price", money(num(line, "price")), "img", img(r, "goods-" + str(p, "id")),
                                "count", str(line, "count"), "spec_array", line.get("spec_array")));
                    }
                    out.add(0, obj("id", str(o, "id"), "order_num", str(o, "order_num"), "price", money(realPay(o)),
                            "state", str(o, "state"), "goods", goods));
                }
            }
            return ok(page(out, r.i("page"), Catalogue.PAGE));
        });
        route("GET /user/m/orderdetail/user_id/{user_id}/id/{id}", r -> {
            JsonObject o = own(r, r.i("id"));
            if (o == null) {
                return answer(false, "order not found", new JsonObject());
            }
            JsonArray goods = new JsonArray();
            int count = 0;
            for (JsonElement g : o.getAsJsonArray("goods")) {
                JsonObject line = g.getAsJsonObject();
                JsonObject p = byId("products", (long) num(line, "goods_id"));
                count += num(line, "count");
                goods.add(obj("goods_id", str(line, "goods_id"), "name", str(p, "name"), "price", money(num(line, "price")),
                        "market_price", money(num(p, "market_price")), "store_id", str(p, "shop_id"), "img", img(r, "goods-" + str(p, "id")),
                        "sale", str(p, "sale"), "stock", str(p, "stock"), "count", str(line, "count"), "spec_array", line.get("spec_array")));
            }
            int state = (int) num(o, "state");
            JsonObject a = o.getAsJsonObject("address");
            return ok(obj("id", str(o, "id"), "order_num", str(o, "order_num"), "price", money(sum(o)),
                    "bayram_coin", money(num(o, "bayram_coin")), "freight", money(num(o, "freight")), "real_pay", money(realPay(o)),
                    "create_time", (long) num(o, "create_time"), "invoice_title", str(o, "ticket"), "state", state < STATES.length ? STATES[state] : STATES[0],
                    "pay_status", state, "pay_method", str(o, "pay_method"),
                    "address", pick(a, "name", "mobile", "address", "detail"), "goods_count", count, "goods", goods, "comment_id", num(o, "id")));
        });
        route("POST /user/m/orderdelete", r -> {
            JsonObject o = own(r, r.i("id"));
            if (o == null || !str(o, "order_num").equals(r.s("order_num"))) {
                return fail("order not found");
            }
            int state = (int) num(o, "state");
            if (state == 2) {
                o.addProperty("state", 5);
                stock(lines(o), 1);
                if (num(o, "bayram_coin") > 0) {
                    bayram(r.user("user_id"), num(o, "bayram_coin"), "get", str(o, "order_num"));
                }
                return answer(true, "order cancelled", null);
            }
            if (state == 5 || state == 6 || state == 7 || state == 10) {
                delete("orders", o);
                return answer(true, "order deleted", null);
            }
            return fail("a paid order on its way can't be deleted");
        });
        route("POST /user/m/payzone", r -> {
            JsonObject u = r.user("user_id");
            JsonObject a = byId("addresses", r.i("address_id"));
            List<JsonObject> lines = lines("[" + obj("count", 1, "product_no", r.s("goods_no")) + "]");
            if (a == null || num(a, "user_id") != num(u, "id")) {
                return fail("choose an address");
            }
            if (lines == null || !Catalogue.zone(byId("products", (long) num(lines.get(0), "goods_id")))) {
                return fail("not a Bayram zone goods, or none in stock");
            }
            if (!str(u, "password").equals(r.s("password"))) {
                return fail("wrong password");
            }
            double price = sum(lines);
            if (num(u, "bayram_money") < price) {
                return fail("not enough Bayram money");
            }
            JsonObject o = insert("orders", obj("user_id", num(u, "id"), "state", 1, "freight", 0, "bayram_coin", price,
                    "pay_method", "Bayram pul", "create_time", System.currentTimeMillis() / 1000, "address", Accounts.address(a), "goods", arr(lines)));
            o.addProperty("order_num", String.format("B%tY%<tm%<td%04d", new java.util.Date(), (long) num(o, "id")));
            stock(lines, -1);
            bayram(u, -price, "use", str(o, "order_num"));
            return answer(true, "bought", null);
        });
        route("POST /user/m/paywechatquery", r -> wechatStatus(own(r, r.i("order_id"))));
        route("GET /pay/api/checkpaystatus/order_id/{id}", r -> wechatStatus(byNumber(r.s("id"))));
        route("GET /apppay/m/wechat/order_id/{id}/user_id/{user_id}", r -> wechatPay(own(r, r.i("id"))));
        route("GET /pay/api/wechatpay/user_id/{user_id}/orderId/{id}", r -> {
            JsonObject o = byNumber(r.s("id"));
            return wechatPay(o != null && num(o, "user_id") == num(r.user("user_id"), "id") ? o : null);
        });
        route("GET /simple/promotionRuleAjaxwou/random/{random}/final_sum/{sum}", r -> obj("proReduce", usable(r.d("sum"))));
        route("POST /user/m/paybayramwallet", r -> {
            JsonObject u = r.user("user_id");
            JsonObject o = own(r, r.i("order_id"));
            String refused = o == null || num(o, "state") != 2 ? "this order is not waiting for payment"
                    : !str(u, "password").equals(r.s("password")) ? "wrong password"
                    : num(u, "balance") < realPay(o) ? "the wallet balance is not enough" : null;
            if (refused != null) {
                return answer(false, refused, obj("success", false));
            }
            u.addProperty("balance", num(u, "balance") - realPay(o));
            o.addProperty("state", 1);
            o.addProperty("pay_method", "Bayram hamyan");
            return answer(true, "paid", obj("success", true));
        });
        route("GET /user/m/walletbalance/user_id/{user_id}", r -> ok(obj("balance", money(num(r.user("user_id"), "balance")))));
        route("GET /user/m/paybayrambalance/user_id/{user_id}", r -> ok(obj("balance", money(num(r.user("user_id"), "bayram_money")))));
        route("POST /user/m/withdrawadd", r -> {
            JsonObject u = r.user("user_id");
            JsonObject card = null;
            for (JsonObject c : cards(u)) {
                if (str(c, "id").equals(r.s("card_id")) || str(c, "card_num").equals(r.s("card_id"))) {
                    card = c;
                }
            }
            double value = r.d("value");
            if (card == null) {
                return fail("choose a bound card");
            }
            if (value <= 0 || value > num(u, "balance")) {
                return fail("the sum is more than the balance");
            }
            u.addProperty("balance", num(u, "balance") - value);
            insert("withdraws", obj("user_id", num(u, "id"), "card", str(card, "card_num"), "value", value,
                    "time", System.currentTimeMillis() / 1000));
            return Accounts.done("withdraw requested");
        });
        route("POST /user/m/bayramwalletaddcard", r -> {
            JsonObject u = r.user("user_id");
            for (String k : new String[]{"han_name", "id_card", "moblie", "card_num", "bank_id"}) {
                if (r.s(k) == null || r.s(k).trim().isEmpty()) {
                    return fail(k + " is required");
                }
            }
            if (!r.s("card_num").matches("\\d{12,19}") || byId("banks", r.i("bank_id")) == null) {
                return fail("not a card of a known bank");
            }
            for (JsonObject c : list("cards")) {
                if (str(c, "card_num").equals(r.s("card_num"))) {
                    return fail("this card is already bound");
                }
            }
            insert("cards", obj("user_id", num(u, "id"), "bank_id", r.i("bank_id"), "han_name", r.s("han_name"),
                    "id_card", r.s("id_card"), "mobile", r.s("moblie"), "card_type", r.s("card_type"), "card_num", r.s("card_num"), "time", r.s("time")));
            return answer(true, "card added", null);
        });
        route("GET /user/m/cardbindlist/user_id/{user_id}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject c : cards(r.user("user_id"))) {
                String num = str(c, "card_num");
                out.add(obj("cardtype", str(c, "card_type"), "cardlength", String.valueOf(num.length()),
                        "cardprefixnum", num.substring(0, Math.min(6, num.length())), "cardname", str(c, "han_name"),
                        "bankname", str(byId("banks", (long) num(c, "bank_id")), "name"), "banknum", num));
            }
            return ok(arr(out));
        });
        route("GET /user/m/wallettopuplist/user_id/{user_id}/page/{page}", r ->
                ok(records(r, "topups", null, c -> obj("title", str(c, "way"), "time", (long) num(c, "time"), "value", money(num(c, "value"))))));
        route("GET /user/m/withdrawlist/user_id/{user_id}/page/{page}", r ->
                ok(records(r, "withdraws", null, c -> obj("card", str(c, "card"), "time", (long) num(c, "time"), "value", money(num(c, "value"))))));
        route("GET /user/m/bayramcoinuselist/user_id/{user_id}/page/{page}", r -> ok(records(r, "bayram_records", "use", Orders::bayramRow)));
        route("GET /user/m/bayramcoingetlist/user_id/{user_id}/page/{page}", r -> ok(records(r, "bayram_records", "get", Orders::bayramRow)));
        route("GET /user/m/bayramwalletcardlist", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject b : list("banks")) {
                out.add(obj("id", num(b, "id"), "name", str(b, "name"), "icon", img(r, "bank-" + str(b, "id"))));
            }
            return ok(obj("store", arr(out)));
        });
        route("GET /user/m/bankinformation/user_id/{num}", r -> {
            for (JsonObject b : list("banks")) {
                if (r.s("num").startsWith(str(b, "prefix"))) {
                    return ok(obj("bank_name", str(b, "name"), "bankid", str(b, "id"), "cardtype", str(b, "card_type")));
                }
            }
            return fail("unknown card");
        });
        route("POST /user/m/orderresultgoods", r -> {
            JsonObject o = own(r, r.i("id"));
            if (o == null || !str(o, "order_num").equals(r.s("order_num"))) {
                return fail("order not found");
            }
            if (!Arrays.asList(3, 4, 6, 8, 9, 11).contains((int) num(o, "state")) || !has(o, r.i("goods"))) {
                return fail("these goods can't be returned");
            }
            if (r.s("quection") == null || r.s("quection").trim().isEmpty()) {
                return fail("give a reason");
            }
            insert("returns", obj("order_id", num(o, "id"), "goods_id", r.i("goods"), "reason", r.s("quection"),
                    "post_method", r.i("post_method"), "remark", r.s("post_method2")));
            return answer(true, "return requested", null);
        });
        route("POST /comment/m/add", r -> {
            JsonObject u = r.user("user_id");
            JsonObject o = byId("orders", r.i("comment_id"));
            if (byId("products", r.i("goods_id")) == null || r.s("content") == null || r.s("content").trim().isEmpty()) {
                return fail("write a comment");
            }
            if (r.i("rank") < 1 || r.i("rank") > 5) {
                return fail("rank is 1 to 5");
            }
            if (r.i("comment_id") != 0 && (o == null || num(o, "user_id") != num(u, "id") || num(o, "state") != 6 || !has(o, r.i("goods_id")))) {
                return fail("this order can't be commented");
            }
            insert("comments", obj("goods_id", r.i("goods_id"), "user_id", num(u, "id"), "content", r.s("content").trim(),
                    "rank", r.i("rank"), "images", 0, "order_id", r.i("comment_id")));
            return answer(true, "comment added", null);
        });
    }

    /** Prices the seeded orders' goods and copies in their addresses, as orders made here are kept. */
    static void seed() {
        for (JsonObject o : list("orders")) {
            if (o.has("address_id")) {
                o.add("address", Accounts.address(byId("addresses", (long) num(o, "address_id"))));
                JsonArray goods = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("goods")) {
                    JsonObject line = lines("[" + e + "]").get(0);
                    line.add("price", e.getAsJsonObject().get("price"));
                    goods.add(line);
                }
                o.add("goods", goods);
                o.remove("address_id");
            }
        }
    }

    /** Adds value (negative: spends) to the user's Bayram money and records it. */
    static void bayram(JsonObject u, double value, String kind, String note) {
        u.addProperty("bayram_money", num(u, "bayram_money") + value);
        insert("bayram_records", obj("user_id", num(u, "id"), "value", Math.abs(value), "kind", kind, "note", note,
                "time", System.currentTimeMillis() / 1000));
    }

    private static JsonObject bayramRow(JsonObject c) {
        return obj("id", str(c, "id"), "title", str(c, "note"), "time", (long) num(c, "time"), "value", money(num(c, "value")));
    }

    /** The user's rows of table (of the kind, when given), newest first, as a page. */
    private static JsonObject records(MallServer.Req r, String table, String kind, java.util.function.Function<JsonObject, JsonObject> row) {
        JsonObject u = r.user("user_id");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject c : list(table)) {
            if (num(c, "user_id") == num(u, "id") && (kind == null || kind.equals(str(c, "kind")))) {
                out.add(0, row.apply(c));
            }
        }
        return page(out, r.i("page"), Catalogue.PAGE);
    }

    private static List<JsonObject> cards(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : list("cards")) {
            if (num(c, "user_id") == num(u, "id")) {
                out.add(c);
            }
        }
        return out;
    }

    /** Bayram money usable for an order sum: a tenth of it, whole. */
    private static int usable(double sum) {
        return (int) Math.floor(sum / 10);
    }

    /**
     * The order lines of the app's goods JSON [{"count","product_no"}], priced from the store:
     * {goods_id, product_id, product_no, count, price, weight, spec_array}; null when any goods is
     * unknown or short of stock.
     */
    private static List<JsonObject> lines(String goods) {
        List<JsonObject> out = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(goods).getAsJsonArray()) {
                JsonObject g = e.getAsJsonObject();
                String no = str(g, "product_no");
                int count = (int) num(g, "count");
                JsonObject line = null;
                for (JsonObject p : list("products")) {
                    String base = str(p, "no");
                    int k = no.startsWith(base + "-") && no.substring(base.length() + 1).matches("\\d+") ? Integer.parseInt(no.substring(base.length() + 1)) : 0;
                    List<JsonObject> combos = Catalogue.combos(Catalogue.specArray(p));
                    if (no.equals(base) && combos.isEmpty() || k > 0 && k <= combos.size()) {
                        JsonArray spec = new JsonArray();
                        if (k > 0) {
                            for (String key : combos.get(k - 1).keySet()) {
                                spec.add(combos.get(k - 1).get(key));
                            }
                        }
                        line = obj("goods_id", num(p, "id"), "product_id", k > 0 ? (long) num(p, "id") * 100 + k : (long) num(p, "id"),
                                "product_no", no, "count", count, "price", num(p, "price"), "weight", num(p, "weight"), "spec_array", spec);
                        if (count < 1 || count > num(p, "stock")) {
                            return null;
                        }
                    }
                }
                if (line == null) {
                    return null;
                }
                out.add(line);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return out;
    }

    /** The lines of a stored order; seeded orders name only product_no, count and price. */
    private static List<JsonObject> lines(JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static double sum(List<JsonObject> lines) {
        double sum = 0;
        for (JsonObject l : lines) {
            sum += num(l, "price") * num(l, "count");
        }
        return sum;
    }

    private static double sum(JsonObject o) {
        return sum(lines(o));
    }

    private static double realPay(JsonObject o) {
        return sum(o) + num(o, "freight") - num(o, "bayram_coin");
    }

    /** Free from 200 on; else 10 for the first kilogram and 2 for each more. */
    private static int freight(List<JsonObject> lines) {
        double grams = 0;
        for (JsonObject l : lines) {
            grams += num(l, "weight") * num(l, "count");
        }
        return sum(lines) >= 200 ? 0 : 10 + 2 * (int) Math.ceil(Math.max(0, grams - 1000) / 1000);
    }

    private static void stock(List<JsonObject> lines, int sign) {
        for (JsonObject l : lines) {
            JsonObject p = byId("products", (long) num(l, "goods_id"));
            p.addProperty("stock", (long) (num(p, "stock") + sign * num(l, "count")));
            p.addProperty("sale", (long) (num(p, "sale") - sign * num(l, "count")));
        }
    }

    private static boolean has(JsonObject o, int goodsId) {
        for (JsonObject l : lines(o)) {
            if (num(l, "goods_id") == goodsId) {
                return true;
            }
        }
        return false;
    }

    /** The order id names, if it is the acting user's. */
    private static JsonObject own(MallServer.Req r, int id) {
        JsonObject o = byId("orders", id);
        return o != null && num(o, "user_id") == num(r.user("user_id"), "id") ? o : null;
    }

    /** The order a web page names, by its number or its id. */
    private static JsonObject byNumber(String id) {
        for (JsonObject o : list("orders")) {
            if (str(o, "order_num").equals(id) || str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /**
     * This stub does not return a real WeChat Pay app-payment request. The appid and partnerid are
     * fixed values, and the sign is a Java String.hashCode of the order number and time. WeChat
     * Pay expects a sign computed over these parameters with the merchant's key, so the parameters
     * returned here do not make up a genuine signed app payment.
     */
    private static JsonObject wechatPay(JsonObject o) {
        if (o == null || num(o, "state") != 2) {
            return obj("result", false, "message", "this order is not waiting for payment");
        }
        long now = System.currentTimeMillis() / 1000;
        return obj("result", true, "message", "ok", "appid", "wx-stand-in", "partnerid", "1000000",
                "prepayid", "prepay-" + str(o, "order_num"), "package", "Sign=WXPay", "noncestr", Long.toHexString(now * 31),
                "timestamp", now, "sign", Integer.toHexString((str(o, "order_num") + now).hashCode()));
    }

    /** WeChat pay is a billing service the stand-in can't reach: a known order stays unpaid. */
    private static JsonObject wechatStatus(JsonObject o) {
        return o == null ? answer(false, "order not found", obj("success", false)) : answer(true, "not paid", obj("success", false));
    }
}
