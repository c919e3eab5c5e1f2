/*
 * Event carrying a classify id as a long, readable only through getClassifyId.
 */
package cn.lorrono.mall.event;

public class ClassifyItemSelectedEvent {
    private final long classifyId;

    public ClassifyItemSelectedEvent(long classifyId) {
        this.classifyId = classifyId;
    }

    public long getClassifyId() {
        return classifyId;
    }
}
