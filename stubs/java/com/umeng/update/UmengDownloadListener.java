// Stand-in for the Umeng update SDK (no registry serves it): download events, never sent by the stand-in.
package com.umeng.update;

public interface UmengDownloadListener {
    void OnDownloadStart();

    void OnDownloadUpdate(int progress);

    void OnDownloadEnd(int result, String file);
}
