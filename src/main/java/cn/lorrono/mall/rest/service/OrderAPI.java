/*
 * Declares no methods, so an implementation built from it exposes no endpoints.
 */
package cn.lorrono.mall.rest.service;

public interface OrderAPI {
}
