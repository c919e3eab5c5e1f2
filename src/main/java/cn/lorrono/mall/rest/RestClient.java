/*
 * Builds the Retrofit 1 service proxies held here once, in the constructor, and hands them out
 * through getters. Two Gson instances decide decoding: gson registers hand-written adapters for
 * product detail, order item, order detail, search suggestion and wallet pay roots plus an adapter
 * factory, while gson2 registers only the address update adapter. Nine RestAdapters differ in
 * endpoint, converter, HTTP client and log level, and each service interface is created from one
 * of them. Each adapter gets its own BayramRequestInterceptor built from the same Context. Every
 * endpoint goes through endpoint, so the mall.server system property can redirect all of them.
 */
package cn.lorrono.mall.rest;

import android.content.Context;

import cn.lorrono.mall.model.AddressUpdateRoot;
import cn.lorrono.mall.model.CardInfoRoot;
import cn.lorrono.mall.model.OrderDetailRoot;
import cn.lorrono.mall.model.OrderItemRoot;
import cn.lorrono.mall.rest.model.ProductDetailRoot;
import cn.lorrono.mall.rest.model.SearchSuggestionRoot;
import cn.lorrono.mall.rest.model.WalletPayRoot;
import cn.lorrono.mall.rest.service.AddressAPI;
import cn.lorrono.mall.rest.service.BankInfoAPI;
import cn.lorrono.mall.rest.service.BankListAPI;
import cn.lorrono.mall.rest.service.BayramMoneyAPI;
import cn.lorrono.mall.rest.service.BayramZoneApi;
import cn.lorrono.mall.rest.service.CategoryAPI;
import cn.lorrono.mall.rest.service.CommentApi;
import cn.lorrono.mall.rest.service.DelivryApi;
import cn.lorrono.mall.rest.service.DiscoverApi;
import cn.lorrono.mall.rest.service.FavoriteAPI;
import cn.lorrono.mall.rest.service.MainActAPI;
import cn.lorrono.mall.rest.service.PageApi;
import cn.lorrono.mall.rest.service.ProductDetailApi;
import cn.lorrono.mall.rest.service.ReturnProductApi;
import cn.lorrono.mall.rest.service.SCanerAPi;
import cn.lorrono.mall.rest.service.SceneAPi;
import cn.lorrono.mall.rest.service.SearchAPI;
import cn.lorrono.mall.rest.service.ShopApi;
import cn.lorrono.mall.rest.service.UserApi;
import cn.lorrono.mall.rest.service.WalletAPI;
import cn.lorrono.mall.rest.service.WalletCardBindAPI;
import cn.lorrono.mall.rest.service.WalletPayAPI;
import cn.lorrono.mall.rest.service.WalletWithDrawAPI;
import cn.lorrono.mall.rest.service.WebOrderApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * All rest api should add in this class!!!!
 */
public class RestClient {

    /**
     * Searching data from server
     */
    private SearchAPI searchAPI;

    /**
     * Built from adapter, so its responses are decoded with gson and logged in full.
     */
    private PageApi pageApi;

    /**
     * Get the ReturnProduct info from server
     */
    private ReturnProductApi returnProductApi;

    /**
     * Used by  get the Favorite info from server
     */
    private FavoriteAPI favoriteAPI;

    /**
     * Get the CategoryResult info from server
     */
    private CategoryAPI categoryAPI;

    /**
     * Get ProductInfo info from server
     */
    private ProductDetailApi productDetailApi;

    /**
     * Post Comment Api
     */
    private CommentApi commentApi;

    /**
     * Get Shop info from server
     */
    private ShopApi shopApi;

    /**
     * get bayram zone info api
     */
    private BayramZoneApi bayramZoneApi;

    /**
     * Login and register api
     */
    private UserApi userApi;

    /**
     * Get address
     */
    private AddressAPI addressAPI;

    /**
     * Created from webAdapter, whose converter uses gson2; there only AddressUpdateRoot has a
     * custom adapter, so other types are mapped by Gson reflection. addressAPI and delivryApi
     * share this setup.
     */
    private ClassifyApi classifyApi;

    private BayramMoneyAPI bayramMoneyAPI;

    private MainActAPI mainActAPI;

    private WalletAPI walletAPI;

    private WalletCardBindAPI walletCardBindAPI;

    private WalletWithDrawAPI walletWithDrawAPI;

    private BankListAPI bankListAPI;

    /**
     * Served from the https host root, not the /home/ path most other adapters share.
     */
    private UsableBayramMoneyApi usableBayramMoneyApi;

    /**
     * orderApi uses the /home/ endpoint, while webOrderApi uses the separate host whose endpoint
     * ends in index.php?.
     */
    private OrderApi orderApi;
    private WebOrderApi webOrderApi;

    /**
     * appPay api
     */
    private WalletPayAPI walletPayAPI;

    /**
     * 银行卡信息
     */
    private BankInfoAPI bankInfoAPI;

    /**
     * Discover, scene and scanner services come from adapter_v3, which sets no converter, so
     * Retrofit 1's default Gson converter applies and none of the custom adapters do.
     */
    private DiscoverApi discoverApi;

    private SceneAPi scenceApi;

    private SCanerAPi scanerApi;

    /**
     * 收货地址
     */
    private DelivryApi delivryApi;

    /**
     * The Context is passed only to the request interceptors; no field keeps it.
     */
    public RestClient(Context context) {

        // Custom adapters apply only through converters built from this instance;
        // registerTypeAdapter binds the exact class, while the factory is asked about every type
        // this Gson handles.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ProductDetailRoot.class, new ProductDetailTypedAdapter())
                .registerTypeAdapter(OrderItemRoot.class, new OrderItemTypedAdapter())
                .registerTypeAdapter(OrderDetailRoot.class, new OrderDetailTypedAdapter())
                .registerTypeAdapter(SearchSuggestionRoot.class, new SearchSuggestionRootTypedAdapter())
                .registerTypeAdapter(WalletPayRoot.class, new WalletPayRootTypedAdapter())
                .registerTypeAdapterFactory(new BayramTypedAdapter())
                .create();
        // Kept apart so the address update adapter reaches only services created from webAdapter.
        Gson gson2 = new GsonBuilder()
                .registerTypeAdapter(AddressUpdateRoot.class, new AddressUpdatedTypedAdapter())
                .create();
        new GsonBuilder().registerTypeAdapter(CardInfoRoot.class, new BankInfoTypeAdapter()).create();
        OkHttpClient client = new OkHttpClient();
        // LogLevel.FULL logs headers and bodies of every request and response; the shared
        // OkHttpClient carries the traffic.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(endpoint("http://api.shop.example/home/"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new OkClient(client))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setConverter(new GsonConverter(gson))
                .build();

        // Same gson, client and endpoint as adapter but without full logging; only
        // productDetailApi is created from it.
        RestAdapter adapter_v2 = new RestAdapter.Builder()
                .setEndpoint(endpoint("http://api.shop.example/home/"))
                .setClient(new OkClient(client))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setConverter(new GsonConverter(gson))
                .build();

        // Points at the host root instead of /home/ and sets no converter, so Retrofit falls back
        // to its default Gson converter.
        RestAdapter adapter_v3 = new RestAdapter.Builder()
                .setEndpoint(endpoint("http://api.shop.example/"))
                .setClient(new OkClient(client))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .build();
        // No client is set here, so Retrofit picks its default HTTP client rather than the shared
        // OkHttpClient.
        RestAdapter webAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint("http://api.shop.example/home/"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setConverter(new GsonConverter(gson2))
                .build();

        // Sets neither client nor converter, so both fall back to Retrofit defaults.
        RestAdapter webAdapter3 = new RestAdapter.Builder()
                .setEndpoint(endpoint("http://api.shop.example/home/"))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .build();

        RestAdapter webAdapter4 = new RestAdapter.Builder()
                .setEndpoint(endpoint("http://api.shop.example/home/"))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setConverter(new GsonConverter(gson))
                .build();

        // Uses https and the bare host, so service paths begin right after the host name.
        RestAdapter wallAddpter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setEndpoint(endpoint("https://www.shop.example"))
                .build();

        RestAdapter payAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setEndpoint(endpoint("http://api.shop.example/home/"))
                .build();

        // Only webOrderApi is created from this adapter, and it logs in full.
        RestAdapter webPayAdapter = new RestAdapter.Builder()
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new BayramRequestInterceptor(context))
                .setEndpoint(endpoint("http://one.cms.shop.example/index.php?"))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build();

        // Services created from adapter share gson, the shared OkHttpClient and full logging.
        searchAPI = adapter.create(SearchAPI.class);
        pageApi = adapter.create(PageApi.class);
        returnProductApi = adapter.create(ReturnProductApi.class);
        favoriteAPI = adapter.create(FavoriteAPI.class);
        categoryAPI = adapter.create(CategoryAPI.class);
        productDetailApi = adapter_v2.create(ProductDetailApi.class);
        commentApi = adapter.create(CommentApi.class);
        shopApi = adapter.create(ShopApi.class);
        bayramZoneApi = adapter.create(BayramZoneApi.class);
        userApi = adapter.create(UserApi.class);
        classifyApi = webAdapter.create(ClassifyApi.class);
        bayramMoneyAPI = adapter.create(BayramMoneyAPI.class);
        mainActAPI = adapter.create(MainActAPI.class);
        walletAPI = adapter.create(WalletAPI.class);
        // walletCardBindAPI gets webAdapter3 with default converter and client; walletWithDrawAPI
        // gets webAdapter4, which keeps gson.
        walletCardBindAPI = webAdapter3.create(WalletCardBindAPI.class);
        walletWithDrawAPI = webAdapter4.create(WalletWithDrawAPI.class);
        bankListAPI = adapter.create(BankListAPI.class);
        usableBayramMoneyApi = wallAddpter.create(UsableBayramMoneyApi.class);
        orderApi = payAdapter.create(OrderApi.class);
        webOrderApi = webPayAdapter.create(WebOrderApi.class);
        addressAPI = webAdapter.create(AddressAPI.class);
        walletPayAPI = adapter.create(WalletPayAPI.class);
        bankInfoAPI = adapter.create(BankInfoAPI.class);
        discoverApi = adapter_v3.create(DiscoverApi.class);
        scenceApi = adapter_v3.create(SceneAPi.class);
        scanerApi = adapter_v3.create(SCanerAPi.class);
        delivryApi = webAdapter.create(DelivryApi.class);
    }

    /** The given URL, or with its scheme and host replaced by the system property mall.server when set. */
    private static String endpoint(String url) {
        // The property is read when each adapter is built, so it must be set before the
        // constructor runs to take effect.
        String server = System.getProperty("mall.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/?]+", server);
    }

    public WebOrderApi getWebOrderApi() {
        return webOrderApi;
    }

    public OrderApi getOrderApi() {
        return orderApi;
    }

    public ClassifyApi getClassifyApi() {
        return classifyApi;
    }

    public ShopApi getShopApi() {

        return shopApi;
    }

    public SearchAPI getSearchAPI() {

        return searchAPI;
    }

    public BankInfoAPI getBankInfoAPI() {
        return bankInfoAPI;
    }

    public ReturnProductApi getReturnProductApi() {
        return returnProductApi;
    }

    public AddressAPI getAddressAPI() {
        return addressAPI;
    }

    public FavoriteAPI getFavoriteAPI() {
        return favoriteAPI;
    }

    public CategoryAPI getCategoryAPI() {
        return categoryAPI;
    }

    public PageApi getPageApi() {
        return pageApi;
    }

    /**
     * Returns the proxy built from adapter_v2.
     */
    public ProductDetailApi getProductInfoApi() {
        return productDetailApi;
    }

    public CommentApi getCommentApi() {
        return commentApi;
    }

    /**
     * Replaces the proxy, so later getCommentApi calls return the given instance instead of the
     * one built from adapter.
     */
    public void setCommentApi(CommentApi commentApi) {
        this.commentApi = commentApi;
    }

    public BayramZoneApi getBayramZoneApi() {
        return bayramZoneApi;
    }

    public UserApi getUserApi() {
        return userApi;
    }

    public BayramMoneyAPI getBayramMoneyAPI() {
        return bayramMoneyAPI;
    }

    /**
     * Replaces the proxy that getUserApi returns; the one built from adapter is dropped.
     */
    public void setRegisterApi(UserApi userApi) {
        this.userApi = userApi;
    }

    public UsableBayramMoneyApi getUsableBayramMoneyApi() {
        return usableBayramMoneyApi;
    }

    public WalletCardBindAPI getWalletCardBindAPI() {
        return walletCardBindAPI;
    }

    public WalletWithDrawAPI getWalletWithDrawAPI() {
        return walletWithDrawAPI;
    }

    public MainActAPI getMainActAPI() {
        return mainActAPI;
    }

    public WalletPayAPI getWalletPayAPI() {
        return walletPayAPI;
    }

    public WalletAPI getWalletAPI() {
        return walletAPI;
    }

    public BankListAPI getBankListAPI() {
        return bankListAPI;
    }

    public DiscoverApi getDiscoverApi() {
        return discoverApi;
    }

    public SceneAPi getScenceApi() {
        return scenceApi;
    }

    public SCanerAPi getScanerApi() {
        return scanerApi;
    }

    public DelivryApi getDelivryApi() {
        return delivryApi;
    }
}
