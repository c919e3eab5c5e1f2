/*
 * An immutable event carrying an order submission: the SubmitOrderActivity.PayType, a checkInfo
 * string and a float bayram coin volume. All three are public final fields set once by the
 * constructor.
 */
package cn.lorrono.mall.event;

import cn.lorrono.mall.activity.SubmitOrderActivity;

public class SubmitOrderEvent {
    public final SubmitOrderActivity.PayType payType;
    public final String checkInfo;
    public final float bayramCoinVolume;

    public SubmitOrderEvent(SubmitOrderActivity.PayType payType, String checkInfo, float bayramCoinVolume) {
        this.payType = payType;
        this.checkInfo = checkInfo;
        this.bayramCoinVolume = bayramCoinVolume;
    }
}
