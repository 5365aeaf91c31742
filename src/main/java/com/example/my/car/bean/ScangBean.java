package com.example.my.car.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class ScangBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListArrayBean> list_array;

        public List<ListArrayBean> getList_array() {
            return list_array;
        }

        public static class ListArrayBean {
            private int news_id;
            private int news_type;
            private String news_title;
            private String news_address;
            private String img_array;
            private String news_content;

            public int getNews_id() {
                return news_id;
            }

            public int getNews_type() {
                return news_type;
            }

            public String getNews_title() {
                return news_title;
            }

            public String getNews_address() {
                return news_address;
            }

            public String getImg_array() {
                return img_array;
            }

            public String getNews_content() {
                return news_content;
            }
        }
    }
}
