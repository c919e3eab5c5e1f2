/*
 * An immutable event carrying one float, the user's preferred Bayram money, fixed at construction.
 */
package cn.lorrono.mall.event;

public class PreferBayramMoneySetEvent {
    public final float userPreferBayramMoney;

    public PreferBayramMoneySetEvent(float userPreferBayramMoney) {
        this.userPreferBayramMoney = userPreferBayramMoney;
    }
}
