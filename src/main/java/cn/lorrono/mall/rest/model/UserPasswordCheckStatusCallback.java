package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;

/**
 * Answer of a password check; nothing reads it yet.
 */
public class UserPasswordCheckStatusCallback {
    @Expose
    private boolean result;
    @Expose
    private String message;
}
