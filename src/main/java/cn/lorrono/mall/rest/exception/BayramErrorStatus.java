/*
 * Integer status codes; none of the five values falls in 100–599, the range HTTP status codes use.
 */
package cn.lorrono.mall.rest.exception;

public class BayramErrorStatus {

    public static final int TOKEN_EXPIRE = 700;
    public static final int SERVER_EXCEPTION = 800;
    public static final int NOT_PROPERLY_CONVERTED = 900;
    public static final int UNEXPECTED_ERROR = 1000;

    public static final int NETWORK_EXCEPTION = 600;
}
