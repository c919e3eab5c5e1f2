/*
 * An empty marker event: its type alone is what subscribers receive.
 */
package cn.lorrono.mall.event;

public class PasswordUpdatedEvent {}
