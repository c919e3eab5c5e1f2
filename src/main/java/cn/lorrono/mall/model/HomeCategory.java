/*
 * Declares an empty type with no fields or methods.
 */
package cn.lorrono.mall.model;

public class HomeCategory {
}
