/*
 * Has no fields; an instance conveys only its own type.
 */
package cn.lorrono.mall.event;

public class DeleteConfirmEvent {}
