/*
 * Wraps a single int favourite flag, read through getData.
 */
package com.example.my.car.bean;

/**
 * 是否收藏：0未收藏 1已收藏
 */
public class SCBean {

    private int data;

    public int getData() {
        return data;
    }
}
