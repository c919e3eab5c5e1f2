/*
 * Offers two constructors, with and without a description string; each passes the Retrofit error
 * to BayramException.
 */
package cn.lorrono.mall.rest.exception;

import retrofit.RetrofitError;

/**
 * 未知的服务器 返回值
 */

public class BayramUnKnownServerResponse extends BayramException {

    public BayramUnKnownServerResponse(RetrofitError cause, String errorDescription) {
        super(cause);
    }

    public BayramUnKnownServerResponse(RetrofitError cause) {
        super(cause);
    }


}
