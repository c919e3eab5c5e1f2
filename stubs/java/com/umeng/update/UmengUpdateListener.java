// Stand-in for the Umeng update SDK (no registry serves it): receives the update check's status.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
