/*
 * Event carrying one checkInfo string, fixed when the event is built.
 */
package cn.lorrono.mall.event;

public class CheckOwnerSetEvent {
    public final String checkInfo;

    public CheckOwnerSetEvent(String checkInfo) {
        this.checkInfo = checkInfo;
    }
}
