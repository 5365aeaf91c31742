/*
 * Reply to the phone binding request; LoginActivity reads only data.token from it.
 */
package com.example.my.car.bean;

public class BindingPhoneNumberBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
