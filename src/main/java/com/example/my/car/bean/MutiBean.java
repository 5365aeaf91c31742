/*
 * Declares the nested DataBean.NewsArrayBean types only, with no fields or methods.
 */
package com.example.my.car.bean;

public class MutiBean {

    public static class DataBean {

        public static class NewsArrayBean {
        }
    }
}
