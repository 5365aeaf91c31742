/*
 * Lists the adverts inside a magazine. Each advert is tied to a page with an image, title and
 * link, and carries a local show flag.
 */
package com.example.my.car.bean;

import java.util.List;

/**
 * 杂志内的广告
 */
public class GzBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        //广告所在的页（从1开始）
        private int page_id;
        private String img_url;
        private String title;
        private String link_url;
        //是否已经弹出过
        private boolean show;

        public int getPage_id() {
            return page_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getTitle() {
            return title;
        }

        public String getLink_url() {
            return link_url;
        }

        public boolean isShow() {
            return show;
        }

        /**
         * The only setter here, used to mark an advert once it has popped up; show starts as
         * false.
         */
        public void setShow(boolean show) {
            this.show = show;
        }
    }
}
