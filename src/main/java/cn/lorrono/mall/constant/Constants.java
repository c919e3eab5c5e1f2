package cn.lorrono.mall.constant;

public class Constants {
    /** Intent extra: the name of the category a category screen opens with. */
    public static final String EXTRA_CATEGORY_NAME = "extra_category_name";
}
