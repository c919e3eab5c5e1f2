/*
 * Holds one feed entry: its id, a user id, its likes and comments, and the spannable text prebuilt
 * for them. The lists start empty, so items can be appended without null checks.
 */
package cn.lorrono.mall.view;

import android.text.SpannableString;

import cn.lorrono.mall.model.DiscoversListRoot;

import java.util.ArrayList;
import java.util.List;

public class BaseLineItem {
    public long itemId;

    public List<LineLikeItem> likes = new ArrayList<>();
    public SpannableString likeSpanStr;

    public List<DiscoversListRoot.Discover.DiscoverComment> comments = new ArrayList<>();
    public int userId;
    public List<SpannableString> commentSpanStrs = new ArrayList<>();
}
