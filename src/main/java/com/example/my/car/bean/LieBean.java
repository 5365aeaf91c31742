/*
 * Models the news list reply, where data.news_array holds news entries. Each entry has an id,
 * type, title, address, image string, content, video and link URLs, call values and a note. myType
 * and platformId carry flags, described in their notes, that let news and adverts share one list.
 */
package com.example.my.car.bean;

import java.util.List;

public class LieBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply omits it; SouActivity passes this list straight to its adapter.
         */
        private List<NewsArrayBean> news_array;

        public List<NewsArrayBean> getNews_array() {
            return news_array;
        }

        /**
         * Has setters for most fields, so entries can be built or changed in code. ScangBean's
         * ListArrayBean extends it to reuse every field.
         */
        public static class NewsArrayBean {
            private int news_id;
            private int news_type;
            private String news_title;
            private String news_address;
            private String img_array;
            private String news_content;
            private String video_url;
            private String link_url;
            private int is_call;
            private String call_android_code;
            private String strnote;
            //2.广告
            private int myType;
            //1.图片地址需要拼接服务器地址
            private int platformId;

            public int getNews_id() {
                return news_id;
            }

            public void setNews_id(int news_id) {
                this.news_id = news_id;
            }

            public int getNews_type() {
                return news_type;
            }

            public void setNews_type(int news_type) {
                this.news_type = news_type;
            }

            public String getNews_title() {
                return news_title;
            }

            public void setNews_title(String news_title) {
                this.news_title = news_title;
            }

            public String getNews_address() {
                return news_address;
            }

            public void setNews_address(String news_address) {
                this.news_address = news_address;
            }

            public String getImg_array() {
                return img_array;
            }

            public void setImg_array(String img_array) {
                this.img_array = img_array;
            }

            public String getNews_content() {
                return news_content;
            }

            public String getVideo_url() {
                return video_url;
            }

            public void setVideo_url(String video_url) {
                this.video_url = video_url;
            }

            public String getLink_url() {
                return link_url;
            }

            public void setLink_url(String link_url) {
                this.link_url = link_url;
            }

            public void setIs_call(int is_call) {
                this.is_call = is_call;
            }

            public void setCall_android_code(String call_android_code) {
                this.call_android_code = call_android_code;
            }

            public void setStrnote(String strnote) {
                this.strnote = strnote;
            }

            public int getMyType() {
                return myType;
            }

            /**
             * myType is an int defaulting to 0, so an entry counts as an advert only after
             * setMyType(2).
             */
            public void setMyType(int myType) {
                this.myType = myType;
            }

            public int getPlatformId() {
                return platformId;
            }

            /**
             * platformId defaults to 0, so image paths stay as given until this sets it to 1.
             */
            public void setPlatformId(int platformId) {
                this.platformId = platformId;
            }
        }
    }
}
