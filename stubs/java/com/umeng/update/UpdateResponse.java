// Stand-in for the Umeng update SDK (no registry serves it): an update's description; the stand-in never makes one.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
    public String version;
    public String updateLog;
}
