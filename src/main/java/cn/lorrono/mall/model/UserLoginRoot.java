/*
 * Gson model of the login answer: result and message, with the logged-in user's profile as an
 * object under "data".
 */
package cn.lorrono.mall.model;

import com.google.gson.annotations.Expose;

public class UserLoginRoot {
    @Expose
    private boolean result;
    @Expose
    private String message;
    @Expose
    private User data;

    public boolean getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public User getData() {
        return data;
    }

    /**
     * Every profile field, money and birthday included, is bound as a string, so a number sent for
     * one is read as its text; any arithmetic or date handling must parse it first.
     */
    public static class User {
        @Expose
        private String id;
        @Expose
        private String name;
        @Expose
        private String money;
        @Expose
        private String sex;
        @Expose
        private String mobile;
        @Expose
        private String birthday;
        @Expose
        private String avatar;
        /**
         * The token comes inside the user's data and stays null when the answer carries none.
         */
        @Expose
        private String token;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getToken() {
            return token;
        }
    }
}
