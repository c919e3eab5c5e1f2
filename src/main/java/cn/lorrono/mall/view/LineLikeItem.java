/*
 * Holds the id and nickname of one user who liked a feed entry.
 */
package cn.lorrono.mall.view;

public class LineLikeItem {
    public int userId;
    public String userNick;
}
