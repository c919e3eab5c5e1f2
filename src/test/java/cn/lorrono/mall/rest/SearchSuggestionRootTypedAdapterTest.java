/*
 * Reads search-suggestion answers through Gson set up with SearchSuggestionRootTypedAdapter and
 * the BayramTypedAdapter factory. The tests check the rows of a normal answer, and that a data
 * value which is not an object gives no rows while keeping the message.
 */
package cn.lorrono.mall.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lorrono.mall.rest.model.SearchSuggestionRoot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class SearchSuggestionRootTypedAdapterTest {

    /** Built as RestClient builds its converter. */
    private static SearchSuggestionRoot read(String json) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(SearchSuggestionRoot.class, new SearchSuggestionRootTypedAdapter())
                .registerTypeAdapterFactory(new BayramTypedAdapter())
                .create();
        return gson.fromJson(json, SearchSuggestionRoot.class);
    }

    @Test
    public void answerBecomesTheSuggestionRows() {
        // data's count is a number read as an int, while each row's count is a string, so the test
        // compares it with "12".
        SearchSuggestionRoot root = read("{\"result\":true,\"message\":\"\",\"data\":{\"count\":2,"
                + "\"result\":[{\"keyword\":\"tea\",\"count\":\"12\"},{\"keyword\":\"teapot\",\"count\":\"3\"}]}}");
        assertTrue(root.getResult());
        assertEquals(2, root.getData().getCount());
        assertEquals("teapot", root.getData().getResult().get(1).getKeyword());
        assertEquals("12", root.getData().getResult().get(0).getCount());
    }

    @Test
    public void dataThatIsNoObjectGivesNoRows() {
        // data is an empty array, not an object; the test expects an empty row list and the
        // message still read.
        SearchSuggestionRoot root = read("{\"result\":true,\"message\":\"none\",\"data\":[]}");
        assertEquals("none", root.getMessage());
        assertTrue(root.getData().getResult().isEmpty());
    }
}
