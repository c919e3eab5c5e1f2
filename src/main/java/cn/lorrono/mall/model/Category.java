/*
 * Describes one top-level category: id, name, icon and logo strings, and its child categories.
 * Each field binds to the JSON key of the same name, and childs stays null, not empty, when that
 * key is absent.
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category {
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("icon")
    private String icon;
    @Expose
    @SerializedName("logo")
    private String logo;
    @Expose
    @SerializedName("childs")
    private List<CategoryChild> childs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLogo() {
        return logo;
    }

    public List<CategoryChild> getChilds() {
        return childs;
    }
}
