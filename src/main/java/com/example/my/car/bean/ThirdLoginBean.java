/*
 * Maps the third-party login reply. LoginActivity saves data.token only when data.is_bind equals
 * 1, and otherwise asks for a phone number.
 */
package com.example.my.car.bean;

/**
 * 第三方登录：is_bind 1 已绑定手机号（带token），0 未绑定
 */
public class ThirdLoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_bind;
        private String token;

        public int getIs_bind() {
            return is_bind;
        }

        public String getToken() {
            return token;
        }
    }
}
