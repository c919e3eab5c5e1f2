/*
 * Parses a paged order list response into an OrderItemRoot: result and message at the top, then a
 * data object holding paging figures and an inner data array of orders. Each order carries id,
 * order number, price, state and a goods array of OrderItemProduct, whose spec_array entries
 * become Spec objects with the same handling as OrderDetailTypedAdapter. The JSON is streamed with
 * nested begin and end pairs that must match the response structure. write is empty, so the
 * adapter only reads.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemData;
import cn.lorrono.mall.model.OrderItemProduct;
import cn.lorrono.mall.model.OrderItemRoot;
import cn.lorrono.mall.rest.model.Spec;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderItemTypedAdapter extends TypeAdapter {

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
	}

	@Override
	public OrderItemRoot read(JsonReader in) throws IOException {
		OrderItemRoot orderItemRoot = new OrderItemRoot();
		in.beginObject();
		while (in.hasNext()) {
			switch (in.nextName()) {
			case "result":
				orderItemRoot.setResult(in.nextBoolean());
				break;
			case "message":
				orderItemRoot.setMessage(in.nextString());
				break;
			case "data":
				// The outer data must be an object; a null or other token makes beginObject throw
				// IllegalStateException.
				in.beginObject();
				OrderItemData orderItemData = new OrderItemData();
				while (in.hasNext()) {
					switch (in.nextName()) {
					case "total":
						// total and per_page are kept as strings, while current_page, last_page,
						// from and to are read with nextInt, which also accepts numeric strings.
						orderItemData.setTotal(in.nextString());
						break;
					case "per_page":
						orderItemData.setPerPage(in.nextString());
						break;
					case "current_page":
						orderItemData.setCurrentPage(in.nextInt());
						break;
					case "last_page":
						orderItemData.setLastPage(in.nextInt());
						break;
					case "from":
						orderItemData.setFrom(in.nextInt());
						break;
					case "to":
						orderItemData.setTo(in.nextInt());
						break;
					// This inner data key shares its name with the outer one; the switch level it
					// appears in decides which is meant, so here it is the array of orders.
					case "data":
						in.beginArray();
						List<OrderItem> orderItems = new ArrayList<>();
						while (in.hasNext()) {
							in.beginObject();
							OrderItem orderItem = new OrderItem();
							while (in.hasNext()) {
								switch (in.nextName()) {
								case "id":
									orderItem.setId(in.nextString());
									break;
								case "order_num":
									orderItem.setOrderNum(in.nextString());
									break;
								case "price":
									orderItem.setPrice(in.nextString());
									break;
								case "state":
									orderItem.setState(in.nextString());
									break;
								// goods is a per-order array; each element becomes one
								// OrderItemProduct appended in response order.
								case "goods":
									in.beginArray();
									List<OrderItemProduct> orderItemProducts = new ArrayList<>();
									while (in.hasNext()) {
										in.beginObject();
										OrderItemProduct orderItemProduct = new OrderItemProduct();
										while (in.hasNext()) {
											switch (in.nextName()) {
											case "goods_id":
												orderItemProduct.setGoodsId(in.nextString());
												break;
											case "product_id":
												orderItemProduct.setProductId(in.nextString());
												break;
											case "name":
												orderItemProduct.setName(in.nextString());
												break;
											case "goods_price":
												orderItemProduct.setGoodsPrice(in.nextString());
												break;
											case "img":
												orderItemProduct.setImg(in.nextString());
												break;
											case "count":
												orderItemProduct.setCount(in.nextString());
												break;
											case "spec_array":
												// A null spec_array is consumed by skipValue,
												// leaving the product's specs unset rather than an
												// empty list.
												if (in.peek() != JsonToken.NULL) {
													in.beginArray();
													List<Spec> specs = new ArrayList<>();
													while (in.hasNext()) {
														in.beginObject();
														Spec spec = new Spec();
														while (in.hasNext()) {
															switch (in.nextName()) {
															case "value":
																// The single value string is wrapped in a new
																// one-element list; a repeated value key replaces
																// the earlier list.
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
															// Values of unlisted spec keys are skipped so the
															// reader stays positioned on the next name.
															default:
																in.skipValue();
																break;
															}
														}
														specs.add(spec);
														in.endObject();
													}
													orderItemProduct.setSpecs(specs);
													in.endArray();
												} else {
													in.skipValue();
												}
												break;
											}
										}
										orderItemProducts.add(orderItemProduct);
										in.endObject();
									}
									orderItem.setGoods(orderItemProducts);
									in.endArray();
									break;
								}
							}
							orderItems.add(orderItem);
							in.endObject();
						}
						orderItemData.setData(orderItems);
						in.endArray();
						break;
					}
				}
				// The paging data is attached before its closing brace is consumed; a malformed
				// tail still throws from endObject.
				orderItemRoot.setData(orderItemData);
				in.endObject();
				break;
			}
		}
		in.endObject();
		return orderItemRoot;
	}

}
