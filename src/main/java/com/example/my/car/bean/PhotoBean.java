/*
 * Maps the magazine page reply. Each data entry pairs article1 and article2, and each article has
 * a content id, image, title and article type.
 */
package com.example.my.car.bean;

import java.util.List;

/**
 * 杂志的页，每页一篇（排版1）或两篇（排版2）文章
 */
public class PhotoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private ArticleBean article1;
        /**
         * Object fields default to null, so on a one-article page check before reading either
         * article.
         */
        private ArticleBean article2;

        public ArticleBean getArticle1() {
            return article1;
        }

        public ArticleBean getArticle2() {
            return article2;
        }

        public static class ArticleBean {
            private int content_id;
            private String content_img;
            private String magazine_title;
            private int article_type;

            public int getContent_id() {
                return content_id;
            }

            public String getContent_img() {
                return content_img;
            }

            public String getMagazine_title() {
                return magazine_title;
            }

            public int getArticle_type() {
                return article_type;
            }
        }
    }
}
