/*
 * Parses an address-update response into an AddressUpdateRoot by streaming the top-level object
 * with Gson's JsonReader, reading result as a boolean and message as a string. A data value that
 * is an object is walked for its success field, and any other data value is skipped whole. write
 * is empty, so the adapter only reads.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.AddressAdd;
import cn.lorrono.mall.model.AddressUpdateRoot;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class AddressUpdatedTypedAdapter extends TypeAdapter {

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
	}

	@Override
	public AddressUpdateRoot read(JsonReader in) throws IOException {
		AddressUpdateRoot root = new AddressUpdateRoot();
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
				// Peeking first lets data arrive as null or another non-object token, which
				// skipValue then consumes so the reader stays in step.
				if (in.peek() == JsonToken.BEGIN_OBJECT) {
					in.beginObject();
					AddressAdd addressResult = new AddressAdd();
					while (in.hasNext()) {
						switch (in.nextName()) {
						case "success":
							// success is read as a string or number token and parsed, so only the
							// text true in any letter case gives true; a JSON boolean token makes
							// nextString throw.
							addressResult.setSuccess(Boolean.parseBoolean(in.nextString()));
							break;
						}
					}
					in.endObject();
				} else {
					in.skipValue();
				}
				break;
			}
		}
		in.endObject();
		return root;
	}
}
