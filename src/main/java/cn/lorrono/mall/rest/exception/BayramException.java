/*
 * Extends Throwable rather than Exception, so a catch of Exception will not catch it or its
 * subtypes.
 */
package cn.lorrono.mall.rest.exception;

import retrofit.RetrofitError;

/**
 * 这个是基础的 异常 父类
 */

public class BayramException extends Throwable {

    public BayramException(RetrofitError cause) {

    }
}
