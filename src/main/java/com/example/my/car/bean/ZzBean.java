/*
 * Holds only a private msg string from the share record reply.
 */
package com.example.my.car.bean;

/**
 * 杂志分享记录的结果
 */
public class ZzBean {
    private String msg;
}
