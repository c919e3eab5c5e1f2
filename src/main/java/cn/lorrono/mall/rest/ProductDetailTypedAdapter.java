/*
 * Decodes the product detail JSON response by hand with a streaming JsonReader, copying values
 * into one flat ProductDetailRoot. read walks three levels: the envelope (result, message, data),
 * then the data object with product fields, then nested blocks for the spec, album, detail
 * sections and per-variant spec_arrays. Scalars from the inner spec object are stored on the root
 * itself. Lists are built locally and stored with one setter call after their block closes.
 * Unknown keys are skipped with skipValue wherever a default branch exists, so the reader stays at
 * the right depth.
 */
package cn.lorrono.mall.rest;

import cn.lorrono.mall.rest.model.ContrastSpec;
import cn.lorrono.mall.rest.model.ProductDetail;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.rest.model.Spec;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the product detail response into a ProductDetailRoot.
 */
public class ProductDetailTypedAdapter extends TypeAdapter {

    /**
     * Left empty, so nothing is emitted when Gson serialises through this adapter; only read
     * carries logic.
     */
    @Override
    public void write(JsonWriter out, Object value) throws IOException {

    }

    /**
     * Every nextString call below also accepts a JSON number and returns its text, so a price sent
     * as 12.5 arrives as "12.5". A JSON null in any of those positions makes nextString throw
     * IllegalStateException, which ends the whole parse.
     */
    @Override
    public ProductDetailRoot read(JsonReader in) throws IOException {

        // One root collects every field; keys missing from the response leave the matching
        // property at its default.
        ProductDetailRoot productDetailRoot = new ProductDetailRoot();

        // Each begin call is paired with an end call after its loop; dropping one leaves the
        // reader at the wrong depth, and the next structural call throws.
        in.beginObject();
        while (in.hasNext()) {
            switch (in.nextName()) {
                case "result":
                    productDetailRoot.setResult(in.nextBoolean());
                    break;
                case "message":
                    productDetailRoot.setMessage(in.nextString());
                    break;
                // data must be an object here: beginObject throws if the server sends null or an
                // array.
                case "data":

                    in.beginObject();
                    while (in.hasNext()) {
                        switch (in.nextName()) {
                            case "id":
                                // Product fields from data are set straight on the root, not on a
                                // separate data object.
                                productDetailRoot.setProductId(in.nextString());
                                break;
                            case "name":
                                productDetailRoot.setProductName(in.nextString());
                                break;
                            case "img":
                                productDetailRoot.setProductThumbnail(in.nextString());
                                break;
                            case "actarea":
                                productDetailRoot.setActArea(in.nextString());
                                break;
                            case "share_url":
                                productDetailRoot.setShareurl(in.nextString());
                                break;
                            case "spec":
                                // spec has no null check, unlike spec_array inside it; its scalar
                                // members become root properties such as price and stock.
                                in.beginObject();
                                while (in.hasNext()) {
                                    switch (in.nextName()) {
                                        case "products_no":
                                            productDetailRoot.setProductNumber(in.nextString());
                                            break;
                                        case "stock":
                                            productDetailRoot.setStock(in.nextString());
                                            break;
                                        case "market_price":
                                            productDetailRoot.setMarketPrice(in.nextString());
                                            break;
                                        case "price":
                                            productDetailRoot.setPrice(in.nextString());
                                            break;
                                        case "weight":
                                            productDetailRoot.setWeight(in.nextString());
                                            break;
                                        case "store_id":
                                            productDetailRoot.setStoreId(in.nextString());
                                            break;
                                        case "spec_array":
                                            // A null spec_array is consumed by skipValue and
                                            // setSpecs is not called, so the root's spec list
                                            // keeps whatever default it had.
                                            if (in.peek() != JsonToken.NULL) {
                                                List<Spec> specs = new ArrayList<>();
                                                // spec_array is an object whose values are spec
                                                // objects under keys that are ignored; for example
                                                // {"3":{"name":"Colour","value":["red","blue"]}}
                                                // yields one Spec with two values.
                                                in.beginObject();
                                                while (in.hasNext()) {
                                                    Spec spec = new Spec();
                                                    // Gson's skipValue on a property name skips only the
                                                    // name, which leaves the reader on that name's
                                                    // object value for the beginObject below.
                                                    if (in.peek() == JsonToken.NAME) {
                                                        in.skipValue();
                                                    }
                                                    in.beginObject();
                                                    while (in.hasNext()) {
                                                        switch (in.nextName()) {

                                                            case "name":
                                                                spec.setName(in.nextString());
                                                                break;
                                                            // In this layout value is an array of strings,
                                                            // collected in order.
                                                            case "value":
                                                                List<String> values = new ArrayList<>();
                                                                in.beginArray();
                                                                while (in.hasNext()) {
                                                                    values.add(in.nextString());
                                                                }
                                                                spec.setValue(values);
                                                                in.endArray();
                                                                break;
                                                            case "type":
                                                                spec.setType(in.nextString());
                                                                break;
                                                            case "id":
                                                                spec.setId(in.nextString());
                                                                break;
                                                        }
                                                    }
                                                    // The Spec is added before its closing brace is
                                                    // consumed; the list holds the reference, so the
                                                    // order of these two steps does not change the
                                                    // result.
                                                    specs.add(spec);
                                                    in.endObject();
                                                }
                                                productDetailRoot.setSpecs(specs);
                                                in.endObject();
                                            } else {
                                                // Consumes the null literal so the next nextName
                                                // reads the following key.
                                                in.skipValue();
                                            }

                                            break;
                                        default:
                                            // Skips an unknown spec member in one call, nested
                                            // objects or arrays included.
                                            in.skipValue();
                                            break;
                                    }
                                }
                                in.endObject();
                                break;
                            // Each album entry is an object with one string member: its name is
                            // skipped and its value kept, so [{"src":"a.jpg"},{"src":"b.jpg"}]
                            // gives ["a.jpg","b.jpg"]. A second member in an entry would make
                            // endObject throw.
                            case "album":
                                List<String> album = new ArrayList<>();
                                in.beginArray();
                                while (in.hasNext()) {
                                    in.beginObject();
                                    in.skipValue();
                                    album.add(in.nextString());
                                    in.endObject();
                                }

                                in.endArray();
                                productDetailRoot.setAlbum(album);
                                break;
                            // Each detail section keeps only content and type; its other members
                            // are skipped.
                            case "details":
                                in.beginArray();
                                List<ProductDetail> productDetails = new ArrayList<>();
                                while (in.hasNext()) {
                                    ProductDetail productDetail = new ProductDetail();
                                    in.beginObject();
                                    while (in.hasNext()) {
                                        switch (in.nextName()) {
                                            case "content":
                                                productDetail.setContent(in.nextString());
                                                break;
                                            case "type":
                                                productDetail.setType(in.nextString());
                                                break;
                                            default:
                                                in.skipValue();
                                                break;
                                        }
                                    }

                                    in.endObject();
                                    productDetails.add(productDetail);
                                }
                                in.endArray();
                                productDetailRoot.setProductDetails(productDetails);
                                break;
                            // spec_arrays is an array with one object per variant, each mapped to
                            // a ContrastSpec holding its own prices, stock number and spec list.
                            case "spec_arrays":
                                List<ContrastSpec> contrastSpecs = new ArrayList<>();
                                in.beginArray();
                                while (in.hasNext()) {
                                    ContrastSpec contrastSpec = new ContrastSpec();
                                    in.beginObject();
                                    while (in.hasNext() && in.peek() != JsonToken.END_OBJECT) {
                                        switch (in.nextName()) {

                                            case "id":
                                                contrastSpec.setId(in.nextString());
                                                break;
                                            case "goods_id":
                                                contrastSpec.setGoodsId(in.nextString());
                                                break;
                                            case "products_no":
                                                contrastSpec.setProductNumber(in.nextString());
                                                break;
                                            case "store_nums":
                                                contrastSpec.setStoreNum(in.nextString());
                                                break;
                                            case "market_price":
                                                contrastSpec.setMarketPrice(in.nextString());
                                                break;
                                            case "sell_price":
                                                contrastSpec.setSellPrice(in.nextString());
                                                break;
                                            case "cost_price":
                                                contrastSpec.setCostPrice(in.nextString());
                                                break;
                                            case "weight":
                                                contrastSpec.setWeight(in.nextString());
                                                break;
                                            case "spec_array":
                                                // Same keyed-object layout as the spec_array above,
                                                // but with no null check: a null here makes
                                                // beginObject throw.
                                                List<Spec> specs = new ArrayList<>();
                                                in.beginObject();
                                                while (in.hasNext()) {

                                                    // Skips the key name without peeking, so every
                                                    // member of this object must have an object value.
                                                    in.skipValue();
                                                    in.beginObject();
                                                    Spec spec = new Spec();
                                                    while (in.hasNext()) {
                                                        switch (in.nextName()) {
                                                            // Here value is a single string, wrapped in a
                                                            // one-element list so these specs share the Spec
                                                            // shape used above.
                                                            case "value":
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
                                                            default:
                                                                in.skipValue();
                                                                break;
                                                        }
                                                    }
                                                    in.endObject();
                                                    specs.add(spec);
                                                }
                                                in.endObject();
                                                contrastSpec.setSpecs(specs);
                                                break;
                                            default:
                                                in.skipValue();
                                                break;
                                        }
                                    }
                                    in.endObject();
                                    contrastSpecs.add(contrastSpec);
                                }

                                // The list is stored even when the array was empty, giving an
                                // empty list rather than leaving the property unset.
                                productDetailRoot.setContrastSpec(contrastSpecs);
                                in.endArray();
                                break;
                            default:
                                // Unknown data members are skipped whatever their JSON type.
                                in.skipValue();
                                break;
                        }
                    }
                    in.endObject();
                    break;
                default:
                    in.skipValue();
                    break;
            }
        }

        // Closes the envelope; anything after it in the stream is left unread.
        in.endObject();
        return productDetailRoot;
    }


}
