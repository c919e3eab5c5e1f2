/*
 * Builds an OrderDetailRoot from an order detail response by walking Gson's JsonReader token by
 * token: result and message at the top, then a data object whose scalar fields, nested address
 * object and goods array are mapped onto model setters. Each goods entry may carry a spec_array of
 * Spec objects, skipped when null. Nesting is tracked only through paired begin and end calls, so
 * every beginObject or beginArray must be matched by its end call in the same branch. write is
 * empty, so the adapter only reads.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.Address;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailGoods;
import cn.lorrono.mall.model.OrderDetailRoot;
import cn.lorrono.mall.rest.model.Spec;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailTypedAdapter extends TypeAdapter {

	@Override
	public void write(JsonWriter out, Object value) throws IOException {

	}

	@Override
	public OrderDetailRoot read(JsonReader in) throws IOException {
		OrderDetailRoot orderDetailRoot = new OrderDetailRoot();
		in.beginObject();
		while (in.hasNext()) {
			switch (in.nextName()) {
			case "result":
				orderDetailRoot.setResult(in.nextBoolean());
				break;
			case "message":
				orderDetailRoot.setMessage(in.nextString());
				break;
			case "data":
				// data must be a JSON object here; a null or other token makes beginObject throw
				// IllegalStateException.
				in.beginObject();
				OrderDetailData orderDetailData = new OrderDetailData();
				while (in.hasNext()) {
					switch (in.nextName()) {
					case "id":
						// Most fields are kept as strings even when numeric; nextString accepts
						// both string and number tokens, so either form is read.
						orderDetailData.setId(in.nextString());
						break;
					case "order_num":
						orderDetailData.setOrderNum(in.nextString());
						break;
					case "price":
						orderDetailData.setPrice(in.nextString());
						break;
					case "bayram_coin":
						orderDetailData.setBayramCoin(in.nextString());
						break;
					case "freight":
						orderDetailData.setFreight(in.nextString());
						break;
					case "real_pay":
						orderDetailData.setRealPay(in.nextString());
						break;
					case "create_time":
						// nextInt also accepts a numeric string such as "42", but throws
						// NumberFormatException for text or a value with a fraction.
						orderDetailData.setCreateTime(in.nextInt());
						break;
					case "invoice_title":
						orderDetailData.setInvoiceTitle(in.nextString());
						break;
					case "state":
						orderDetailData.setState(in.nextString());
						break;
					case "pay_status":
						orderDetailData.setPayStatus(in.nextInt());
						break;
					case "pay_method":
						orderDetailData.setPayMethod(in.nextString());
						break;
					// address is a nested object; of its keys only name, mobile, address and
					// detail are mapped into the Address.
					case "address":
						in.beginObject();
						Address address = new Address();
						while (in.hasNext()) {
							switch (in.nextName()) {
							case "name":
								address.setName(in.nextString());
								break;
							case "mobile":
								address.setMobile(in.nextString());
								break;
							case "address":
								address.setAddress(in.nextString());
								break;
							case "detail":
								address.setDetail(in.nextString());
								break;
							}
						}
						orderDetailData.setAddress(address);
						in.endObject();
						break;
					case "goods_count":
						orderDetailData.setGoodsCount(in.nextInt());
						break;
					case "goods":
						// goods is an array of objects, each becoming one OrderDetailGoods
						// appended in response order.
						in.beginArray();
						List<OrderDetailGoods> orderDetailGoodses = new ArrayList<>();
						while (in.hasNext()) {
							in.beginObject();
							OrderDetailGoods orderDetailGoods = new OrderDetailGoods();
							while (in.hasNext()) {
								switch (in.nextName()) {
								case "goods_id":
									orderDetailGoods.setGoodsId(in.nextString());
									break;
								case "name":
									orderDetailGoods.setName(in.nextString());
									break;
								case "price":
									orderDetailGoods.setPrice(in.nextString());
									break;
								case "market_price":
									orderDetailGoods.setMarketPrice(in.nextString());
									break;
								case "store_id":
									orderDetailGoods.setStoreId(in.nextString());
									break;
								case "img":
									orderDetailGoods.setImg(in.nextString());
									break;
								case "sale":
									orderDetailGoods.setSale(in.nextString());
									break;
								case "stock":
									orderDetailGoods.setStock(in.nextString());
									break;
								case "count":
									orderDetailGoods.setCount(in.nextString());
									break;
								case "spec_array":
									// A null spec_array is consumed by skipValue and leaves the
									// goods' specs unset rather than an empty list.
									if (in.peek() != JsonToken.NULL) {
										in.beginArray();
										List<Spec> specs = new ArrayList<>();
										while (in.hasNext()) {
											in.beginObject();
											Spec spec = new Spec();
											while (in.hasNext()) {
												switch (in.nextName()) {
												case "value":
													// Each spec value is wrapped in a new one-element
													// list, so a spec holds one value string and a
													// repeated value key replaces the earlier list.
													List<String> values = new ArrayList<>();
													values.add(in.nextString());
													spec.setValue(values);
													break;
												case "id":
													spec.setId(in.nextString());
													break;
												case "type":
													spec.setType(in.nextString());
													break;
												case "name":
													spec.setName(in.nextString());
													break;
												// Unlisted spec keys have their values skipped so
												// the next nextName call lands on a name rather than
												// a leftover value.
												default:
													in.skipValue();
													break;
												}
											}
											specs.add(spec);
											in.endObject();
										}
										orderDetailGoods.setSpecs(specs);
										in.endArray();
									} else {
										in.skipValue();
									}
									break;
								}
							}
							orderDetailGoodses.add(orderDetailGoods);
							in.endObject();
						}
						orderDetailData.setGoods(orderDetailGoodses);
						in.endArray();
						break;
					case "comment_id":
						// comment_id is read as an int, so a numeric string is accepted but a null
						// token throws.
						orderDetailData.setCommentId(in.nextInt());
						break;
					}
				}
				orderDetailRoot.setData(orderDetailData);
				in.endObject();
				break;
			}
		}
		// endObject throws unless the reader sits at the closing brace, so a value left unread in
		// the top-level object surfaces here.
		in.endObject();
		return orderDetailRoot;
	}
}
