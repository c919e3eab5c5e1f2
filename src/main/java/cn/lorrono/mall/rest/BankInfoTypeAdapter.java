/*
 * Deserializes a bank card lookup response into a CardInfoRoot holding result, message and a
 * CardInfo filled from the data object's bank_name, bankid and cardtype strings. The reader is
 * driven by hand through the top-level object and one nested object. write is empty, so the
 * adapter only reads.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.CardInfo;
import cn.lorrono.mall.model.CardInfoRoot;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BankInfoTypeAdapter extends TypeAdapter {

	@Override
	public void write(JsonWriter out, Object value) throws IOException {

	}

	@Override
	public Object read(JsonReader in) throws IOException {
		CardInfoRoot root = new CardInfoRoot();
		in.beginObject();
		while (in.hasNext()) {
			switch (in.nextName()) {
				case "result" :
					root.setResult(in.nextBoolean());
					break;
				case "message" :
					root.setMessage(in.nextString());
					break;
				case "data" :
					CardInfo cardInfo;
					// A null data still yields a CardInfo with all three fields set to empty
					// strings, so setData below always receives a non-null object.
					if (in.peek() == JsonToken.NULL) {
						in.nextNull();
						cardInfo = new CardInfo();
						cardInfo.setBankName("");
						cardInfo.setBankid("");
						cardInfo.setCardtype("");
					} else {
						// Any data value other than null must be an object, or beginObject throws
						// IllegalStateException.
						in.beginObject();
						cardInfo = new CardInfo();
						while (in.hasNext()) {
							switch (in.nextName()) {
								case "bank_name" :
									cardInfo.setBankName(in.nextString());
									break;
								case "bankid" :
									cardInfo.setBankid(in.nextString());
									break;
								case "cardtype" :
									cardInfo.setCardtype(in.nextString());
									break;
							}
						}
						in.endObject();
					}
					root.setData(cardInfo);
					break;
			}
		}
		in.endObject();
		return root;
	}
}
