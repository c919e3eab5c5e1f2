/*
 * Declares an empty model type with no fields or methods.
 */
package cn.lorrono.mall.model;

public class Orders {
}
