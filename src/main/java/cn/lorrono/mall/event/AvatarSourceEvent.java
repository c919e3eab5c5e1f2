/*
 * Event naming where a new avatar comes from: the camera or the album.
 */
package cn.lorrono.mall.event;

public class AvatarSourceEvent {
    public enum SourceType {
        CAMERA, ALBUM
    }

    public final SourceType sourceType;

    public AvatarSourceEvent(SourceType sourceType) {
        this.sourceType = sourceType;
    }
}
