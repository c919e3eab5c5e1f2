/*
 * Subtype of BayramException whose only constructor takes the Retrofit error and passes it up.
 */
package cn.lorrono.mall.rest.exception;

import retrofit.RetrofitError;

/**
 * Token 过期的异常 未授权 重试
 */

public class BayramUnAuthorizedException extends BayramException {

    public BayramUnAuthorizedException(RetrofitError cause) {
        super(cause);
    }
}
