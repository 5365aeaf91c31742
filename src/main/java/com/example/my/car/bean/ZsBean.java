/*
 * Maps the magazine introduction reply; Fragment_mine shows data.introduce as the whole text.
 */
package com.example.my.car.bean;

/**
 * 杂志简介
 */
public class ZsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String introduce;

        public String getIntroduce() {
            return introduce;
        }
    }
}
