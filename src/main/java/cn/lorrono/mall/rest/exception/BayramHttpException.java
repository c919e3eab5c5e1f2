/*
 * Passes the Retrofit error straight to BayramException's constructor and adds no state of its
 * own.
 */
package cn.lorrono.mall.rest.exception;

import retrofit.RetrofitError;

/**
 * HTTP协议错误
 */

public class BayramHttpException extends BayramException {


    public BayramHttpException(RetrofitError cause) {
        super(cause);
    }


}
