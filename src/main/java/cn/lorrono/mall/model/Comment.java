/*
 * Holds one comment as sent in a comment list: a name and avatar string, the text content, and
 * album, a list of strings that stays null when the answer has no album key.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Comment {
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("avatar")
    private String avatar;
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("album")
    private List<String> album;

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public List<String> getAlbum() {
        return album;
    }
}
