package cn.lorrono.mall.model;

/**
 * Answer {"result": bool, "message": string, ...}; no caller reads its content.
 */
public class DiscoverDetailRoot {
}
