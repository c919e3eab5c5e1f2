// Stand-in for the Umeng social SDK (no registry serves it): a platform's share content; the setters keep nothing.
package com.umeng.socialize.media;

public class BaseShareContent {
    public void setShareContent(String text) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String url) {
    }

    public void setShareMedia(UMImage image) {
    }
}
