package stubs.mall;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the mall stand-in server (stubs.mall.MallServer): the in-memory store, seeded from
 * stubs/mall/mall.json, with the helpers that build the answers' common JSON shapes.
 */
class Store {

    static JsonObject root;
    static final Map<String, byte[]> avatars = new HashMap<>();

    static List<JsonObject> list(String table) {
        List<JsonObject> out = new ArrayList<>();
        if (!root.has(table)) {
            root.add(table, new JsonArray());
        }
        for (JsonElement e : root.getAsJsonArray(table)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static JsonObject byId(String table, long id) {
        for (JsonObject o : list(table)) {
            if (num(o, "id") == id) {
                return o;
            }
        }
        return null;
    }

    /** Adds row to table under the next free id and returns it. */
    static JsonObject insert(String table, JsonObject row) {
        long max = 0;
        for (JsonObject o : list(table)) {
            max = Math.max(max, (long) num(o, "id"));
        }
        row.addProperty("id", max + 1);
        root.getAsJsonArray(table).add(row);
        return row;
    }

    static void delete(String table, JsonObject row) {
        root.getAsJsonArray(table).remove(row);
    }

    static String str(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    static double num(JsonObject o, String k) {
        String s = str(o, k);
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    /** A number as the app's models read it: whole numbers without ".0", others with two places. */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
                v = ((Double) v).longValue();
            }
            o.add((String) kv[k], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean
                    ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** A copy of the keys of src, each as a string. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(src, k));
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonObject answer(boolean result, String message, JsonElement data) {
        return obj("result", result, "message", message, "data", data);
    }

    static JsonObject ok(JsonElement data) {
        return answer(true, "ok", data);
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1,
                    java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject fail(String message) {
        return answer(false, message, JsonNull.INSTANCE);
    }

    /** One page of rows, in the paged shape {total, per_page, current_page, last_page, from, to, data}. */
    static JsonObject page(List<? extends JsonElement> rows, int page, int size) {
        page = Math.max(page, 1);
        int from = Math.min((page - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        return obj("total", String.valueOf(rows.size()), "per_page", String.valueOf(size), "current_page", page,
                "last_page", Math.max(1, (rows.size() + size - 1) / size), "from", from + 1, "to", to,
                "data", arr(rows.subList(from, to)));
    }

    /** The URL of an image served by this server. */
    static String img(MallServer.Req r, String name) {
        return r.base + "/img/" + name;
    }
}
