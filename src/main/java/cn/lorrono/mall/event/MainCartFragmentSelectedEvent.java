/*
 * Has no fields; subscribers react to its type alone.
 */
package cn.lorrono.mall.event;

public class MainCartFragmentSelectedEvent {}
