package cn.lorrono.mall.db.model;

import com.orm.SugarRecord;

/**
 * One chosen spec (name and value) of a cart product; type "2" holds an image URI as value.
 */
public class CartSpecs extends SugarRecord {
    private int productId;
    private String name;
    private String value;
    private String type;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
