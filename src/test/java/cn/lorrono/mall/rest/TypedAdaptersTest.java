/*
 * Reads several kinds of answer through one shared Gson that has three typed adapters plus the
 * BayramTypedAdapter factory. Address-update and bank-info answers use their own Gson with a
 * single adapter and no factory. JSON is written with single quotes, which q turns into double
 * quotes. assertCause expects Gson to throw JsonParseException and checks the class of its cause.
 */
package cn.lorrono.mall.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.lorrono.mall.model.AddressUpdateRoot;
import cn.lorrono.mall.model.CardInfoRoot;
import cn.lorrono.mall.model.OrderDetailData;
import cn.lorrono.mall.model.OrderDetailRoot;
import cn.lorrono.mall.model.OrderItem;
import cn.lorrono.mall.model.OrderItemRoot;
import cn.lorrono.mall.rest.exception.BayramExpectedException;
import cn.lorrono.mall.rest.exception.BayramUnAuthorizedException;
import cn.lorrono.mall.rest.exception.BayramUnKnownServerResponse;
import cn.lorrono.mall.rest.model.WalletPayRoot;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;

/** Server answers read through Gson set up as RestClient sets it up. */
public class TypedAdaptersTest {

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapter(OrderItemRoot.class, new OrderItemTypedAdapter())
            .registerTypeAdapter(OrderDetailRoot.class, new OrderDetailTypedAdapter())
            .registerTypeAdapter(WalletPayRoot.class, new WalletPayRootTypedAdapter())
            .registerTypeAdapterFactory(new BayramTypedAdapter())
            .create();

    /**
     * Every single quote is replaced, so test values must not contain apostrophes.
     */
    private static String q(String json) {
        return json.replace('\'', '"');
    }

    @Test
    public void orderListAnswerGivesOrdersWithGoodsAndSpecs() {
        // The first order has two goods: one with a spec list, and one with no product_id and a
        // null spec_array.
        OrderItemRoot root = gson.fromJson(q("{'result':true,'message':'ok','data':{'total':'2','per_page':'10',"
                + "'current_page':1,'last_page':1,'from':1,'to':2,'data':[{'id':'7','order_num':'N7','price':'12.50',"
                + "'state':'1','goods':[{'goods_id':'3','product_id':'30','name':'Tea','goods_price':'6.25','img':'i.png',"
                + "'count':'2','spec_array':[{'id':'1','type':'1','name':'Size','value':'L'}]},"
                + "{'goods_id':'4','name':'Cup','goods_price':'1','img':'c.png','count':'1','spec_array':null}]}]}}"),
                OrderItemRoot.class);
        assertTrue(root.getResult());
        OrderItem order = root.getData().getData().get(0);
        assertEquals("N7", order.getOrderNum());
        assertEquals("6.25", order.getGoods().get(0).getGoodsPrice());
        assertEquals("L", order.getGoods().get(0).getSpecs().get(0).getValue().get(0));
        // A null spec_array leaves the specs null here, while ProductDetailTypedAdapterTest
        // expects an empty list.
        assertNull(order.getGoods().get(1).getSpecs());
    }

    @Test
    public void orderDetailAnswerGivesAddressGoodsAndPayStatus() {
        OrderDetailRoot root = gson.fromJson(q("{'result':true,'message':'ok','data':{'id':'7','order_num':'N7',"
                + "'price':'12.50','bayram_coin':'1','freight':'5','real_pay':'16.50','create_time':1500000000,"
                + "'invoice_title':'','state':'2','pay_status':1,'pay_method':'wallet','address':{'name':'Ali',"
                + "'mobile':'139','address':'Urumqi','detail':'No. 1'},'goods_count':1,'goods':[{'goods_id':'3',"
                + "'name':'Tea','price':'6.25','market_price':'8','store_id':'2','img':'i.png','sale':'5','stock':'9',"
                + "'count':'2','spec_array':null}],'comment_id':4}}"), OrderDetailRoot.class);
        OrderDetailData data = root.getData();
        assertEquals(1, data.getPayStatus());
        // create_time is a number and getCreateTime returns a boxed value, hence intValue().
        assertEquals(1500000000, data.getCreateTime().intValue());
        assertEquals("No. 1", data.getAddress().getDetail());
        assertEquals("2", data.getGoods().get(0).getCount());
        assertEquals(4, data.getCommentId());
    }

    @Test
    public void addressUpdateAnswerReadsWithOrWithoutDataObject() {
        // This Gson has only the address adapter, so nothing else is involved in the conversion.
        Gson gson2 = new GsonBuilder()
                .registerTypeAdapter(AddressUpdateRoot.class, new AddressUpdatedTypedAdapter()).create();
        AddressUpdateRoot root = gson2.fromJson(q("{'result':true,'message':'saved','data':{'success':'true'}}"),
                AddressUpdateRoot.class);
        assertTrue(root.getResult());
        assertEquals("saved", root.getMessage());
        // data is an empty array and the keys come in a different order, yet result and message
        // are still read.
        root = gson2.fromJson(q("{'result':false,'data':[],'message':'no'}"), AddressUpdateRoot.class);
        assertFalse(root.getResult());
        assertEquals("no", root.getMessage());
    }

    @Test
    public void bankInfoAnswerReadsWithDataObject() {
        Gson gson3 = new GsonBuilder().registerTypeAdapter(CardInfoRoot.class, new BankInfoTypeAdapter()).create();
        CardInfoRoot root = gson3.fromJson(q("{'result':true,'message':'ok','data':{'bank_name':'ICBC',"
                + "'bankid':'1','cardtype':'debit'}}"), CardInfoRoot.class);
        assertTrue(root.getResult());
        assertEquals("ok", root.getMessage());
        assertEquals("ICBC", root.getData().getBankName());
        assertEquals("debit", root.getData().getCardtype());
        // A null data must not stop message, which comes after it, from being read.
        CardInfoRoot unknown = gson3.fromJson(q("{'result':false,'data':null,'message':'unknown card'}"), CardInfoRoot.class);
        assertFalse(unknown.getResult());
        assertEquals("unknown card", unknown.getMessage());
    }

    @Test
    public void walletPayAnswerGivesPaidOnlyWithDataSuccess() {
        assertTrue(gson.fromJson(q("{'result':true,'message':'paid','data':{'success':true}}"), WalletPayRoot.class)
                .getSuccess());
        // A data array instead of an object gives success false.
        WalletPayRoot refused = gson.fromJson(q("{'result':false,'message':'low balance','data':[]}"), WalletPayRoot.class);
        assertFalse(refused.getResult());
        assertFalse(refused.getSuccess());
        // An answer with a message but no result is treated as unknown. assertCause uses the
        // shared Gson and its WalletPayRoot adapter.
        assertCause(BayramUnKnownServerResponse.class, "{'message':'paid'}", WalletPayRoot.class);
    }

    @Test
    public void errorAndUnknownAnswersFailConversionWithBayramExceptions() {
        // error_message with code 800 gives BayramExpectedException, and code 700 gives
        // BayramUnAuthorizedException. AddressUpdateRoot has no typed adapter in the shared Gson,
        // so the factory handles it.
        assertCause(BayramExpectedException.class, "{'error_message':'server busy','code':800}", OrderItemRoot.class);
        assertCause(BayramUnAuthorizedException.class, "{'error_message':'token expired','code':700}", AddressUpdateRoot.class);
        // A top-level array is not an answer object for any type.
        assertCause(BayramUnKnownServerResponse.class, "['not','an','answer']", OrderDetailRoot.class);
    }

    private void assertCause(Class<? extends Throwable> cause, String json, Class<?> type) {
        try {
            gson.fromJson(q(json), type);
            // fail throws AssertionError, which is not a JsonParseException, so it escapes the
            // catch below.
            fail("converted " + json);
        } catch (JsonParseException e) {
            // String.valueOf shows the actual cause in the failure message, or "null" when there
            // is none.
            assertTrue(String.valueOf(e.getCause()), cause.isInstance(e.getCause()));
        }
    }
}
