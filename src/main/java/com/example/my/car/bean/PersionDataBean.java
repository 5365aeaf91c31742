/*
 * Holds only a private msg string from the profile update reply.
 */
package com.example.my.car.bean;

/**
 * 修改个人资料的结果
 */
public class PersionDataBean {
    private String msg;
}
