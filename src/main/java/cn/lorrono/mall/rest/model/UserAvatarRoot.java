package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;

public class UserAvatarRoot {
    @Expose
    private boolean result;
    @Expose
    private Avatar data;

    public boolean getResult() {
        return result;
    }

    public Avatar getData() {
        return data;
    }

    public static class Avatar {
        @Expose
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
