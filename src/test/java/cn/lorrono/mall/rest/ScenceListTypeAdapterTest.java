/*
 * Calls ScenceListTypeAdapter.fromJson(String) directly and casts the result to
 * SearchSuggestionRoot. One test maps a full answer to its rows; the other checks that a null data
 * gives an empty row list rather than a null data object.
 */
package cn.lorrono.mall.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.lorrono.mall.rest.model.SearchSuggestionRoot;

import org.junit.Test;

import java.io.IOException;

public class ScenceListTypeAdapterTest {

    @Test
    public void answerBecomesARootWithItsRows() throws IOException {
        // The cast assumes the adapter builds a SearchSuggestionRoot; any other type would throw
        // ClassCastException.
        SearchSuggestionRoot root = (SearchSuggestionRoot) new ScenceListTypeAdapter().fromJson(
                "{\"result\":true,\"message\":\"\",\"data\":{\"count\":1,\"result\":[{\"keyword\":\"garden\",\"count\":\"4\"}]}}");
        assertTrue(root.getResult());
        assertEquals(1, root.getData().getCount());
        assertEquals("garden", root.getData().getResult().get(0).getKeyword());
    }

    @Test
    public void nullDataIsSkipped() throws IOException {
        SearchSuggestionRoot root = (SearchSuggestionRoot) new ScenceListTypeAdapter().fromJson(
                "{\"result\":false,\"data\":null,\"message\":\"later\"}");
        assertFalse(root.getResult());
        assertEquals("later", root.getMessage());
        assertTrue(root.getData().getResult().isEmpty());
    }
}
