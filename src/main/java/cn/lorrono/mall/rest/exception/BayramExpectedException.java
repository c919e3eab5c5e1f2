/*
 * Error type for messages the server returns; both constructors hand the Retrofit error to
 * BayramException.
 */
package cn.lorrono.mall.rest.exception;

import android.support.annotation.Nullable;

import retrofit.RetrofitError;

/**
 * 这个是服务端返回的 错误信息
 */

public class BayramExpectedException extends BayramException {

    /**
     * Callers may pass null for errorDescription, as its annotation marks.
     */
    public BayramExpectedException(RetrofitError cause, @Nullable String errorDescription) {
        super(cause);
    }

    public BayramExpectedException(RetrofitError cause) {
        super(cause);
    }
}
