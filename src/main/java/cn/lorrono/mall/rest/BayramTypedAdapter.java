/*
 * Wraps the adapter that Gson would otherwise pick for every type. Writes pass straight through.
 * On a read, the root of each answer is parsed whole into a tree, checked, and then converted from
 * that tree.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.rest.exception.BayramErrorStatus;
import cn.lorrono.mall.rest.exception.BayramExpectedException;
import cn.lorrono.mall.rest.exception.BayramUnAuthorizedException;
import cn.lorrono.mall.rest.exception.BayramUnKnownServerResponse;
import cn.lorrono.mall.rest.model.BayramErrorResponse;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Looks at every whole server answer before its own adapter reads it. An answer that is not a JSON
 * object, or that carries "error_message" (a BayramErrorResponse), fails the conversion; the cause
 * is BayramUnKnownServerResponse, BayramUnAuthorizedException (code TOKEN_EXPIRE) or
 * BayramExpectedException. Values nested inside an answer are read by their adapters unchecked.
 */
public class BayramTypedAdapter implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(final Gson gson, final TypeToken<T> type) {
        // getDelegateAdapter skips this factory and returns the next adapter for the type, so the
        // wrapper never calls itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                // Only the root has path "$". A value below it, for example at "$.data" while the
                // tree is being converted, goes straight to its own adapter.
                if (!"$".equals(in.getPath())) {
                    return delegate.read(in);
                }
                JsonElement answer = elementAdapter.read(in);
                // A JSON array, a primitive or a null at the root is not an object and fails here.
                if (!answer.isJsonObject()) {
                    throw new JsonParseException(new BayramUnKnownServerResponse(null));
                }
                JsonObject object = answer.getAsJsonObject();
                if (object.has("error_message")) {
                    // The error is converted through the delegate as well, because an ordinary
                    // adapter would see the root path "$" again, find "error_message" and recurse
                    // without end.
                    BayramErrorResponse error = gson.getDelegateAdapter(BayramTypedAdapter.this,
                            TypeToken.get(BayramErrorResponse.class)).fromJsonTree(object);
                    // An answer with "error_message" and the TOKEN_EXPIRE code fails as
                    // unauthorized and drops its message; only other codes pass the message on.
                    if (error.getCode() == BayramErrorStatus.TOKEN_EXPIRE) {
                        throw new JsonParseException(new BayramUnAuthorizedException(null));
                    }
                    throw new JsonParseException(new BayramExpectedException(null, error.getErrorMessage()));
                }
                return delegate.fromJsonTree(object);
            }
        };
    }
}
