/*
 * Maps the comment reply. code and msg describe the outcome, and data lists comments as user name
 * and content. Fragment_new renders each comment as "name：content".
 */
package com.example.my.car.bean;

import java.util.List;

/**
 * 评论，及本期的评论列表
 */
public class PlBean {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_name;
        private String comment_content;

        public String getUser_name() {
            return user_name;
        }

        public String getComment_content() {
            return comment_content;
        }
    }
}
