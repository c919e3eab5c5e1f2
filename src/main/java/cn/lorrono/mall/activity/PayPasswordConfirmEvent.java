/*
 * An empty event that carries no data; its type alone is what identifies it.
 */
package cn.lorrono.mall.activity;

public class PayPasswordConfirmEvent {

    public PayPasswordConfirmEvent() {
    }
}
