/*
 * Carries only data.is_lock, the unlock state from the magazine introduction reply.
 */
package com.example.my.car.bean;

/**
 * 杂志简介接口中的解锁状态
 */
public class FenBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int is_lock;

        public int getIs_lock() {
            return is_lock;
        }
    }
}
