package cn.lorrono.mall.rest.model;

import java.io.Serializable;

public class ProductDetail implements Serializable {
    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
