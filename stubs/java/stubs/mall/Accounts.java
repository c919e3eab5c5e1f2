package stubs.mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static stubs.mall.MallServer.route;
import static stubs.mall.Store.*;

/**
 * Part of the mall stand-in server (stubs.mall.MallServer): accounts — register, login,
 * verification codes (printed on the console, no SMS is sent), profile updates, avatar, feedback,
 * passwords, favourites, browsing history and addresses.
 */
class Accounts {

    private static final Random RANDOM = new Random();

    static void routes() {
        route("POST /user/m/register", r -> {
            String name = r.s("username");
            if (name == null || name.trim().isEmpty() || r.s("userpass") == null || r.s("userpass").isEmpty()) {
                return fail("username and password are required");
            }
            if (byMobile(name) != null) {
                return fail("this name is taken");
            }
            // The app's register screen sends the verification code in the repeat field.
            boolean code = false;
            for (JsonObject c : list("codes")) {
                code |= str(c, "mobile").equals(name) && str(c, "code").equals(r.s("userrepass"));
            }
            if (!code) {
                return fail("wrong verification code");
            }
            JsonObject u = insert("users", obj("mobile", name, "password", r.s("userpass"), "username", name, "sex", 0,
                    "birthday", 0, "balance", 0, "bayram_money", 0));
            int coin = 10;
            Orders.bayram(u, coin, "get", "register");
            return ok(obj("success", true, "coin", coin));
        });
        route("POST /user/m/login", r -> {
            JsonObject u = byMobile(r.s("username"));
            // The app signs in with the MD5 of the password, and keeps that MD5 for its Authorization header.
            if (u == null || !md5(str(u, "password")).equals(r.s("userpass"))) {
                return fail("wrong name or password");
            }
            u.addProperty("token", Long.toHexString(RANDOM.nextLong()));
            return ok(obj("id", str(u, "id"), "name", str(u, "username"), "money", money(num(u, "balance")),
                    "sex", str(u, "sex"), "mobile", str(u, "mobile"), "birthday", birthday(u),
                    "avatar", img(r, "avatar-" + str(u, "id")), "token", str(u, "token")));
        });
        route("POST /system/m/sendvalidcode", r -> {
            String mobile = r.s("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return fail("not a mobile number");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            insert("codes", obj("mobile", mobile, "code", code));
            System.out.println("Verification code for " + mobile + ": " + code);
            return ok(obj("success", true));
        });
        route("POST /user/m/infopasswordreset", r -> {
            JsonObject u = byMobile(r.s("username"));
            String code = "";
            for (JsonObject c : list("codes")) {
                if (str(c, "mobile").equals(r.s("username"))) {
                    code = str(c, "code");
                }
            }
            if (u == null) {
                return fail("no such user");
            }
            if (code.isEmpty() || !code.equals(r.s("code"))) {
                return answer(false, "wrong verification code", obj("success", false));
            }
            if (r.s("userrepass") == null || r.s("userrepass").isEmpty()) {
                return fail("the new password is empty");
            }
            u.addProperty("password", r.s("userrepass"));
            for (JsonObject c : list("codes")) {
                if (str(c, "mobile").equals(r.s("username"))) {
                    delete("codes", c);
                }
            }
            return ok(obj("success", true));
        });
        route("POST /user/m/infonameupdate", r -> {
            String name = r.s("username");
            if (name == null || name.trim().isEmpty()) {
                return fail("the name is empty");
            }
            r.user("user_id").addProperty("username", name.trim());
            return done("name updated");
        });
        route("POST /user/m/infosexupdate", r -> {
            if (r.i("usersex") != 1 && r.i("usersex") != 2) {
                return fail("sex is 1 or 2");
            }
            r.user("user_id").addProperty("sex", r.i("usersex"));
            return done("sex updated");
        });
        route("POST /user/m/infobrithdayupdate", r -> {
            if (r.d("brithday") * 1000 > System.currentTimeMillis()) {
                return fail("the birthday is in the future");
            }
            r.user("user_id").addProperty("birthday", (long) r.d("brithday"));
            return done("birthday updated");
        });
        route("POST /user/m/infoavatarupdate", r -> {
            JsonObject u = r.user("user_id");
            byte[] file = r.files.get("avatar");
            if (file == null || file.length == 0) {
                return fail("no image");
            }
            avatars.put("avatar-" + str(u, "id"), file);
            return ok(obj("avatar", img(r, "avatar-" + str(u, "id"))));
        });
        route("POST /feedback/m/add", r -> {
            if (r.s("content") == null || r.s("content").trim().isEmpty()) {
                return fail("the feedback is empty");
            }
            insert("feedback", obj("content", r.s("content"), "poster", r.s("poster")));
            return done("thank you");
        });
        route("POST /user/m/infopasswordupdate", r -> {
            JsonObject u = r.user("user_id");
            if (!str(u, "password").equals(r.s("oldpass"))) {
                return fail("the old password is wrong");
            }
            if (r.s("newpass") == null || r.s("newpass").isEmpty()) {
                return fail("the new password is empty");
            }
            u.addProperty("password", r.s("newpass"));
            return done("password updated");
        });
        route("POST /user/m/checkuserpass", r -> str(r.user("user_id"), "password").equals(r.s("userpass"))
                ? answer(true, "ok", null) : fail("wrong password"));
        route("POST /user/m/favoriteadd", r -> {
            JsonObject u = r.user("user_id");
            if (byId("products", r.i("goodsid")) == null) {
                return fail("goods not found");
            }
            if (find("favorites", u, r.i("goodsid")) != null) {
                return fail("already in favourites");
            }
            insert("favorites", obj("user_id", num(u, "id"), "goods_id", r.i("goodsid")));
            return answer(true, "saved", null);
        });
        route("GET /user/m/addressdetail/user_id/{id}", r -> {
            for (JsonObject a : addresses(r.user("id"))) {
                if (a.get("is_default").getAsBoolean()) {
                    JsonObject o = address(a);
                    o.remove("address_value");
                    o.addProperty("id", str(a, "id"));
                    return ok(o);
                }
            }
            return ok(new JsonObject());
        });
        route("GET /user/m/favoritelist/user_id/{user_id}/page/{page}", r -> ok(goodsPage(r, "favorites")));
        route("GET /user/m/viewlist/user_id/{user_id}/page/{page}", r -> ok(goodsPage(r, "views")));
        route("POST /user/m/viewadd/user_id/{user_id}", r -> {
            JsonObject u = r.user("user_id");
            if (byId("products", r.i("goodsid")) == null) {
                return fail("goods not found");
            }
            JsonObject old = find("views", u, r.i("goodsid"));
            if (old != null) {
                delete("views", old);
            }
            insert("views", obj("user_id", num(u, "id"), "goods_id", r.i("goodsid")));
            return done("viewed");
        });
        route("GET /user/m/addresslist/user_id/{user_id}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject a : addresses(r.user("user_id"))) {
                JsonObject o = address(a);
                o.remove("address_value");
                o.addProperty("id", str(a, "id"));
                o.addProperty("is_default", a.get("is_default").getAsBoolean() ? 1 : 0);
                out.add(o);
            }
            return ok(arr(out));
        });
        route("GET /user/m/addressregionlist/id/{id}/user_id/{user_id}", r -> {
            List<JsonElement> out = new ArrayList<>();
            for (JsonObject g : list("regions")) {
                if (num(g, "parent_id") == r.i("id")) {
                    out.add(obj("id", num(g, "id"), "name", str(g, "name")));
                }
            }
            return ok(arr(out));
        });
        route("GET /user/m/addressdetail/user_id/{user_id}/address_id/{id}", r -> {
            JsonObject a = own(r);
            return a == null ? fail("address not found") : ok(address(a));
        });
        route("POST /user/m/addressadd/user_id/{user_id}", r -> {
            JsonObject u = r.user("user_id");
            String bad = check(r);
            if (bad != null) {
                return fail(bad);
            }
            insert("addresses", obj("user_id", num(u, "id"), "name", r.s("name"), "mobile", r.s("mobile"),
                    "region", r.s("address"), "detail", r.s("detail"), "is_default", addresses(u).isEmpty()));
            return done("address added");
        });
        route("POST /user/m/addressupdate/user_id/{user_id}/id/{id}", r -> {
            JsonObject a = own(r);
            String bad = a == null ? "address not found" : check(r);
            if (bad != null) {
                return answer(false, bad, new JsonArray());
            }
            a.addProperty("name", r.s("name"));
            a.addProperty("mobile", r.s("mobile"));
            a.addProperty("region", r.s("address"));
            a.addProperty("detail", r.s("detail"));
            return answer(true, "address updated", new JsonArray());
        });
        route("GET /user/m/addressdelete/user_id/{user_id}/id/{id}", r -> {
            JsonObject a = own(r);
            if (a == null) {
                return fail("address not found");
            }
            delete("addresses", a);
            List<JsonObject> rest = addresses(r.user("user_id"));
            if (a.get("is_default").getAsBoolean() && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", true);
            }
            return done("address deleted");
        });
        route("GET /user/m/defaultaddress/user_id/{user_id}/id/{id}", r -> {
            JsonObject a = own(r);
            if (a == null) {
                return fail("address not found");
            }
            for (JsonObject o : addresses(r.user("user_id"))) {
                o.addProperty("is_default", o == a);
            }
            return done("default address set");
        });
    }

    /** An answer whose data is {"success": true}. */
    static JsonObject done(String message) {
        return answer(true, message, obj("success", true));
    }

    static JsonObject byMobile(String mobile) {
        for (JsonObject u : list("users")) {
            if (str(u, "mobile").equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The birthday as the app keeps it, year-month-day; empty when unset. */
    private static String birthday(JsonObject u) {
        if (num(u, "birthday") == 0) {
            return "";
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        c.setTimeInMillis((long) num(u, "birthday") * 1000);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static JsonObject find(String table, JsonObject u, int goodsId) {
        for (JsonObject f : list(table)) {
            if (num(f, "user_id") == num(u, "id") && num(f, "goods_id") == goodsId) {
                return f;
            }
        }
        return null;
    }

    /** The user's favourites or views, newest first, as a page of goods. */
    private static JsonObject goodsPage(MallServer.Req r, String table) {
        JsonObject u = r.user("user_id");
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject f : list(table)) {
            JsonObject p = byId("products", (long) num(f, "goods_id"));
            if (num(f, "user_id") == num(u, "id") && p != null) {
                out.add(0, obj("goods_id", str(p, "id"), "store_id", str(p, "shop_id"), "name", str(p, "name"),
                        "img", img(r, "goods-" + str(p, "id")), "price", money(num(p, "price"))));
            }
        }
        return page(out, r.i("page"), Catalogue.PAGE);
    }

    static List<JsonObject> addresses(JsonObject u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list("addresses")) {
            if (num(a, "user_id") == num(u, "id")) {
                out.add(a);
            }
        }
        return out;
    }

    /** The user's address that the path's id names, or null. */
    private static JsonObject own(MallServer.Req r) {
        JsonObject a = byId("addresses", r.i("id"));
        return a != null && num(a, "user_id") == num(r.user("user_id"), "id") ? a : null;
    }

    /** The region ids "1,2,4" with their names joined by spaces. */
    static JsonObject address(JsonObject a) {
        StringBuilder names = new StringBuilder();
        for (String id : str(a, "region").split(",")) {
            JsonObject g = id.trim().matches("\\d+") ? byId("regions", Long.parseLong(id.trim())) : null;
            if (g != null) {
                names.append(names.length() > 0 ? " " : "").append(str(g, "name"));
            }
        }
        return obj("name", str(a, "name"), "mobile", str(a, "mobile"), "address", names.toString(),
                "detail", str(a, "detail"), "address_value", str(a, "region"));
    }

    private static String check(MallServer.Req r) {
        if (r.s("name") == null || r.s("name").trim().isEmpty() || r.s("detail") == null || r.s("detail").trim().isEmpty()) {
            return "name and detail are required";
        }
        if (r.s("mobile") == null || !r.s("mobile").matches("1\\d{10}")) {
            return "not a mobile number";
        }
        if (r.s("address") == null || !r.s("address").matches("\\d+(,\\d+)*")) {
            return "choose a region";
        }
        return null;
    }
}
