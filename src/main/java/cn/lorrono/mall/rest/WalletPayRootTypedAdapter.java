/*
 * Streams through the answer by hand, key by key, setting each WalletPayRoot field it finds and
 * skipping the rest; write outputs nothing.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.rest.exception.BayramUnKnownServerResponse;
import cn.lorrono.mall.rest.model.WalletPayRoot;

import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads {"result", "message", "data": {"success"}}; "data" may come as something else than an
 * object (e.g. [] or false), which means not paid. An answer without "result" is unknown.
 */
public class WalletPayRootTypedAdapter extends TypeAdapter {

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
	}

	@Override
	public WalletPayRoot read(JsonReader in) throws IOException {
		WalletPayRoot root = new WalletPayRoot();
		// Records whether "result" appeared at all, so an absent key can be told apart from a
		// false value.
		boolean hasResult = false;
		in.beginObject();
		while (in.hasNext()) {
			switch (in.nextName()) {
			case "result":
				root.setResult(in.nextBoolean());
				hasResult = true;
				break;
			case "message":
				root.setMessage(in.nextString());
				break;
			case "data":
				// For example, "data": [] or false is skipped whole and setSuccess is never
				// called; for {"success": true, "x": 1}, only success is set.
				if (in.peek() == JsonToken.BEGIN_OBJECT) {
					in.beginObject();
					while (in.hasNext()) {
						if (in.nextName().equals("success")) {
							root.setSuccess(in.nextBoolean());
						} else {
							in.skipValue();
						}
					}
					in.endObject();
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
		// Checked only after the closing brace, so {"message": "ok"} is read fully and then
		// rejected as unknown.
		if (!hasResult) {
			throw new JsonParseException(new BayramUnKnownServerResponse(null));
		}
		return root;
	}
}
