/*
 * An immutable event with the chosen ShareType; HomeFragment's onShareItemSelected shares its
 * saved link with it.
 */
package cn.lorrono.mall.event;

import cn.lorrono.mall.fragment.ShareDialogFragment.ShareType;

public class ShareItemSelectedEvent {
    public final ShareType shareType;

    public ShareItemSelectedEvent(ShareType shareType) {
        this.shareType = shareType;
    }
}
