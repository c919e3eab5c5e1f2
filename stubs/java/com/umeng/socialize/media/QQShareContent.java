// Stand-in for the Umeng social SDK (no registry serves it): share content for one platform.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
