package cn.lorrono.mall.rest.model;

import com.google.gson.annotations.Expose;

public class RegisterRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private Registered data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public Registered getData() {
        return data;
    }

    public static class Registered {
        @Expose
        private boolean success;
        @Expose
        private int coin;

        public boolean getSuccess() {
            return success;
        }

        public int getCoin() {
            return coin;
        }
    }
}
