package com.example.my.car.bean;

/**
 * 轮播图
 */
public class LunBean {
}
