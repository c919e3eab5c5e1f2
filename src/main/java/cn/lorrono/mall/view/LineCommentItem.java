/*
 * Holds one comment: its id, its author, the user it replies to and its text. toString lists every
 * field on one line.
 */
package cn.lorrono.mall.view;

public class LineCommentItem {
    public long commentId;
    public int userId;
    public String userNick;

    /**
     * These are plain fields, so with no reply set they stay 0 and null.
     */
    public int replyUserId;
    public String replyUserNick;

    public String text;

    @Override
    public String toString() {
        return "LineCommentItem{" +
                "commentId=" + commentId +
                ", userId=" + userId +
                ", userNick='" + userNick + '\'' +
                ", replyUserId=" + replyUserId +
                ", replyUserNick='" + replyUserNick + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
