/*
 * Subtype of BayramException whose only constructor takes a description string as well as the
 * Retrofit error.
 */
package cn.lorrono.mall.rest.exception;

import retrofit.RetrofitError;

/**
 * 网络错误
 */

public class BayramNetworkException extends BayramException {

    public BayramNetworkException(RetrofitError cause, String errorDescription) {
        super(cause);
    }
}
