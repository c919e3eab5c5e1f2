/*
 * Checked throwable built from a Retrofit error; unlike the other error types here it does not
 * extend BayramException.
 */
package cn.lorrono.mall.rest.exception;

import retrofit.RetrofitError;

public class BayramConversionException extends Throwable {

    public BayramConversionException(RetrofitError retrofitError) {

    }
}
