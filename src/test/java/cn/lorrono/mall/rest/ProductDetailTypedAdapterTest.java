/*
 * Reads product-detail answers through Gson set up with ProductDetailTypedAdapter for the root
 * type and BayramTypedAdapter as a factory. ANSWER is a format string with a single %s for the
 * spec's spec_array, so one template serves both a filled value and a null one. The tests check
 * that nested fields reach the getters, that unknown keys are skipped, and that a null spec_array
 * gives an empty spec list.
 */
package cn.lorrono.mall.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lorrono.mall.rest.model.ContrastSpec;
import cn.lorrono.mall.rest.model.ProductDetailRoot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class ProductDetailTypedAdapterTest {

    /**
     * One spec keyed "1" with a list value; the tests expect it as the first getSpecs() entry with
     * its values in order, so getValue().get(1) is "M".
     */
    private static final String SPEC_ARRAY = "{\"1\":{\"id\":\"1\",\"name\":\"Size\",\"type\":\"1\",\"value\":[\"S\",\"M\"]}}";
    /**
     * In spec_arrays each variant's value is a single string, yet the test reads it as
     * getValue().get(0), so it expects a one-item list.
     */
    private static final String ANSWER = "{\"result\":true,\"message\":\"ok\",\"data\":{\"id\":\"7\",\"name\":\"Tea\","
            + "\"img\":\"http://img/t.jpg\",\"actarea\":\"1\",\"share_url\":\"http://s/7\","
            + "\"spec\":{\"products_no\":\"P7\",\"stock\":\"5\",\"market_price\":\"20\",\"price\":\"15\","
            + "\"spec_array\":%s,\"store_id\":\"3\"},"
            + "\"album\":[{\"img\":\"http://img/a1.jpg\"}],"
            + "\"details\":[{\"content\":\"http://img/d1.jpg\",\"type\":\"img\"}],"
            + "\"spec_arrays\":[{\"id\":\"71\",\"goods_id\":\"7\",\"products_no\":\"P7-M\",\"store_nums\":\"2\","
            + "\"market_price\":\"21\",\"sell_price\":\"16\",\"spec_array\":{\"1\":{\"id\":\"1\",\"type\":\"1\",\"value\":\"M\",\"name\":\"Size\"}}}]}}";

    /** Built as RestClient builds its converter. */
    private static ProductDetailRoot read(String json) {
        // The typed adapter handles exactly ProductDetailRoot, and the factory handles the other
        // types, as in the app's converter.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProductDetailRoot.class, new ProductDetailTypedAdapter())
                .registerTypeAdapterFactory(new BayramTypedAdapter())
                .create();
        return gson.fromJson(json, ProductDetailRoot.class);
    }

    @Test
    public void answerBecomesTheDetailTheScreenShows() {
        ProductDetailRoot root = read(String.format(ANSWER, SPEC_ARRAY));
        assertTrue(root.getResult());
        assertEquals("Tea", root.getProductName());
        assertEquals("http://img/t.jpg", root.getProductThumbnail());
        assertEquals("1", root.getActArea());
        assertEquals("15", root.getPrice());
        assertEquals("3", root.getStoreId());
        assertEquals("Size", root.getSpecs().get(0).getName());
        assertEquals("M", root.getSpecs().get(0).getValue().get(1));
        // Album entries are objects holding an img key, but getAlbum() is expected to give the
        // image strings directly.
        assertEquals("http://img/a1.jpg", root.getAlbum().get(0));
        assertEquals("img", root.getProductDetails().get(0).getType());
        ContrastSpec variant = root.getContrastSpec().get(0);
        assertEquals("16", variant.getSellPrice());
        assertEquals("2", variant.getStoreNum());
        assertEquals("M", variant.getSpecs().get(0).getValue().get(0));
    }

    @Test
    public void fieldsTheAppDoesNotKnowAreSkipped() {
        // Each replace adds an unknown key at a different depth: root, data, spec, a details item
        // and a spec_arrays item. They include a nested object and an array, so skipping must
        // consume whole values. Each target string occurs exactly once in ANSWER.
        String answer = String.format(ANSWER, SPEC_ARRAY).replace("\"result\":true,", "\"result\":true,\"code\":0,")
                .replace("\"name\":\"Tea\",", "\"name\":\"Tea\",\"brand\":{\"id\":2},")
                .replace("\"store_id\":\"3\"", "\"store_id\":\"3\",\"weight\":\"1\"")
                .replace("\"type\":\"img\"", "\"type\":\"img\",\"sort\":1")
                .replace("\"goods_id\":\"7\",", "\"goods_id\":\"7\",\"sort\":[1],");
        ProductDetailRoot root = read(answer);
        assertEquals("Tea", root.getProductName());
        assertEquals("3", root.getStoreId());
        assertEquals("img", root.getProductDetails().get(0).getType());
        assertEquals("16", root.getContrastSpec().get(0).getSellPrice());
    }

    @Test
    public void nullSpecArrayLeavesNoSpecsAndReadsOn() {
        // Putting "null" in place of %s gives "spec_array":null.
        ProductDetailRoot root = read(String.format(ANSWER, "null"));
        assertTrue(root.getSpecs().isEmpty());
        assertEquals("3", root.getStoreId());
        // Reading goes on past the null: store_id after it and the spec_arrays variants are still
        // filled.
        assertEquals("P7-M", root.getContrastSpec().get(0).getProductNumber());
    }
}
