package cn.lorrono.mall.rest.model;

/**
 * Answer {"result": bool, "message": string, ...}; no caller reads its content.
 */
public class DiscoverAddLikeResultRoot {
}
