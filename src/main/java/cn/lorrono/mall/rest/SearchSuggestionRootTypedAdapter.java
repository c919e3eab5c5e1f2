/*
 * Decodes a search suggestion response into a SearchSuggestionRoot, reading it token by token with
 * a JsonReader. The envelope supplies result and message; an object-valued data supplies a total
 * count and a result array, whose entries each give a keyword and a count. Data of any other JSON
 * type is skipped, so the root's data remains unset. Keys the switches do not name are skipped at
 * every depth.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.SearchSuggestion;
import cn.lorrono.mall.model.SearchSuggestionData;
import cn.lorrono.mall.rest.model.SearchSuggestionRoot;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchSuggestionRootTypedAdapter extends TypeAdapter {
    /**
     * Empty body: encoding a value through this adapter writes no tokens.
     */
    @Override
    public void write(JsonWriter out, Object value) throws IOException {

    }

    /**
     * Returns SearchSuggestionRoot directly, so Gson callers get the concrete type without a cast.
     */
    @Override
    public SearchSuggestionRoot read(JsonReader in) throws IOException {

        SearchSuggestionRoot root = new SearchSuggestionRoot();
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "result":
                    root.setResult(in.nextBoolean());
                    break;

                case "message":
                    root.setMessage(in.nextString());
                    break;

                case "data":
                    // Checking the token first means a null or array data is consumed by skipValue
                    // rather than making beginObject throw.
                    if (in.peek() == JsonToken.BEGIN_OBJECT) {
                        SearchSuggestionData data = new SearchSuggestionData();
                        in.beginObject();
                        while (in.hasNext()) {
                            switch (in.nextName()) {
                                case "count":
                                    // The total must fit an int; a quoted number is parsed too,
                                    // while text or an overflowing value throws
                                    // NumberFormatException.
                                    data.setCount(in.nextInt());
                                    break;

                                case "result":
                                    // Each array element becomes one SearchSuggestion; an entry
                                    // {"keyword":"pen","count":12} yields keyword pen and count
                                    // "12".
                                    List<SearchSuggestion> searchSuggestions = new ArrayList<>();
                                    in.beginArray();
                                    while (in.hasNext()) {
                                        in.beginObject();
                                        SearchSuggestion searchSuggestion = new SearchSuggestion();
                                        while (in.hasNext()) {
                                            switch (in.nextName()) {
                                                case "keyword":
                                                    // A null keyword makes nextString throw
                                                    // IllegalStateException and aborts the parse.
                                                    searchSuggestion.setKeyword(in.nextString());
                                                    break;


                                                case "count":
                                                    searchSuggestion.setCount(in.nextString());
                                                    break;

                                                default:
                                                    in.skipValue();
                                                    break;
                                            }
                                        }
                                        searchSuggestions.add(searchSuggestion);
                                        in.endObject();


                                    }
                                    // Stored even for an empty array; a second result key would
                                    // overwrite the first list.
                                    data.setResult(searchSuggestions);
                                    in.endArray();
                                    break;

                                default:
                                    in.skipValue();
                                    break;
                            }
                        }
                        in.endObject();
                        root.setData(data);
                    } else {
                        in.skipValue();
                    }
                    break;

                default:
                    in.skipValue();
                    break;
            }
        }
        in.endObject();

        return root;
    }
}
